/*
 * Shows one zodiac sign's yearly horoscope in a WebView, fetched from the API and switchable
 * between overview, career and romantic text. onCreate calls setupViews, which reads the sign from
 * the intent and starts the request. The request surfaces through onRequestUrl (spinner on), then
 * handlePlainResponse (parse, render, ads) or logError (error panel). Each tab builds the page
 * from the same bundled HTML template and stores the shown text in content, which the share menu
 * item sends. The ad view is created lazily once and follows the activity's pause, resume and
 * destroy calls.
 */
package com.galmevo.readings.psychic.activity

import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmevo.readings.psychic.ApiActivity
import com.galmevo.readings.psychic.MyAppication
import com.galmevo.readings.psychic.R
import com.galmevo.readings.psychic.model.HoroscopeYear
import com.galmevo.readings.psychic.network.ApiClient
import com.galmevo.readings.psychic.prefs.AppPrefs
import com.galmevo.readings.psychic.prefs.IntentKeys
import com.galmevo.readings.psychic.prefs.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_horoscope_year_detail.*
import java.nio.charset.Charset
import java.util.Calendar

class HoroscopeYearDetailActivity : ApiActivity() {
    /**
     * Parsed API response; stays null until handlePlainResponse runs, so the tab handlers and
     * share read it null-safely.
     */
    private var horoscopeYear: HoroscopeYear? = null
    /**
     * Created at most once by updateAdsVisibility; null means no ad was built, and the lifecycle
     * callbacks then skip it.
     */
    private var adView: AdView? = null
    private var title: String? = ""
    /**
     * Raw HTML text of the tab now shown, kept so the share action sends exactly what the user is
     * reading.
     */
    private var content = ""

    /**
     * On a failed request the spinner is hidden and the no-content panel is shown, so the retry
     * button becomes reachable.
     */
    override fun logError(url: String, errorMessage: String, errorCode: Int) {
        super.logError(url, errorMessage, errorCode)
        loadingDialog.visibility = View.GONE
        showErrorView()
    }

    /**
     * Reads the whole asset into memory and decodes it with the platform default charset; use
     * closes the stream even when reading throws, and a missing file throws instead of returning
     * empty text.
     */
    fun readAssetFile(assetManager: AssetManager, subdirectory: String, filename: String): String {
        assetManager.open("$subdirectory/$filename").use {
            return String(it.readBytes(), Charset.defaultCharset())
        }
    }

    override fun handlePlainResponse(url: String, data: String) {
        super.handlePlainResponse(url, data)
        // Gson returns null for an empty or "null" body, leaving horoscopeYear null; every later
        // read of it is null-safe.
        horoscopeYear = Gson().fromJson(data, HoroscopeYear::class.java)
        // The page is built by plain text substitution: each placeholder in the template is
        // replaced everywhere it occurs, case-sensitively.
        var html: String? = null
        val assets: AssetManager? = assets
        val sign = intent?.extras?.getString(IntentKeys.signKey)
        val lowerSign = sign?.toLowerCase()
        if (assets != null) {
            html = readAssetFile(assets, "html", "horoscope.html")
        }
        // The image path comes from the lowercased sign, so a sign of "Leo" loads
        // image_horoscope/leo.png from the assets.
        val withImage = html?.replace(
            "img_horoscope_src",
            "file:///android_asset/image_horoscope/$lowerSign.png",
            false
        )
        // A string template of a null value yields the text null, so a missing key puts that word
        // into the title.
        val withTitle = withImage?.replace("horoscope_title", "${horoscopeYear?.key}", false)
        val page =
            withTitle?.replace("horoscope_content", "${horoscopeYear?.overview}", false)
        // An empty base URL and history URL are passed; only the page text matters here.
        wvDetail.loadDataWithBaseURL("", page, "text/html", "utf-8", "")
        // A response without an overview leaves content empty, and the check below shows the
        // error view.
        content = horoscopeYear?.overview ?: ""
        // Ads are checked again after every successful response, so the container follows the
        // current network and ads setting.
        updateAdsVisibility()
        loadingDialog.visibility = View.GONE
        if (horoscopeYear == null || horoscopeYear?.overview.isNullOrEmpty()) {
            showErrorView()
        } else {
            layout_error.visibility = View.GONE
        }
    }

