/*
 * Shows a compatibility reading for two horoscope signs that arrive as JSON in the launching
 * intent. onCreate sets up the toolbar, then loadHoroscopes fills the views, builds shareText for
 * the share menu item and finally shows or hides a footer banner ad. The AdView is created lazily,
 * at most once, and is paused, resumed and destroyed along with the activity. Its listener's i
 * callback increments a stored click count and records the current time. Tapping the toolbar
 * raises a separate stored ads count.
 */
package com.galmevo.readings.psychic.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevo.readings.psychic.ApiActivity
import com.galmevo.readings.psychic.MyAppication
import com.galmevo.readings.psychic.R
import com.galmevo.readings.psychic.model.Horoscope
import com.galmevo.readings.psychic.prefs.AppPrefs
import com.galmevo.readings.psychic.prefs.IntentKeys
import com.galmevo.readings.psychic.prefs.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_compatibility_detail.*

import java.util.Calendar

class CompatibilityDetailActivity : ApiActivity() {
    private var yourSign: Horoscope? = null
    private var partnerSign: Horoscope? = null
    private var adView: AdView? = null

    private var subtitle: String? = ""
    /**
     * Stays empty until loadHoroscopes runs, so a share sent before then carries only the store
     * link.
     */
    private var shareText = ""

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(this)
        // If getInstance returns null, the safe call leaves the ad unit id null.
        adView!!.adUnitId = MyAppication.getInstance()?.footerID()
        adView!!.adSize = AdSize.g
        adView!!.loadAd(adRequest)
        adView!!.adListener = object : AdListener() {
            override fun i() {
                super.i()
                // Count the ad click and remember when it happened
                val countClick =
                    AppPrefs.getInt(this@CompatibilityDetailActivity, AppPrefs.getCountClickKey())
                AppPrefs.putInt(this@CompatibilityDetailActivity, AppPrefs.getCountClickKey() , countClick+1)
                AppPrefs.putLong(this@CompatibilityDetailActivity, AppPrefs.getTimeClickKey(), Calendar.getInstance().getTimeInMillis())
                // onAdCompleted has an empty body here, so this call has no effect in this class.
                onAdCompleted()
            }
        }
        adsContainer.addView(adView)
    }

    fun onAdCompleted() {

    }

    fun updateAdVisibility() {
        if (NetworkUtils.isNetworkAvailable(this) && MyAppication.getInstance()?.isAdsEnabled()!!) {
            MyAppication.getInstance()?.initAds(applicationContext)
            adsContainer.visibility = View.VISIBLE
            // The null check keeps repeated calls from creating and adding a second AdView to
            // adsContainer.
            if (adView == null) {
                loadAd()
            }
        } else {
            adsContainer.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.toolbar){
            var countAds =
                AppPrefs.getInt(this@CompatibilityDetailActivity, AppPrefs.getCountAdsKey())
            // Only counts below 3 are raised, by 2 each time: from 0 a tap gives 2, the next tap
            // gives 4, and further taps leave it at 4.
            if (countAds < 3) {
                AppPrefs.putInt(
                    this,
                    AppPrefs.getCountAdsKey(),
                    countAds + 2
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compatibility_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        loadHoroscopes()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The shared main_menu's refresh item is repurposed as a share button, so
        // onOptionsItemSelected still matches on action_refresh.
        menu.findItem(R.id.action_refresh).setIcon(R.drawable.ic_share)
        menu.findItem(R.id.action_refresh).setTitle(R.string.title_share)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        if (adView != null) {
            // The AdView is destroyed before super.onDestroy so it is released while the activity
            // still exists.
            adView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_refresh) {
            getClickSound()?.start()
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // The two-argument fromHtml exists only from API 24, and older devices use the
            // single-argument form. Both strip the HTML to plain text before the store link with
            // this package name is appended.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT, Html.fromHtml(
                        shareText, Html.FROM_HTML_MODE_LEGACY).toString() + " http://play.google.com/store/apps/details?id=" + packageName)
            } else {
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT, Html.fromHtml(
                        shareText).toString() + " http://play.google.com/store/apps/details?id=" + packageName)
            }

            sendIntent.type = "text/plain"
            startActivity(sendIntent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        if (adView != null) {
            adView!!.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView!!.resume()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // onBackPressed closes this screen, so Up behaves like Back.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun loadHoroscopes() {
        subtitle = intent?.extras?.getString(IntentKeys.titleKey)
        toolbar?.findViewById<TextView>(R.id.toolbarSubtitle)?.setText(subtitle)

        // Gson returns null for a missing extra, which leaves the sign null. The later safe calls
        // then yield null names.
        yourSign = Gson().fromJson(intent?.extras?.getString(IntentKeys.yourSignKey), Horoscope::class.java)
        partnerSign = Gson().fromJson(intent?.extras?.getString(IntentKeys.partnerSignKey), Horoscope::class.java)

        // The asset path comes from the lowercased sign name, so a sign named Aries loads
        // image_career_love/aries.png.
        Glide.with(this)
            .load("file:///android_asset/image_career_love/" + yourSign?.name?.toLowerCase() + ".png")
            .into(yourSignImage)

        Glide.with(this)
            .load("file:///android_asset/image_career_love/" + partnerSign?.name?.toLowerCase() + ".png")
            .into(partnerImage)

        tvYourSign.text = yourSign?.name
        tvPartner.text =partnerSign?.name
        tvCompatibility.text = yourSign?.name + " and " + partnerSign?.name + " " + subtitle

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the partner sign's content is rendered as the reading body.
            tvContent.text = Html.fromHtml(partnerSign?.content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            tvContent.text = Html.fromHtml(partnerSign?.content)
        }

        shareText = yourSign?.name + " and " + partnerSign?.name + " " + subtitle + " \n" + partnerSign?.content

        // Toolbar taps are routed to onClick above, which updates the ads count.
        toolbar?.setOnClickListener(this)

        restoreAdsModel()
        updateAdVisibility()
    }

}
