/*
 * One sign's key, name and text, as Gson reads and writes it.
 */
package com.galmevo.readings.psychic.model

class Horoscope(val key: String? = null, val name: String? = null, val content: String? = null)
