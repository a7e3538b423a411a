package com.galmevo.readings.psychic.network;

import c.a.e_2;

import e.d0;

import g.k;
import g.p.f_2;
import g.p.t;
import g.p.x;

/**
 * Endpoints are relative to the client's base URL, and each query value is sent as a parameter.
 */
public interface HoroscopeApi {
    
    @f_2("horoscope_month")
    e_2<k<d0>> getHoroscopeMonth(@t("month") String month, @t("type") String type, @t("key") String key);

    @f_2("horoscope_week")
    e_2<k<d0>> getHoroscopeWeek(@t("type") String type, @t("key") String key);

    @f_2("horoscope_year")
    e_2<k<d0>> getHoroscopeYear(@t("key") String key);

    /**
     * Fetches an absolute URL, bypassing the base URL.
     */
    @f_2
    e_2<k<d0>> getByUrl(@x String url);
}
