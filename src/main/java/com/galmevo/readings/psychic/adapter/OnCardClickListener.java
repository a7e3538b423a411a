package com.galmevo.readings.psychic.adapter;

/**
 * Receives the adapter index of the tapped card.
 */
public abstract interface OnCardClickListener
{
  public abstract void onCardClick(int position);
}
