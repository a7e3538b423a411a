/*
 * Declares the horoscope endpoints for Retrofit. Paths resolve against the client's base URL, and
 * each call emits the raw Response, so callers read the status and body themselves.
 */
package com.galmevo.readings.psychic.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HoroscopeApi {
    
    @GET("horoscope_month")
    Observable<Response<ResponseBody>> getHoroscopeMonth(@Query("month") String month, @Query("type") String type, @Query("key") String key);

    @GET("horoscope_week")
    Observable<Response<ResponseBody>> getHoroscopeWeek(@Query("type") String type, @Query("key") String key);

    @GET("horoscope_year")
    Observable<Response<ResponseBody>> getHoroscopeYear(@Query("key") String key);

    @GET
    Observable<Response<ResponseBody>> getByUrl(@Url String url);
}
