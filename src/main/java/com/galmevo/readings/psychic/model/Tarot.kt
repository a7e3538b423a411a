package com.galmevo.readings.psychic.model

/**
 * One card of a deck's list_card.json; choose is true once the card is picked.
 */
class Tarot(val id: Int? = null, val name: String? = null, var choose: Boolean? = false)
