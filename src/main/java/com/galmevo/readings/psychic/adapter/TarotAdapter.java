package com.galmevo.readings.psychic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import b.a.a.c_2;
import b.a.a.i;

import com.galmevo.readings.psychic.R;
import com.galmevo.readings.psychic.ViewIds;
import com.galmevo.readings.psychic.model.Tarot;

import d.k.b.f_2;

import java.util.List;

/**
 * Shows one tarot card per list entry, face down until its Tarot reports it chosen, and forwards
 * taps by position.
 */
public final class TarotAdapter
  extends RecyclerView.Adapter<CardViewHolder>
{
  private final Activity activity;
  private final List<Tarot> tarots;
  private final OnCardClickListener listener;

  /**
   * The card list may be null; the adapter then reports zero items instead of failing.
   */
  public TarotAdapter(Activity mActivity, List<Tarot> tarots, OnCardClickListener customAdapterListener)
  {
    f_2.c(mActivity, "mActivity");
    f_2.c(customAdapterListener, "customAdapterListener");
    activity = mActivity;
    this.tarots = tarots;
    listener = customAdapterListener;
  }

  public final OnCardClickListener getListener()
  {
    return listener;
  }

  /**
   * Binding fails with an exception when the list is null or the entry's choose flag is null,
   * since a card cannot be drawn without knowing its side.
   */
  public void onBindViewHolder(CardViewHolder holder, final int position)
  {
    f_2.c(holder, "holder");

    List<Tarot> list = tarots;
    Tarot CardItemList;
    Boolean reverseStatus;

    if (list != null) {
      CardItemList = list.get(position);
      reverseStatus = CardItemList != null ? CardItemList.getChoose() : null;
    } else {
      reverseStatus = null;
    }

    if (reverseStatus == null) {
      f_2.g();
      throw null;
    }i rm;

    // Cards not yet chosen show their back side
    if (!reverseStatus)
      rm = c_2.t(activity).p(R.drawable.ic_card_back);
    else {
      Tarot selected = tarots.get(position);
      // Chosen cards load their face from the app assets, named by card id, e.g. id 5 gives
      // image_tarot/5.jpg.
      rm = c_2.t(activity).q("file:///android_asset/image_tarot/" + (selected != null ? selected.getId() : null) + ".jpg");
    }
    f_2.b(holder.itemView, "holder.itemView");rm.u0((ImageView)holder.itemView.findViewById(ViewIds.cardImage));

    // The click handler captures the bound position, so it reports the index at bind time, not the
    // current one after list changes.
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View it)
      {
        OnCardClickListener cl = getListener();
        if (cl != null)
          cl.onCardClick(position);
      }
    });
  }

  public CardViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType)
  {
    f_2.c(parent, "parent");
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tarot_card, parent, false);
    f_2.b(view, "view");
    return new CardViewHolder(view);
  }
  /**
   * A null list counts as empty.
   */
  public int getItemCount() { List list = tarots;
    return list != null ? list.size() : 0;
  }
}
