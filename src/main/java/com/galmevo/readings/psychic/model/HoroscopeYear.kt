/*
 * A sign's yearly reading: key plus overview, career and romantic texts.
 */
package com.galmevo.readings.psychic.model

class HoroscopeYear(val key: String? = null, val overview: String? = null, val career: String? = null, val romantic: String? = null)
