/*
 * Holds one RecyclerView row view; the constructor fails if itemView is null.
 */
package com.galmevo.readings.psychic.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CardViewHolder
  extends RecyclerView.ViewHolder
{
  public CardViewHolder(View itemView)
  {
    super(itemView);
    Intrinsics.checkParameterIsNotNull(itemView, "itemView");
  }
}
