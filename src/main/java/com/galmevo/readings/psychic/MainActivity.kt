/*
 * Builds the launcher from two inputs: six buttons whose clicks all go to onClick, and a
 * three-column grid of signs that Gson parses from the career_love.json asset. onClick turns each
 * button into a ChooseCardActivity intent or a HoroscopeActivity intent, and the horoscope intents
 * are built by horoscopeList. Grid taps go to pickSign, which keeps the first sign in yourSign
 * until a second tap comes. Taps therefore work in pairs to open the compatibility screen.
 */
package com.galmevo.readings.psychic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmevo.readings.psychic.activity.ChooseCardActivity
import com.galmevo.readings.psychic.activity.CompatibilityDetailActivity
import com.galmevo.readings.psychic.activity.HoroscopeActivity
import com.galmevo.readings.psychic.adapter.CareerLoveAdapter
import com.galmevo.readings.psychic.adapter.OnCardClickListener
import com.galmevo.readings.psychic.model.Horoscope
import com.galmevo.readings.psychic.prefs.IntentKeys
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The launcher: opens the tarot readings and the horoscope lists with the extras they read, and
 * takes two taps on the sign list, your sign then your partner's, for the compatibility screen.
 */
class MainActivity : ApiActivity() {
    /**
     * Set once in onCreate. The adapter shows this same list, so a click position indexes straight
     * into it.
     */
    private var signs: List<Horoscope>? = null
    /**
     * Null while the first sign of a pair is awaited; holds that sign until the partner's sign is
     * tapped.
     */
    private var yourSign: Horoscope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.mToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        for (id in intArrayOf(R.id.btnTarotLove, R.id.btnTarotGeneral, R.id.btnYearly, R.id.btnWeekly, R.id.btnMonthly, R.id.btnSexscope)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        // The signs are listed in the order of CareerLoveAdapter's date ranges, Aries first.
        signs = Gson().fromJson(assets.open("horoscope/career_love.json").reader().use { it.readText() },
            object : TypeToken<List<Horoscope>>() {}.type)
        val list = findViewById<RecyclerView>(R.id.mRecyclerView)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = CareerLoveAdapter(this, signs, object : OnCardClickListener {
            override fun onCardClick(position: Int) = pickSign(signs!![position])
        })
    }

    private fun pickSign(sign: Horoscope) {
        clickSound?.start()
        // Read before yourSign changes, so the branch below still knows whether this was the first
        // tap. Tapping Leo then Aries first stores Leo. The second tap opens the screen with Leo
        // as yours and Aries as the partner, and leaves yourSign null for a new pair.
        val first = yourSign
        yourSign = if (first == null) sign else null
        findViewById<TextView>(R.id.tvSignHint).setText(if (first == null) R.string.title_choose_partner_sign else R.string.title_choose_your_sign)
        if (first != null) {
            startActivity(Intent(this, CompatibilityDetailActivity::class.java)
                .putExtra(IntentKeys.titleKey, getString(R.string.title_compatibility))
                .putExtra(IntentKeys.yourSignKey, Gson().toJson(first))
                .putExtra(IntentKeys.partnerSignKey, Gson().toJson(sign)))
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        clickSound?.start()
        // Any id not listed, btnSexscope among them, falls to the else branch, which passes the
        // sexscope title string as the horoscope type.
        startActivity(when (view.id) {
            R.id.btnTarotLove -> Intent(this, ChooseCardActivity::class.java).putExtra(IntentKeys.readingTypeKey, "tarot_love")
            R.id.btnTarotGeneral -> Intent(this, ChooseCardActivity::class.java).putExtra(IntentKeys.readingTypeKey, "tarot_general")
            R.id.btnYearly -> horoscopeList(R.string.title_horoscope_year, null)
            R.id.btnWeekly -> horoscopeList(R.string.title_weekly_horoscope, "General")
            R.id.btnMonthly -> horoscopeList(R.string.title_monthly_horoscope, "General")
            else -> horoscopeList(R.string.title_monthly_horoscope, getString(R.string.title_sexscope))
        })
    }

    /**
     * Both extras are always put; for the yearly list the type extra is null.
     */
    private fun horoscopeList(title: Int, type: String?) = Intent(this, HoroscopeActivity::class.java)
        .putExtra(IntentKeys.titleKey, getString(title)).putExtra(IntentKeys.typeKey, type)
}
