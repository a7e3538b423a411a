/*
 * Shows one card's interpretation from a drawn spread at a time, reading its text from bundled
 * JSON assets and filling an HTML template shown in a WebView. onCreate sets up the toolbar and
 * then calls readIntentExtras. That method takes the card ids, names, reading-type folder and
 * starting index from the launching intent, configures the WebView and renders the first card
 * through showCard. Back and Next clicks shift the shared position index and re-render, and each
 * render also refreshes shareText for the share menu item. A footer banner ad is added only when
 * the network is available and ads are enabled, and it follows the activity's pause, resume and
 * destroy calls.
 */
package com.galmevo.readings.psychic.activity

import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.galmevo.readings.psychic.ApiActivity
import com.galmevo.readings.psychic.MyAppication
import com.galmevo.readings.psychic.R
import com.galmevo.readings.psychic.model.TarotMeaning
import com.galmevo.readings.psychic.prefs.AppPrefs
import com.galmevo.readings.psychic.prefs.IntentKeys
import com.galmevo.readings.psychic.prefs.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import java.util.Calendar

class RevealMeaningActivity : ApiActivity() {

    /**
     * Card ids and names are parallel lists indexed by position, so both must be at least as long
     * as the highest position shown.
     */
    private var tarotIds = ArrayList<Int>()
    private var tarotNames = ArrayList<String>()
    private var position = 0
    /**
     * Asset subfolder for the reading type; every JSON lookup in showCard is resolved under it.
     */
    private var dataDir = ""
    private var shareText = ""
    private var positionName = ""

