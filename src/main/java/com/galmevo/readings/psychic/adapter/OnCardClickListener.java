/*
 * Callback that receives the adapter position of a tapped card.
 */
package com.galmevo.readings.psychic.adapter;

public interface OnCardClickListener
{
  void onCardClick(int position);
}
