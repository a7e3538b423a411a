/*
 * Shows a list of Horoscope entries as cards, each with an asset image chosen by the entry's name,
 * the name itself and a fixed date range picked by row position. RecyclerView inflates
 * row_horoscope through onCreateViewHolder, then onBindViewHolder fills the views for a position
 * and forwards a tap on the row to the card listener as that position.
 */
package com.galmevo.readings.psychic.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galmevo.readings.psychic.R
import com.galmevo.readings.psychic.model.Horoscope

class CareerLoveAdapter(
    private val mActivity: Activity,
    private val horoscopes: List<Horoscope>?,
    val customAdapterListener: OnCardClickListener
) : RecyclerView.Adapter<CardViewHolder>() {

    /**
     * Twelve ranges in a fixed order; row i shows dateRanges[i], so the horoscope list must be in
     * the same order for each name to get its own range.
     */
    private val dateRanges = ArrayList<String>()

    init {
        dateRanges.add("mar 21 - apr 19")
        dateRanges.add("apr 20 - may 20")
        dateRanges.add("may 21 - jun 20")
        dateRanges.add("jun 21 - jul 22")
        dateRanges.add("jul 23 - aug 22")
        dateRanges.add("aug 23 - sep 22")
        dateRanges.add("sep 23 - oct 22")
        dateRanges.add("oct 23 - nov 21")
        dateRanges.add("nov 22 - dec 21")
        dateRanges.add("dec 22 - jan 19")
        dateRanges.add("jan 20 - feb 18")
        dateRanges.add("feb 19 - mar 20")
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        Glide.with(mActivity).load("file:///android_asset/image_career_love/" + horoscopes?.get(position)?.name?.toLowerCase() + ".png").into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = horoscopes?.get(position)?.name
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = dateRanges[position]
        holder.itemView.setOnClickListener { customAdapterListener?.onCardClick(position) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_horoscope, parent, false)
        return CardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return horoscopes?.size ?: 0
    }
}