    /**
     * Null until setupAdView runs; updateAdVisibility checks it so only one banner is built, and
     * the lifecycle methods skip it while it is null.
     */
    private var adView: AdView? = null
    /*
    * set up AdView
    * */
    private fun setupAdView() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(this)
        adView!!.adUnitId = MyAppication.getInstance()?.footerID()
        adView!!.adSize = AdSize.g
        adView!!.loadAd(adRequest)
        // When the listener's i callback runs, the stored click count is read and stored plus one,
        // the current time in milliseconds is saved, and then onAdDismissed is called.
        adView!!.adListener = object : AdListener() {
            override fun i() {
                super.i()
                var count = AppPrefs.getInt(this@RevealMeaningActivity, AppPrefs.getCountClickKey())
                AppPrefs.putInt(this@RevealMeaningActivity, AppPrefs.getCountClickKey(), count + 1)
                AppPrefs.putLong(this@RevealMeaningActivity, AppPrefs.getTimeClickKey(), Calendar.getInstance().timeInMillis)
                onAdDismissed()
            }
        }
        // The banner is attached to the adsContainer layout, whose visibility updateAdVisibility
        // controls.
        findViewById<RelativeLayout>(R.id.adsContainer)!!.addView(adView)
    }

    private fun readIntentExtras() {
        // Nested scrolling is turned off on the scroll container that wraps the WebView.
        ViewCompat.setNestedScrollingEnabled(findViewById<NestedScrollView>(R.id.nested_scroll)!!, false)
        // The casts and the !! on the reading type and position make a launching intent that lacks
        // any of these extras fail here.
        tarotIds = intent?.extras?.getIntegerArrayList(IntentKeys.tarotIdsKey) as ArrayList<Int>                    //nhan duoc list id va truyen sang mang id
        tarotNames = intent?.extras?.getStringArrayList(IntentKeys.tarotNamesKey) as ArrayList<String>
        dataDir = intent?.extras?.getString(IntentKeys.readingTypeKey)!!
        position = intent?.extras?.getInt(IntentKeys.positionKey)!!

        findViewById<WebView>(R.id.wvDetail)!!.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wvDetail)!!.webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.wvDetail)!!.webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wvDetail)!!.setBackgroundColor(Color.TRANSPARENT)
        // Software layer together with the transparent background lets the drawable behind the
        // WebView show through.
        findViewById<WebView>(R.id.wvDetail)!!.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)

        // Must come after the extras and WebView setup above, since showCard indexes the lists
        // with position and loads into the configured WebView.
        showCard()
        findViewById<TextView>(R.id.tvBack)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvNext)!!.setOnClickListener(this)
        findViewById<View>(R.id.mToolbar)?.setOnClickListener(this)

        updateAdVisibility()            //load quảng cáo
        restoreAdsModel()
    }
    fun onAdDismissed() {
    }
    /**
     * Reads the whole asset at subdirectory/filename as text in the platform default charset,
     * closing the stream afterwards through use.
     */
    fun AssetManager.fileAsString(subdirectory: String, filename: String): String {       //load du lieu (text) tu asset
        return open("$subdirectory/$filename").use { inputStream ->
            String(inputStream.readBytes(), Charset.defaultCharset())
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when(v.id) {
            R.id.tvBack -> {
                getClickSound()?.start()
                // showCard hides Back at index 0 and Next at the last index, so these steps stay
                // within the lists in normal use.
                position--
                showCard()
            }
            R.id.tvNext -> {
                getClickSound()?.start()
                position++
                showCard()
            }
            R.id.mToolbar ->  {
                var countAds = AppPrefs.getInt(this, AppPrefs.getCountAdsKey())
                // The stored count grows by 2 only while below 3: 0 becomes 2, 2 becomes 4, and 3
                // or more is left as is.
                if (countAds < 3) {
                    AppPrefs.putInt(this,AppPrefs.getCountAdsKey(), countAds + 2)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reveal_meaning)
        setSupportActionBar(findViewById<Toolbar>(R.id.mToolbar))
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        readIntentExtras()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {     // tao menu ben ngoai
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        // The refresh item from the shared menu is relabelled as a share action and handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.action_refresh).setIcon(R.drawable.ic_share)
        menu.findItem(R.id.action_refresh).setTitle(R.string.title_share)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean { //  click vao menu

        return when (item.itemId) {
            R.id.action_refresh -> {
                getClickSound()?.start()
                val share = Intent()
                share.action = Intent.ACTION_SEND
                // Sends the text built by the latest showCard call with a store listing link for
                // this package appended.
                share.putExtra(Intent.EXTRA_TEXT, shareText + " http://play.google.com/store/apps/details?id=" + packageName)
                share.type = "text/plain"
                startActivity(share)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView!!.resume()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun updateAdVisibility() {
        // Both checks must pass; otherwise the ad container is hidden and no banner is created.
        if (NetworkUtils.isNetworkAvailable(this)
            && MyAppication.getInstance()?.isAdsEnabled()!!) {
            MyAppication.getInstance()?.initAds(applicationContext)
            findViewById<RelativeLayout>(R.id.adsContainer)!!.visibility = View.VISIBLE
            if (adView == null) setupAdView()
        } else {
            findViewById<RelativeLayout>(R.id.adsContainer)!!.visibility = View.GONE
        }
    }

    fun showCard() {
        Glide.with(this).load(R.drawable.ic_background).into(findViewById<ImageView>(R.id.background)!!)
        // With dataDir "x" and card id 5, the asset read below is "x/info_card/card_5.json".
        val fileName = "info_card/card_${tarotIds[position]}.json"
        val listType = object : TypeToken<ArrayList<TarotMeaning>>() {}.type
        val gson = Gson()
        val jsonString = assets?.fileAsString(dataDir, fileName)
        // Gson parses the file as a list of TarotMeaning, and the entry at the current position
        // supplies the position name, header and interpretation.
        val list = gson.fromJson<ArrayList<TarotMeaning>>(jsonString, listType)
        positionName = list[position].positionName
        var htmlContent = assets?.fileAsString("html", "tarot.html")
        findViewById<View>(R.id.mToolbar)?.findViewById<TextView>(R.id.title)?.text = list[position].positionName
        // Placeholders in tarot.html are replaced by plain text substitution, so every occurrence
        // of each token is swapped.
        htmlContent = htmlContent?.replace("img_tarot_src", "file:///android_asset/image_tarot/${tarotIds[position]}.jpg")
        htmlContent = htmlContent?.replace("tarot_name", "" + tarotNames[position].trim())
        htmlContent = htmlContent?.replace("tarot_interp", list[position].interpHeader + "</br></br>" + list[position].interp )
        findViewById<WebView>(R.id.wvDetail)!!.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "")

        // Kept in a field so the share menu item sends the currently shown card.
        shareText = list[position].positionName + " - " + tarotNames[position] + "\n\n" + list[position].interpHeader + "\n\n" + list[position].interp
        val tvBack = findViewById<TextView>(R.id.tvBack)!!
        val tvNext = findViewById<TextView>(R.id.tvNext)!!
        // Example with three cards: position 0 shows only Next, 1 shows both, and 2 shows only
        // Back; a single card hides both.
        if (tarotIds.size >= 2) {
            when (position) {
                0 -> {
                    tvBack.visibility = View.GONE
                    tvNext.visibility = View.VISIBLE
                }
                tarotIds.size - 1 -> {
                    tvBack.visibility = View.VISIBLE
                    tvNext.visibility = View.GONE
                }
                else -> {
                    tvBack.visibility = View.VISIBLE
                    tvNext.visibility = View.VISIBLE
                }
            }
        } else {
            tvBack.visibility = View.GONE
            tvNext.visibility = View.GONE
        }

    }
}
