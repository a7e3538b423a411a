/*
 * Gives Gson the full ArrayList<HoroscopeMonth> type for parsing the monthly response.
 */
package com.galmevo.readings.psychic.activity

import com.galmevo.readings.psychic.model.HoroscopeMonth
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class HoroscopeMonthListToken : TypeToken<ArrayList<HoroscopeMonth>>()
