/*
 * Shows one sign's weekly horoscope in a WebView, with three tabs that switch between the entries
 * for the previous, current and following week. setupViews sends the weekly request through
 * ApiActivity.request. onRequestUrl shows the loading view, then either logError shows the error
 * layout or handlePlainResponse fills weeks and renders the current week's entry. Each tab click
 * searches weeks again, and when it finds a match it fills the bundled HTML template, loads it and
 * highlights that tab. The content field keeps the shown entry's text for the share menu item, and
 * a banner ad is created once after a successful response when the network is up and ads are
 * enabled.
 */
package com.galmevo.readings.psychic.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.galmevo.readings.psychic.ApiActivity
import com.galmevo.readings.psychic.MyAppication
import com.galmevo.readings.psychic.R
import com.galmevo.readings.psychic.model.HoroscopeWeek
import com.galmevo.readings.psychic.network.HoroscopeApi
import com.galmevo.readings.psychic.network.ApiClient
import com.galmevo.readings.psychic.prefs.AppPrefs
import com.galmevo.readings.psychic.prefs.IntentKeys
import com.galmevo.readings.psychic.prefs.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_horoscope_weekly_detail.*
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar

class HoroscopeWeeklyDetailActivity : ApiActivity() {
    /**
     * Raw content of the entry last rendered, possibly HTML; onOptionsItemSelected turns it into
     * plain text for sharing.
     */
    private var content = ""
    private var title: String? = ""
    /**
     * Replaced as a whole on each successful response; the tab handlers search it but never change
     * it.
     */
    private var weeks = arrayListOf<HoroscopeWeek>()
    /**
     * Stays null until refreshAdVisibility first creates the banner, so the lifecycle methods
     * check it before calling it.
     */
    private var adView: AdView? = null

