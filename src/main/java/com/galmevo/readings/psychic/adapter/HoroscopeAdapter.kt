/*
 * Binds a list of Horoscope entries to card rows, loading each image from the image_horoscope
 * asset folder by the lower-cased key and showing the key as the title. Rows are inflated from
 * row_horoscope, and a tap reports the row's position to the card listener.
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

class HoroscopeAdapter(
    private val mActivity: Activity,
    private val horoscopes: List<Horoscope>?,
    val customAdapterListener: OnCardClickListener
) : RecyclerView.Adapter<CardViewHolder>() {
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        Glide.with(mActivity).load("file:///android_asset/image_horoscope/" + horoscopes?.get(position)?.key?.toLowerCase() + ".png").into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = horoscopes?.get(position)?.key
        // The position is captured when the row is bound, and that value is what the listener
        // receives.
        holder.itemView.setOnClickListener { customAdapterListener?.onCardClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_horoscope, parent, false)
        return CardViewHolder(view)
    }

    /**
     * A null list counts as empty, so no rows are shown.
     */
    override fun getItemCount(): Int {
        return horoscopes?.size ?: 0
    }
}
