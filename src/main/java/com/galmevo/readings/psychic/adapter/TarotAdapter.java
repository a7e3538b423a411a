/*
 * Feeds a RecyclerView with tarot cards. Each row is inflated from row_tarot_card and then bound
 * by loading either the card back or the card's asset image into cardImage with Glide, depending
 * on the card's choose flag. Taps on a row are passed to the OnCardClickListener with the row's
 * position. A null card list counts as zero items.
 */
package com.galmevo.readings.psychic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.galmevo.readings.psychic.R;
import com.galmevo.readings.psychic.model.Tarot;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TarotAdapter
  extends RecyclerView.Adapter<CardViewHolder>
{
  private final Activity activity;
  private final List<Tarot> tarots;
  private final OnCardClickListener listener;

  /**
   * The card list may be null; the activity and the listener must not be.
   */
  public TarotAdapter(Activity mActivity, List<Tarot> tarots, OnCardClickListener customAdapterListener)
  {
    Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
    Intrinsics.checkParameterIsNotNull(customAdapterListener, "customAdapterListener");
    activity = mActivity;
    this.tarots = tarots;
    listener = customAdapterListener;
  }

  public final OnCardClickListener getListener()
  {
    return listener;
  }

  public void onBindViewHolder(CardViewHolder holder, final int position)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");

    List<Tarot> list = tarots;
    Tarot tarot;
    Boolean chosen;

    if (list != null) {
      tarot = list.get(position);
      chosen = tarot != null ? tarot.getChoose() : null;
    } else {
      chosen = null;
    }

    // A missing list, a null card or a null flag ends here with a NullPointerException.
    if (chosen == null) {
      Intrinsics.throwNpe();
      throw null;
    }RequestBuilder request;

    // Cards not yet chosen show their back side
    if (!chosen)
      request = Glide.with(activity).load(R.drawable.ic_card_back);
    else {
      Tarot selected = tarots.get(position);
      request = Glide.with(activity).load("file:///android_asset/image_tarot/" + (selected != null ? selected.getId() : null) + ".jpg");
    }
    Intrinsics.checkExpressionValueIsNotNull(holder.itemView, "holder.itemView");request.into((ImageView)holder.itemView.findViewById(R.id.cardImage));

    // The handler captures position as it was at bind time, so a click reports that value until
    // the row is bound again.
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View it)
      {
        OnCardClickListener clickListener = getListener();
        if (clickListener != null)
          clickListener.onCardClick(position);
      }
    });
  }

  public CardViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tarot_card, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");
    return new CardViewHolder(view);
  }
  public int getItemCount() { List list = tarots;
    return list != null ? list.size() : 0;
  }
}