    private fun setupAdView() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(this)
        adView?.adUnitId = MyAppication.getInstance()?.footerID()
        adView?.adSize = AdSize.g
        adView?.loadAd(adRequest)
        // When the listener's i callback fires, it adds one to the stored countClickKey value,
        // records the current time under timeClickKey, then calls the empty onAdFinished hook.
        adView?.adListener = object : AdListener() {
            override fun i() {
                super.i()
                AppPrefs.putInt(this@HoroscopeWeeklyDetailActivity, AppPrefs.countClickKey,
                    AppPrefs.getInt(this@HoroscopeWeeklyDetailActivity, AppPrefs.countClickKey) + 1)
                AppPrefs.putLong(this@HoroscopeWeeklyDetailActivity, AppPrefs.timeClickKey,
                    Calendar.getInstance().timeInMillis)
                onAdFinished()
            }
        }
        // adsContainer is the parent the banner is shown in, and refreshAdVisibility toggles its
        // visibility.
        adsContainer.addView(adView)
    }

    override fun logError(url: String, errorMessage: String, errorCode: Int) {
        super.logError(url, errorMessage, errorCode)
        // Hides the loading view that onRequestUrl showed, so a failed request does not leave the
        // spinner up.
        loadingDialog.visibility = View.GONE
        showErrorLayout()
    }

    override fun handlePlainResponse(url: String, data: String) {
        super.handlePlainResponse(url, data)
        // Gson needs this TypeToken subclass to keep the ArrayList<HoroscopeWeek> element type,
        // which erasure would otherwise drop.
        // An empty or "null" body gives an empty list.
        weeks = Gson().fromJson<ArrayList<HoroscopeWeek>>(data, HoroscopeWeekListType().type) ?: arrayListOf()
        loadingDialog.visibility = View.GONE
        // An empty list, for example from an empty body, goes to the same error layout as a failed
        // request.
        if (weeks.isNotEmpty()) {
            layout_error.visibility = View.GONE
            for (week in weeks) {
                val currentWeekItem = Calendar.getInstance()
                // week.day must be in dd-MM-yyyy form, such as 14-05-2024, or parse throws.
                currentWeekItem.time = dateFormat.parse(week.day)
                // Only WEEK_OF_YEAR is compared with calendar's, not the year. If several entries
                // match, each is loaded in turn and the last one stays shown and in content.
                if (currentWeekItem[Calendar.WEEK_OF_YEAR] == calendar[Calendar.WEEK_OF_YEAR]) {
                    var htmlString =
                        assets?.fileAsString("html", "horoscope.html")
                    htmlString = htmlString?.replace("img_horoscope_src",
                        "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                            IntentKeys.signKey)?.toLowerCase()}.png")
                    // The key and content go into the template as they are, without escaping, so
                    // markup in content is rendered by the WebView.
                    htmlString = htmlString?.replace("horoscope_title", """${week.key}""")
                    htmlString = htmlString?.replace("horoscope_content", """${week.content}""")
                    wvDetail.loadDataWithBaseURL("", htmlString, "text/html", "utf-8", "")
                    // This path requires week.content to be non-null, unlike the tab handlers,
                    // which fall back to an empty string.
                    content = week.content!!
                }
            }
            // Ads are shown or set up only after a non-empty response, never on the error path.
            refreshAdVisibility()
        } else {
            showErrorLayout()
        }
    }

    override fun onRequestUrl(url: String) {
        super.onRequestUrl(url)
        // Shown for every request, including a retry; logError or handlePlainResponse hides it
        // again.
        loadingDialog.visibility = View.VISIBLE
    }

    /**
     * Reads the whole asset into memory in the platform default charset, and use closes the stream
     * even if reading throws. A missing asset throws IOException to the caller.
     */
    @Throws(IOException::class)
    fun AssetManager.fileAsString(
        subdirectory: String,
        filename: String
    ) = open("$subdirectory/$filename").use {
        String(it.readBytes(), Charset.defaultCharset())
    }

    /**
     * Parses the API's day strings; the pattern must match the server format exactly.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
    /**
     * Captured once when the activity is built, so "this week" stays fixed for the life of the
     * activity, even across midnight or a week boundary.
     */
    private val calendar: Calendar = Calendar.getInstance()

    @SuppressLint("DefaultLocale")
    override fun onClick(view: View) {
        // getColor with a theme needs API 23 (M), so every colour call below branches on this
        // value.
        val sdk = Build.VERSION.SDK_INT
        super.onClick(view)
        when (view.id) {
            // Adds 2 to the stored countAdsKey value only while it is below 3: 0 becomes 2, 2
            // becomes 4, and 3 or more stays unchanged.
            R.id.mToolbar -> {
                val count = AppPrefs.getInt(this, AppPrefs.countAdsKey)
                if (count < 3) AppPrefs.putInt(this, AppPrefs.countAdsKey, count + 2)
            }
            R.id.btnRetry -> {
                clickSound?.start()
                // Resets the tab highlight to "this week", since the new response renders the
                // current week's entry.
                if (sdk >= Build.VERSION_CODES.M) {
                    tvThisWeek.setBackgroundColor(resources.getColor(
                        android.R.color.transparent, theme))
                    tvLashWeek.setBackgroundColor(resources.getColor(
                        R.color.color_divier, theme))
                    tvNextWeek.setBackgroundColor(resources.getColor(
                        R.color.color_divier, theme))
                } else {
                    tvThisWeek.setBackgroundColor(resources.getColor(
                        android.R.color.transparent))
                    tvLashWeek.setBackgroundColor(resources.getColor(
                        R.color.color_divier))
                    tvNextWeek.setBackgroundColor(resources.getColor(
                        R.color.color_divier))
                }
                // Hides the error layout before the request, and showErrorLayout brings it back if
                // the request fails again.
                layout_error.visibility = View.GONE
                val api: HoroscopeApi = ApiClient.getApi(this)
                // The type and sign extras must be present, or the !! throws. Both are
                // lower-cased before the request.
                request(api.getHoroscopeWeek(intent?.extras?.getString(
                    IntentKeys.typeKey)!!.toLowerCase(),
                    intent?.extras?.getString(IntentKeys.signKey)!!.toLowerCase()),
                    true, false)
            }
            R.id.tvLashWeek -> {
                clickSound?.start()
                for (week in weeks) {
                    val lastWeekItem = Calendar.getInstance()
                    lastWeekItem.time = dateFormat.parse(week.day)
                    // Moving the entry one week forward and matching the current week selects the
                    // entry from the week before: if this is week 20, an entry in week 19 becomes
                    // 20 and matches.
                    lastWeekItem.add(Calendar.WEEK_OF_YEAR, 1)
                    if (lastWeekItem[Calendar.WEEK_OF_YEAR] == calendar[Calendar.WEEK_OF_YEAR]) {
                        var htmlString =
                            assets?.fileAsString("html", "horoscope.html")
                        htmlString = htmlString?.replace("img_horoscope_src",
                            "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                                IntentKeys.signKey)?.toLowerCase()}.png")
                        htmlString = htmlString?.replace("horoscope_title", """${week.key}""")
                        htmlString = htmlString?.replace("horoscope_content", """${week.content}""")
                        wvDetail.loadDataWithBaseURL("", htmlString, "text/html", "utf-8", "")
                        // The highlight below changes only when an entry matches, so with no match
                        // both the page and the tab colours stay as they were.
                        content = week.content ?: ""
                        if (sdk >= Build.VERSION_CODES.M) {
                            // The tapped tab gets a transparent background and the other two get
                            // color_divier. The same pattern repeats in each tab branch.
                            tvLashWeek.setBackgroundColor(resources.getColor(
                                android.R.color.transparent, theme))
                            tvThisWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier, theme))
                            tvNextWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier, theme))
                        } else {
                            tvLashWeek.setBackgroundColor(resources.getColor(
                                android.R.color.transparent))
                            tvThisWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier))
                            tvNextWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier))
                        }
                    }
                }
            }
            R.id.tvNextWeek -> {
                clickSound?.start()
                for (week in weeks) {
                    val nextWeekItem = Calendar.getInstance()
                    nextWeekItem.time = dateFormat.parse(week.day)
                    // Moving back one week selects the entry from the following week: an entry in
                    // week 21 becomes 20, which matches current week 20.
                    nextWeekItem.add(Calendar.WEEK_OF_YEAR, -1)
                    if (nextWeekItem[Calendar.WEEK_OF_YEAR] == calendar[Calendar.WEEK_OF_YEAR]) {
                        var htmlString =
                            assets?.fileAsString("html", "horoscope.html")
                        htmlString = htmlString?.replace("img_horoscope_src",
                            "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                                IntentKeys.signKey)?.toLowerCase()}.png")
                        htmlString = htmlString?.replace("horoscope_title", """${week.key}""")
                        htmlString = htmlString?.replace("horoscope_content", """${week.content}""")
                        wvDetail.loadDataWithBaseURL("", htmlString, "text/html", "utf-8", "")
                        content = week.content ?: ""
                        if (sdk >= Build.VERSION_CODES.M) {
                            tvNextWeek.setBackgroundColor(resources.getColor(
                                android.R.color.transparent, theme))
                            tvThisWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier, theme))
                            tvLashWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier, theme))
                        } else {
                            tvNextWeek.setBackgroundColor(resources.getColor(
                                android.R.color.transparent))
                            tvThisWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier))
                            tvLashWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier))
                        }
                    }
                }
            }
            R.id.tvThisWeek -> {
                clickSound?.start()
                for (week in weeks) {
                    val currentWeekItem = Calendar.getInstance()
                    currentWeekItem.time = dateFormat.parse(week.day)
                    // Same matching as handlePlainResponse, so this tab re-shows the entry
                    // rendered on load.
                    if (currentWeekItem[Calendar.WEEK_OF_YEAR] == calendar[Calendar.WEEK_OF_YEAR]) {
                        var htmlString =
                            assets?.fileAsString("html", "horoscope.html")
                        htmlString = htmlString?.replace("img_horoscope_src",
                            "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                                IntentKeys.signKey)?.toLowerCase()}.png")
                        htmlString = htmlString?.replace("horoscope_title", """${week.key}""")
                        htmlString = htmlString?.replace("horoscope_content", """${week.content}""")
                        wvDetail.loadDataWithBaseURL("", htmlString, "text/html", "utf-8", "")
                        content = week.content ?: ""
                        if (sdk >= Build.VERSION_CODES.M) {
                            tvThisWeek.setBackgroundColor(resources.getColor(
                                android.R.color.transparent, theme))
                            tvLashWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier, theme))
                            tvNextWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier, theme))
                        } else {
                            tvThisWeek.setBackgroundColor(resources.getColor(
                                android.R.color.transparent))
                            tvLashWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier))
                            tvNextWeek.setBackgroundColor(resources.getColor(
                                R.color.color_divier))
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_horoscope_weekly_detail)
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // setupViews sends the first request, so the toolbar and views must be in place before it.
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // Reuses the menu's refresh item as a share action by changing its icon and title, so
        // onOptionsItemSelected handles R.id.action_refresh as share.
        menu.findItem(R.id.action_refresh).setIcon(R.drawable.ic_share)
        menu.findItem(R.id.action_refresh).setTitle(R.string.title_share)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The banner exists only after a successful response with ads enabled, hence the null
        // checks here and in onPause and onResume.
        if (adView != null) adView!!.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_refresh) {
            clickSound?.start()
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            // The shared text is content with its HTML converted to plain text, followed by a
            // store link built from this app's package name. The FROM_HTML_MODE_LEGACY overload
            // needs API 24 (N).
            intent.putExtra(Intent.EXTRA_TEXT,
                "${(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                        else
                            Html.fromHtml(content)).toString()} http://play.google.com/store/apps/details?id=$packageName")
            intent.type = "text/plain"
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        if (adView != null) adView!!.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) adView!!.resume()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Goes back first, then returns whatever the superclass's up navigation gives.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Empty hook that the ad listener calls after updating the click counters.
     */
    fun onAdFinished() {}

    fun refreshAdVisibility() {
        // isAdsEnabled is read through !!, so the application instance must exist at this point.
        if (NetworkUtils.isNetworkAvailable(this) && MyAppication.getInstance()?.isAdsEnabled()!!)
        {
            MyAppication.getInstance()?.initAds(applicationContext)
            adsContainer.visibility = View.VISIBLE
            // The banner is built only once, and later calls just show or hide its container.
            if (adView == null) setupAdView()
        } else {
            adsContainer.visibility = View.GONE
        }
    }

    fun setupViews() {
        // Title with type appended, for example "Aries" and "love" give "Aries - love".
        title = intent?.extras?.getString(IntentKeys.titleKey)
        val type = intent?.extras?.getString(IntentKeys.typeKey)
        // The type is appended to the title only when it is non-empty.
        if (type!=null && type.isNotEmpty()) title += " - $type"
        mToolbar?.findViewById<TextView>(R.id.toolbarTitle)?.text = title

        // JavaScript is enabled for the rendered horoscope template, and the transparent
        // background lets the activity's background show behind the page.
        wvDetail.settings.javaScriptEnabled = true
        wvDetail.webChromeClient = WebChromeClient()
        wvDetail.webViewClient = WebViewClient()
        wvDetail.setBackgroundColor(Color.TRANSPARENT)
        // Software rendering is set for this WebView alone.
        wvDetail.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)

        val api: HoroscopeApi = ApiClient.getApi(this)
        // Needs the type and sign extras as well; both are lower-cased before the request, as on
        // retry.
        request(api.getHoroscopeWeek(intent?.extras?.getString(IntentKeys.typeKey)!!.toLowerCase(),
            intent?.extras?.getString(IntentKeys.signKey)!!.toLowerCase()), true, false)
        // Every click listener is this activity, and onClick sorts the clicks by view id.
        mToolbar?.setOnClickListener(this)
        tvLashWeek.setOnClickListener(this)
        tvThisWeek.setOnClickListener(this)
        tvNextWeek.setOnClickListener(this)
        btnRetry.setOnClickListener(this)
        restoreAdsModel()
    }

    @SuppressLint("PrivateResource")
    private fun showErrorLayout() {
        layout_error.visibility = View.VISIBLE
        layout_error.setBackgroundColor( if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(R.color.color_divier, theme)
        } else {
            resources.getColor(R.color.color_divier)
        })
        tvErrorMessage.text = getString(R.string.title_no_content)
    }

    /**
     * Nested so handlePlainResponse can create it with a plain constructor call when
     * deserializing.
     */
    class HoroscopeWeekListType : TypeToken<ArrayList<HoroscopeWeek>>()
}
