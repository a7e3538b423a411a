/*
 * One month's reading for a sign: key, month name and text.
 */
package com.galmevo.readings.psychic.model

class HoroscopeMonth(val key: String? = null, val month: String? = null, val content: String? = null)
