/*
 * Shows one sign's monthly horoscope for the reading type passed in the intent extras. On creation
 * it requests the current month's list, and handlePlainResponse parses it into horoscopes. It then
 * fills the bundled HTML template with the entry whose month matches now, loads the result into
 * the WebView and keeps the entry's text in content for sharing. The three month tabs re-render
 * from that same list without a new request and move the highlight, while retry hides the error
 * layout and asks again. onRequestUrl shows the loading dialog, the response and error paths hide
 * it, and a banner ad is created once after the first non-empty response and follows the activity
 * lifecycle.
 */
package com.galmevo.readings.psychic.activity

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
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.galmevo.readings.psychic.ApiActivity
import com.galmevo.readings.psychic.MyAppication
import com.galmevo.readings.psychic.R
import com.galmevo.readings.psychic.custom.LoadingDialog
import com.galmevo.readings.psychic.model.HoroscopeMonth
import com.galmevo.readings.psychic.network.ApiClient
import com.galmevo.readings.psychic.prefs.AppPrefs
import com.galmevo.readings.psychic.prefs.IntentKeys
import com.galmevo.readings.psychic.prefs.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Expects the intent extras to hold signKey and typeKey. Both are lowercased and asserted non-null
 * when the request is built, so if either is missing initViews throws NullPointerException.
 */
class HoroscopeMonthyDetailActivity : ApiActivity() {

    /**
     * Toolbar heading, built in initViews from the title extra plus the type extra when that is
     * non-empty.
     */
    private var title: String? = ""
    /**
     * Raw HTML body of the entry on screen. The share action strips its tags, and an empty value
     * shares only the store link.
     */
    private var content = ""
    /**
     * Last parsed reply. It is empty until the first response arrives, and every month tab
     * searches it instead of asking the server again.
     */
    private var horoscopes = arrayListOf<HoroscopeMonth>()
    /**
     * Stays null until setupAdView runs. The null check in updateAdsVisibility keeps a later
     * response from adding a second banner, and the lifecycle calls skip the banner while it is
     * null.
     */
    private var adView: AdView? = null

    /**
     * Gives the full English month name, e.g. "March", whatever the device language. That name is
     * compared case-insensitively with each entry's month and is sent lowercased as the request's
     * month.
     */
    private val monthFormat = SimpleDateFormat("MMMM", Locale.US)
    /**
     * Read once when the activity is built, so the first load, the this-month tab and retry all
     * keep that month even if the calendar month turns while the screen stays open. The other two
     * tabs take a fresh Calendar on each click.
     */
    private val currentMonth = Calendar.getInstance()

    /**
     * On a failed request the base class handles the failure first, then the loading dialog is
     * hidden and the error layout with its retry button is shown.
     */
    override fun logError(url: String, errorMessage: String, code: Int) {
        super.logError(url, errorMessage, code)
        (getCachedView(R.id.loadingDialog) as LoadingDialog).visibility = View.GONE

        showErrorLayout()
    }