    /**
     * Called as each request starts; the spinner stays up until handlePlainResponse or logError
     * hides it.
     */
    override fun onRequestUrl(url: String) {
        super.onRequestUrl(url)
        loadingDialog.visibility = View.VISIBLE
    }

    /**
     * Empty hook that the ad listener calls after it records an ad click.
     */
    fun onAdShown() {}

    /**
     * The SDK level is read once because every branch picks the getColor overload by it; the
     * theme-taking form exists from API 23 (M).
     */
    override fun onClick(view: View) {
        val currentapiVersion = Build.VERSION.SDK_INT
        super.onClick(view)
        when (view.id) {
            // Rebuilds the page with the overview text; the chosen tab gets a transparent
            // background and the other two the divider color, marking the selection.
            R.id.tvOverview -> {
                clickSound?.start()
                var html: String? = null
                val assets: AssetManager? = assets
                val sign = intent?.extras?.getString(IntentKeys.signKey)
                val lowerSign = sign?.toLowerCase()
                if (assets != null) {
                    html = readAssetFile(assets, "html", "horoscope.html")
                }
                val withImage = html?.replace(
                    "img_horoscope_src",
                    "file:///android_asset/image_horoscope/$lowerSign.png",
                    false
                )
                val withTitle = withImage?.replace("horoscope_title", "${horoscopeYear?.key}", false)
                val page =
                    withTitle?.replace("horoscope_content", "${horoscopeYear?.overview}", false)
                wvDetail.loadDataWithBaseURL("", page, "text/html", "utf-8", "")
                // Updating content here makes a later share send the overview instead of the
                // previous tab's text.
                content = horoscopeYear?.overview ?: ""
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    tvOverview.setBackgroundColor(resources.getColor(android.R.color.transparent, theme))
                    tvRomantic.setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                    tvCareer.setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                } else {
                    tvOverview.setBackgroundColor(resources.getColor(android.R.color.transparent))
                    tvRomantic.setBackgroundColor(resources.getColor(R.color.color_divier))
                    tvCareer.setBackgroundColor(resources.getColor(R.color.color_divier))
                }
            }
            // Same template as the other tabs, but with the career text substituted and stored for
            // sharing.
            R.id.tvCareer -> {
                clickSound?.start()
                var html: String? = null
                val assets: AssetManager? = assets
                val sign = intent?.extras?.getString(IntentKeys.signKey)
                val lowerSign = sign?.toLowerCase()
                if (assets != null) {
                    html = readAssetFile(assets, "html", "horoscope.html")
                }
                val withImage = html?.replace(
                    "img_horoscope_src",
                    "file:///android_asset/image_horoscope/$lowerSign.png",
                    false
                )
                val withTitle = withImage?.replace("horoscope_title", "${horoscopeYear?.key}", false)
                val page =
                    withTitle?.replace("horoscope_content", "${horoscopeYear?.career}", false)
                wvDetail.loadDataWithBaseURL("", page, "text/html", "utf-8", "")
                content = horoscopeYear?.career ?: ""
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    tvCareer.setBackgroundColor(resources.getColor(android.R.color.transparent, theme))
                    tvRomantic.setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                    tvOverview.setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                } else {
                    tvCareer.setBackgroundColor(resources.getColor(android.R.color.transparent))
                    tvRomantic.setBackgroundColor(resources.getColor(R.color.color_divier))
                    tvOverview.setBackgroundColor(resources.getColor(R.color.color_divier))
                }
            }
            // Same template again, but with the romantic text; the highlight moves to this tab.
            R.id.tvRomantic -> {
                clickSound?.start()
                var html: String? = null
                val assets: AssetManager? = assets
                val sign = intent?.extras?.getString(IntentKeys.signKey)
                val lowerSign = sign?.toLowerCase()
                if (assets != null) {
                    html = readAssetFile(assets, "html", "horoscope.html")
                }
                val withImage = html?.replace(
                    "img_horoscope_src",
                    "file:///android_asset/image_horoscope/$lowerSign.png",
                    false
                )
                val withTitle = withImage?.replace("horoscope_title", "${horoscopeYear?.key}", false)
                val page = withTitle?.replace(
                    "horoscope_content",
                    "${horoscopeYear?.romantic}",
                    false
                )
                wvDetail.loadDataWithBaseURL("", page, "text/html", "utf-8", "")
                content = horoscopeYear?.romantic ?: ""
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    tvRomantic.setBackgroundColor(resources.getColor(android.R.color.transparent, theme))
                    tvOverview.setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                    tvCareer.setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                } else {
                    tvRomantic.setBackgroundColor(resources.getColor(android.R.color.transparent))
                    tvOverview.setBackgroundColor(resources.getColor(R.color.color_divier))
                    tvCareer.setBackgroundColor(resources.getColor(R.color.color_divier))
                }
            }
            // Retry resets the highlight to the overview tab, because a new response renders the
            // overview, then hides the error panel and requests the same sign again.
            R.id.btnRetry -> {
                clickSound?.start()
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.tvOverview).setBackgroundColor(resources.getColor(android.R.color.transparent, theme))
                    findViewById<TextView>(R.id.tvRomantic).setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                    findViewById<TextView>(R.id.tvCareer).setBackgroundColor(resources.getColor(R.color.color_divier, theme))
                } else {
                    findViewById<TextView>(R.id.tvOverview).setBackgroundColor(resources.getColor(android.R.color.transparent))
                    findViewById<TextView>(R.id.tvRomantic).setBackgroundColor(resources.getColor(R.color.color_divier))
                    findViewById<TextView>(R.id.tvCareer).setBackgroundColor(resources.getColor(R.color.color_divier))
                }
                findViewById<RelativeLayout>(R.id.layout_error).visibility = View.GONE
                val api = ApiClient.getApi(this)
                val sign = intent?.extras?.getString(IntentKeys.signKey)
                // The intent must carry the sign extra; without it the !! throws before any
                // request is sent.
                request(api.getHoroscopeYear(sign?.toLowerCase()!!), true, false)
            }
            // A toolbar tap adds 2 to the stored ad counter only while it is below 3: 0 becomes 2,
            // 2 becomes 4, and 3 or more stays as it is.
            R.id.mToolbar -> if (AppPrefs.getInt(
                    this,
                    AppPrefs.countAdsKey
                ) < 3
            ) AppPrefs.putInt(
                this,
                AppPrefs.countAdsKey,
                AppPrefs.getInt(this, AppPrefs.countAdsKey) + 2
            )
        }

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The layout must be set before setupViews, which touches the synthetic view references.
        setContentView(R.layout.activity_horoscope_year_detail)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The shared menu's refresh item is reused as a share button, so onOptionsItemSelected
        // tests its id for sharing.
        menu.findItem(R.id.action_refresh).setIcon(R.drawable.ic_share)
        menu.findItem(R.id.action_refresh).setTitle(R.string.title_share)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The ad view is released before the activity, and only if one was created.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Shares the current tab as plain text: the HTML in content is turned into a Spanned whose
     * text is followed by the store link built from this package name. With content empty, only
     * the link is sent.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_refresh) {
            clickSound?.start()
            val intent = Intent(Intent.ACTION_SEND)
            // Html.fromHtml with a flags argument exists from API 24 (N); the legacy mode matches
            // the one-argument form used on older versions.
            var fromHtml: Spanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(
                    content,
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                Html.fromHtml(content)
            }
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "$fromHtml http://play.google.com/store/apps/details?id=" + packageName
            )
            intent.type = "text/plain"
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Pauses the ad before the activity pauses; onResume resumes it in the opposite order.
     */
    override fun onPause() {
        if (adView != null) {
            adView?.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView?.resume()
        }
    }

    /**
     * The up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Builds the banner with the footer unit id from the application object, starts loading it,
     * attaches a listener and adds the view to the ads container.
     */
    private fun createAdView() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(this)
        adView?.setAdUnitId(MyAppication.getInstance()?.footerID())
        adView?.setAdSize(AdSize.g)
        adView?.loadAd(adRequest)
        adView?.setAdListener(object : AdListener() {
            // Each time this callback fires, the stored click count goes up by one (4 becomes 5)
            // and the current time in milliseconds is saved under timeClickKey before onAdShown
            // runs.
            override fun i() {
                super.i()
                AppPrefs.putInt(
                    this@HoroscopeYearDetailActivity,
                    AppPrefs.countClickKey,
                    AppPrefs.getInt(this@HoroscopeYearDetailActivity, AppPrefs.countClickKey) + 1
                )
                AppPrefs.putLong(
                    this@HoroscopeYearDetailActivity,
                    AppPrefs.timeClickKey,
                    Calendar.getInstance().timeInMillis
                )
                onAdShown()
            }
        })
        adsContainer.addView(adView)
    }

    fun updateAdsVisibility() {
        // !! throws if MyAppication.getInstance() or adsEnabled is null. Offline, or with ads
        // turned off, the container is hidden and no ad view is created.
        if (NetworkUtils.isNetworkAvailable(this) && MyAppication.getInstance()?.isAdsEnabled()!!) {
            // initAds runs on every call with ads enabled, while the null check below keeps a
            // single ad view.
            MyAppication.getInstance()?.initAds(applicationContext)
            findViewById<RelativeLayout>(R.id.adsContainer).visibility = View.VISIBLE
            if (adView == null) {
                createAdView()
            }
        } else {
            findViewById<RelativeLayout>(R.id.adsContainer).visibility = View.GONE
        }
    }

    /**
     * Called once from onCreate: reads the title and sign from the intent, configures the WebView,
     * starts the first request and wires the click listeners.
     */
    fun setupViews() {
        val intent: Intent? = intent
        title = intent?.extras?.getString(IntentKeys.titleKey)
        // JavaScript is turned on for the template page.
        wvDetail.settings.javaScriptEnabled = true
        wvDetail.webChromeClient = WebChromeClient()
        // With a WebViewClient set, links in the page load inside this WebView rather than handing
        // off to another app.
        wvDetail.webViewClient = WebViewClient()
        // A transparent background lets the activity background show through the page.
        wvDetail.setBackgroundColor(Color.TRANSPARENT)
        // The WebView is drawn in software instead of by the GPU.
        wvDetail.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        findViewById<View>(R.id.mToolbar)?.findViewById<TextView>(R.id.toolbarTitle)?.text = title
        val sign = intent?.extras?.getString(IntentKeys.signKey)
        val lowerSign = sign?.toLowerCase()
        val api = ApiClient.getApi(this)
        // The first request goes out with the lowercased sign; a missing sign extra makes the !!
        // throw during onCreate.
        api.getHoroscopeYear(lowerSign!!).also { request(it, true, false) }
        // Click listeners are set after the request starts, so a tab tapped before the response
        // arrives renders with a null horoscopeYear and an empty share text.
        mToolbar?.setOnClickListener(this)
        tvCareer.setOnClickListener(this)
        tvRomantic.setOnClickListener(this)
        tvOverview.setOnClickListener(this)
        btnRetry.setOnClickListener(this)
        // Runs last, after the listeners are in place.
        restoreAdsModel()
    }

    /**
     * Shows the error panel with the divider background and the no-content message;
     * handlePlainResponse and logError both use it, and retry hides it again.
     */
    fun showErrorView() {
        layout_error.visibility = View.VISIBLE
        val currentapiVersion = Build.VERSION.SDK_INT
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            layout_error.setBackgroundColor(resources.getColor(R.color.color_divier, theme))
        } else {
            layout_error.setBackgroundColor(resources.getColor(R.color.color_divier))
        }
        tvErrorMessage.text = getString(R.string.title_no_content)
    }
}
