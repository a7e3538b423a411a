package com.galmevo.readings.psychic.model

/**
 * The meaning of a card at one reveal position, from info_card/card_<id>.json.
 */
class TarotMeaning(val positionName: String = "", val interpHeader: String = "", val interp: String = "")