    /**
     * Handles the month-list reply. It parses the list and hides the loading dialog, then either
     * renders the current month and updates ads or shows the error layout when the list is empty.
     */
    override fun handlePlainResponse(url: String, data: String) {
        super.handlePlainResponse(url, data)
        NetworkUtils.log("$localClassName getResponse monthy : $data")
        // Gson needs the TypeToken subclass so the generic element type survives erasure; a plain
        // ArrayList class would give untyped maps.
        // An empty or "null" body gives an empty list.
        horoscopes =
            Gson().fromJson(data, HoroscopeMonthListToken().type) ?: arrayListOf()
        (getCachedView(R.id.loadingDialog) as LoadingDialog).visibility = View.GONE
        if (horoscopes.isNotEmpty()) {
            (getCachedView(R.id.layout_error) as RelativeLayout).visibility = View.GONE
            NetworkUtils.log("$localClassName getResponse monthy2 : $horoscopes")
            // The loop has no break, so if several entries name the current month the last one
            // stays rendered and shared. If none does, the WebView stays blank, yet the error
            // layout is still hidden and ads still update.
            for (horoscope in horoscopes) {
                if (monthFormat.format(currentMonth.time)
                        .equals(horoscope.month, ignoreCase = true)
                ) {
                    // Fills the asset template's three placeholders. For a sign extra of "Leo" the
                    // image points to image_horoscope/leo.png in the assets, and the title and
                    // body take the entry's key and content.
                    val html = this.assets?.let { readAssetFile(it, "html", "horoscope.html") }
                        ?.replace(
                            "img_horoscope_src",
                            "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                                IntentKeys.signKey)?.lowercase(Locale.getDefault())}" + ".png"
                        )
                        ?.replace("horoscope_title", "${horoscope.key}")
                        ?.replace("horoscope_content", "${horoscope.content}")
                    (getCachedView(R.id.wvDetail) as WebView).loadDataWithBaseURL(
                        "",
                        html,
                        "text/html",
                        "utf-8",
                        ""
                    )
                    // Kept so the share action sends this month's text.
                    content = horoscope.content!!
                }
            }

            // Ads are only considered after a non-empty reply, so an error or an empty list never
            // sets up the banner.
            updateAdsVisibility()
        } else {
            showErrorLayout()
        }
    }

    /**
     * Runs for each request, retry included, and shows the loading dialog until
     * handlePlainResponse or logError hides it.
     */
    override fun onRequestUrl(url: String) {
        super.onRequestUrl(url)
        (getCachedView(R.id.loadingDialog) as LoadingDialog).visibility = View.VISIBLE
    }

    /**
     * Memoizes findViewById by id. It only works once setContentView has run in onCreate.
     */
    private val viewCache = HashMap<Int, View?>()
    /**
     * getOrPut treats a stored null as missing, so an id that found no view is searched again on
     * the next call.
     */
    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    /**
     * Empty hook that the banner listener calls after it records its counters.
     */
    fun onAdFinished() {
    }

    /**
     * Builds one banner in this order: ad request, unit id from the application's footerID, load,
     * then listener, and finally adds it to adsContainer. It is only reached while adView is null.
     */
    private fun setupAdView() {
        val adRequest = AdRequest.Builder().build()

        adView = AdView(this)
        adView?.apply {
            setAdUnitId(MyAppication.getInstance()?.footerID())
            setAdSize(AdSize.g)
            loadAd(adRequest)
            setAdListener(object : AdListener() {
                // Raises the stored click counter by one (4 becomes 5), stores the current time in
                // millis under timeClickKey, then calls onAdFinished.
                override fun i() {
                    super.i()
                    val countClick =
                        AppPrefs.getInt(this@HoroscopeMonthyDetailActivity, AppPrefs.countClickKey)
                            .plus(1)
                    AppPrefs.putInt(
                        this@HoroscopeMonthyDetailActivity,
                        AppPrefs.countClickKey,
                        countClick
                    )
                    AppPrefs.putLong(
                        this@HoroscopeMonthyDetailActivity,
                        AppPrefs.timeClickKey,
                        Calendar.getInstance().timeInMillis
                    )
                    onAdFinished()
                }
            })
        }
        (getCachedView(R.id.adsContainer) as RelativeLayout).addView(adView)
    }

