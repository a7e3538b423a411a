package com.galmevo.readings.psychic.model

/**
 * The ads settings from the server's .txt file: whether ads show, whether the tarot screen reveals
 * a reading by itself and after how many 45 s steps, and the horoscope list's delay in seconds.
 */
class AdsModel(
    val adsEnabled: Boolean = false,
    val autoReveal: Boolean = false,
    val autoRevealDelay: Int = 0,
    val delayTime: Int = 0
)
