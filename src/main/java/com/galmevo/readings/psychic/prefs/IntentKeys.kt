package com.galmevo.readings.psychic.prefs

/**
 * Names of the Intent extras the screens pass to each other, and the separators the server
 * addresses are built with.
 */
object IntentKeys {
    val separator = "/"
    val pathSeparator = "/"
    val titleKey = "title"
    val typeKey = "type"
    val signKey = "sign"
    val readingTypeKey = "reading_type"
    val tarotIdsKey = "tarot_ids"
    val tarotNamesKey = "tarot_names"
    val positionKey = "position"
    val yourSignKey = "your_sign"
    val partnerSignKey = "partner_sign"
}