    /**
     * setContentView must come first, because every getCachedView result is cast to a non-null
     * view type, starting with the toolbar, and a null lookup would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_horoscope_monthy_detail)
        setSupportActionBar(getCachedView(R.id.mToolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        initViews()
    }

    /**
     * Reuses main_menu's refresh item as the share button by swapping its icon and title.
     * onOptionsItemSelected still matches it by action_refresh.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        menu.findItem(R.id.action_refresh).setIcon(R.drawable.ic_share)
        menu.findItem(R.id.action_refresh).setTitle(R.string.title_share)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Releases the banner before the activity goes away. The call is skipped when no banner was
     * made.
     */
    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * Shares the current entry as plain text: content with its HTML tags stripped, followed by a
     * store link built from packageName. For example, content "<p>Good week</p>" sends "Good week"
     * and the link.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_refresh) {
            clickSound?.start()
            // Html.fromHtml takes a flags argument from API 24 on, and older devices use the
            // one-argument form. Apart from that, both branches build the same intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val shareIntent =
                    Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "" + Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString() + " http://play.google.com/store/apps/details?id=" + packageName
                        )
                        type = "text/plain"
                    }
                startActivity(shareIntent)
            } else {
                val shareIntent =
                    Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "" + Html.fromHtml(content).toString() + " http://play.google.com/store/apps/details?id=" + packageName
                        )
                        type = "text/plain"
                    }
                startActivity(shareIntent)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses the banner along with the activity. The call is skipped while adView is null.
     */
    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    /**
     * Resumes the banner after the activity resumes. The call is skipped while adView is null.
     */
    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    /**
     * Up navigation behaves like Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * One listener handles the toolbar, the three month tabs and retry, all registered in
     * initViews.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Retry resets the highlight to this month, because the new reply renders the current
            // month. It then hides the error layout and repeats the first request.
            R.id.btnRetry -> {
                clickSound?.start()
                // getColor with a theme exists from API 23, and below that the one-argument form
                // gives the same colours. The selected tab turns transparent and the other two
                // take color_divier, the same scheme every tab branch uses.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                        resources.getColor(
                            android.R.color.transparent, theme
                        )
                    )
                    (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                        resources.getColor(
                            R.color.color_divier, theme
                        )
                    )
                    (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                        resources.getColor(R.color.color_divier, theme)
                    )
                } else {
                    (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                        resources.getColor(
                            android.R.color.transparent
                        )
                    )
                    (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                        resources.getColor(
                            R.color.color_divier
                        )
                    )
                    (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                        resources.getColor(
                            R.color.color_divier
                        )
                    )
                }
                (getCachedView(R.id.layout_error) as RelativeLayout).visibility = View.GONE
                // Retry asks for the same type as the first request, the sexscope title mapped
                // to "sex".
                request(
                    ApiClient.getApi(this).getHoroscopeMonth(
                        monthFormat.format(currentMonth.time).lowercase(Locale.getDefault()),
                        if (intent?.extras?.getString(IntentKeys.typeKey)
                                .equals(getString(R.string.title_sexscope))
                        ) "sex" else intent?.extras?.getString(IntentKeys.typeKey)?.lowercase(Locale.getDefault())!!,
                        intent?.extras?.getString(IntentKeys.signKey)?.lowercase(Locale.getDefault())!!
                    ), true, false
                )
            }
            // Shows last month from the loaded list, using a fresh Calendar minus one month, so in
            // January it looks for "December". If no entry matches, nothing on screen changes.
            R.id.tvLashMonth -> {
                for (horoscope in horoscopes) {
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, -1)
                    if (monthFormat.format(calendar.time)
                            .equals(horoscope.month, ignoreCase = true)
                    ) {
                        val html = this.assets?.let { readAssetFile(it, "html", "horoscope.html") }
                            ?.replace(
                                "img_horoscope_src",
                                "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                                    IntentKeys.signKey)?.lowercase(Locale.getDefault())}" + ".png"
                            )
                            ?.replace("horoscope_title", "${horoscope.key}")
                            ?.replace("horoscope_content", "${horoscope.content}")
                        (getCachedView(R.id.wvDetail) as WebView).loadDataWithBaseURL(
                            "",
                            html,
                            "text/html",
                            "utf-8",
                            ""
                        )
                        // A null body becomes empty text for sharing.
                        content = horoscope.content ?: ""

                        // In this tab the click sound plays only when a matching entry is found.
                        // The next-month and this-month tabs play it before searching.
                        clickSound?.start()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    android.R.color.transparent, theme
                                )
                            )
                            (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier, theme
                                )
                            )
                            (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                                resources.getColor(R.color.color_divier, theme)
                            )
                        } else {
                            (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    android.R.color.transparent
                                )
                            )
                            (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier
                                )
                            )
                            (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier
                                )
                            )
                        }
                    }
                }
            }
            // Works like the last-month tab but one month ahead, so in December it looks for
            // "January". Nothing changes if no entry matches.
            R.id.tvNextMonth -> {
                clickSound?.start()
                for (horoscope in horoscopes) {
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, 1)
                    if (monthFormat.format(calendar.time)
                            .equals(horoscope.month, ignoreCase = true)
                    ) {
                        val html = this.assets?.let { readAssetFile(it, "html", "horoscope.html") }
                            ?.replace(
                                "img_horoscope_src",
                                "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                                    IntentKeys.signKey)?.lowercase(Locale.getDefault())}" + ".png"
                            )
                            ?.replace("horoscope_title", "${horoscope.key}")
                            ?.replace("horoscope_content", "${horoscope.content}")
                        (getCachedView(R.id.wvDetail) as WebView).loadDataWithBaseURL(
                            "",
                            html,
                            "text/html",
                            "utf-8",
                            ""
                        )
                        content = horoscope.content ?: ""
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    android.R.color.transparent, theme
                                )
                            )
                            (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier, theme
                                )
                            )
                            (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                                resources.getColor(R.color.color_divier, theme)
                            )
                        } else {
                            (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    android.R.color.transparent
                                )
                            )
                            (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier
                                )
                            )
                            (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier
                                )
                            )
                        }
                    }
                }
            }
            // Matches against currentMonth, the month fixed at creation, which is also the month
            // the first load rendered.
            R.id.tvThisMonth -> {
                clickSound?.start()
                for (horoscope in horoscopes) {
                    if (monthFormat.format(currentMonth.time)
                            .equals(horoscope.month, ignoreCase = true)
                    ) {
                        val html = this.assets?.let { readAssetFile(it, "html", "horoscope.html") }
                            ?.replace(
                                "img_horoscope_src",
                                "file:///android_asset/image_horoscope/${intent?.extras?.getString(
                                    IntentKeys.signKey)?.lowercase(Locale.getDefault())}" + ".png"
                            )
                            ?.replace("horoscope_title", "${horoscope.key}")
                            ?.replace("horoscope_content", "${horoscope.content}")
                        (getCachedView(R.id.wvDetail) as WebView).loadDataWithBaseURL(
                            "",
                            html,
                            "text/html",
                            "utf-8",
                            ""
                        )
                        content = horoscope.content ?: ""
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    android.R.color.transparent, theme
                                )
                            )
                            (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier, theme
                                )
                            )
                            (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                                resources.getColor(R.color.color_divier, theme)
                            )
                        } else {
                            (getCachedView(R.id.tvThisMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    android.R.color.transparent
                                )
                            )
                            (getCachedView(R.id.tvLashMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier
                                )
                            )
                            (getCachedView(R.id.tvNextMonth) as TextView).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_divier
                                )
                            )
                        }
                    }
                }
            }
            // Each toolbar tap raises the stored countAdsKey by 2 while it is below 3. From 0, one
            // tap makes 2, a second makes 4, and later taps leave it at 4.
            R.id.mToolbar -> {
                val countAds =
                    AppPrefs.getInt(this, AppPrefs.countAdsKey)
                if (countAds < 3) {
                    AppPrefs.putInt(
                        this,
                        AppPrefs.countAdsKey,
                        countAds + 2
                    )
                    return
                }
            }
            else -> {}
        }
    }

    /**
     * Reads an asset as text in the platform default charset. use closes the stream even when
     * reading fails, and a missing file throws IOException to the caller.
     */
    fun readAssetFile(assets: AssetManager, subDirectory: String, filename: String): String {
        return assets.open("$subDirectory/$filename").use { String(it.readBytes(), Charset.defaultCharset()) }
    }

    /**
     * Shows the banner container and sets up ads only when the network is up and the application
     * reports ads enabled. Otherwise the container is hidden.
     */
    private fun updateAdsVisibility() {
        if (NetworkUtils.isNetworkAvailable(this) && MyAppication.getInstance()?.isAdsEnabled()!!) {
            val app = MyAppication.getInstance()
            // initAds runs with the application context on every reply that qualifies, not just
            // the first.
            app?.initAds(this.applicationContext)
            (getCachedView(R.id.adsContainer) as RelativeLayout).visibility = View.VISIBLE
            // Set up the ad view if it's not already set up
            if (adView == null) {
                setupAdView()
            }
        } else {
            (getCachedView(R.id.adsContainer) as RelativeLayout).visibility = View.GONE
        }
    }

    /**
     * Sets the toolbar title and prepares the WebView: JavaScript on, default chrome and page
     * clients so pages load inside the view, and a transparent background drawn in software. It
     * then sends the first request and wires the click listeners.
     */
    private fun initViews() {
        title = intent?.extras?.getString(IntentKeys.titleKey)
        if (intent?.extras?.getString(IntentKeys.typeKey).isNullOrEmpty().not()) {
            // For example, title "Aries" with type "Love" shows as "Aries - Love".
            title = "$title - ${intent?.extras?.getString(IntentKeys.typeKey)}"
        }

        // The title goes into the toolbar's own tvTitle, since the action bar's built-in title is
        // turned off in onCreate.
        getCachedView(R.id.mToolbar)?.findViewById<TextView>(R.id.tvTitle)?.text = title

        (getCachedView(R.id.wvDetail) as WebView).settings.javaScriptEnabled = true
        (getCachedView(R.id.wvDetail) as WebView).webChromeClient = WebChromeClient()
        (getCachedView(R.id.wvDetail) as WebView).webViewClient = WebViewClient()

        (getCachedView(R.id.wvDetail) as WebView).setBackgroundColor(Color.TRANSPARENT)
        (getCachedView(R.id.wvDetail) as WebView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // A type extra equal to the title_sexscope string is sent as "sex". Any other type is sent
        // lowercased, e.g. "Career" as "career", together with this month's lowercased name and
        // the lowercased sign.
        request(
            if (intent?.extras?.getString(IntentKeys.typeKey)
                    .equals(getString(R.string.title_sexscope))
            ) {
                ApiClient.getApi(this).getHoroscopeMonth(
                    monthFormat.format(currentMonth.time).lowercase(Locale.getDefault()),
                    "sex",
                    intent?.extras?.getString(IntentKeys.signKey)?.lowercase(Locale.getDefault())!!
                )
            } else {
                ApiClient.getApi(this).getHoroscopeMonth(
                    monthFormat.format(currentMonth.time).lowercase(Locale.getDefault()),
                    intent?.extras?.getString(IntentKeys.typeKey)?.lowercase(Locale.getDefault())!!,
                    intent?.extras?.getString(IntentKeys.signKey)?.lowercase(Locale.getDefault())!!
                )
            }, true, false
        )

        getCachedView(R.id.mToolbar)?.setOnClickListener(this)
        (getCachedView(R.id.tvLashMonth) as TextView).setOnClickListener(this)
        (getCachedView(R.id.tvThisMonth) as TextView).setOnClickListener(this)
        (getCachedView(R.id.tvNextMonth) as TextView).setOnClickListener(this)
        (getCachedView(R.id.btnRetry) as Button).setOnClickListener(this)

        restoreAdsModel()
    }

    /**
     * Shows the error panel on a color_divier background with the no-content message. It is used
     * both for failed requests and for empty lists.
     */
    private fun showErrorLayout() {
        (getCachedView(R.id.layout_error) as RelativeLayout).visibility = View.VISIBLE
        (getCachedView(R.id.layout_error) as RelativeLayout).setBackgroundColor(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColor(
                R.color.color_divier, theme
            ) else {
                resources.getColor(R.color.color_divier)
            }
        )
        (getCachedView(R.id.tvErrorMessage) as TextView).text = getString(R.string.title_no_content)
    }
}
