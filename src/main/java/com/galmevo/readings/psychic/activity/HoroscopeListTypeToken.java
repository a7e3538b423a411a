/*
 * Gives Gson the full generic type for parsing the sign list from JSON.
 */
package com.galmevo.readings.psychic.activity;

import com.google.gson.reflect.TypeToken;

import com.galmevo.readings.psychic.model.Horoscope;

import java.util.ArrayList;

public final class HoroscopeListTypeToken extends TypeToken<ArrayList<Horoscope>> {
    HoroscopeListTypeToken() {
    }
}
