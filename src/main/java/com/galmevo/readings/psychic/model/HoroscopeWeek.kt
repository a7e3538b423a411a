/*
 * One week's reading for a sign, keyed by its day, with text.
 */
package com.galmevo.readings.psychic.model

class HoroscopeWeek(val key: String? = null, val day: String? = null, val content: String? = null)
