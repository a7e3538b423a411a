package com.galmevo.readings.psychic.activity;

import b.b.c.x.a_2;

import com.galmevo.readings.psychic.model.Horoscope;

import java.util.ArrayList;

/**
 * Holds the generic list type for the JSON parser, which erasure would otherwise lose.
 */
public final class HoroscopeListTypeToken extends a_2<ArrayList<Horoscope>> {
    HoroscopeListTypeToken() {
    }
}
