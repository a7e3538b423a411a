/*
 * Holds one Retrofit instance for the process, backed by a shared OkHttp client with 60-second
 * connect, read and write timeouts, Gson conversion and RxJava 2 call adapters. getClient joins a
 * prefix stored in AppPrefs with parts from MyAppication and the IntentKeys path separator. It
 * refreshes jsonUrl on every call but builds the base URL only while no Retrofit exists. getApi
 * uses it to create HoroscopeApi proxies.
 */
package com.galmevo.readings.psychic.network;

import android.content.Context;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.galmevo.readings.psychic.MyAppication;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ApiClient {

    private static Retrofit retrofit = null;
    public static final ApiClient INSTANCE = new ApiClient();
    /**
     * Only set and read through its accessors; getClient does not use it.
     */
    private static String baseUrl = "";
    private static String jsonUrl = "";

    private static OkHttpClient httpClient;

    static {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient()
                .newBuilder();
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        httpClient = httpClientBuilder.build();
    }

    private ApiClient(){
    }


    public final Retrofit getClient(Context context) {
        MyAppication app = MyAppication.Companion.getInstance();
        // Concatenation turns a missing application into the text "null". With prefix S, apdung()
        // A, separator P and quangcao() Q, the result is SAPQ.txt.
        jsonUrl = AppPrefs.INSTANCE.getString(context, AppPrefs.INSTANCE.getAbiNguonKey()) + (app != null ? app.apdung() : null) + IntentKeys.INSTANCE.getPathSeparator() + (app != null ? app.quangcao() : null) + ".txt";
        // The base URL is fixed by the first build, and later calls reuse it even if the
        // preference has changed.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit
                    .Builder()
                    .baseUrl(AppPrefs.INSTANCE.getString(context, AppPrefs.INSTANCE.getAbiNguonKey()) + (app != null ? app.iphone() : null) + IntentKeys.INSTANCE.getPathSeparator() + (app != null ? app.ungdung() : null) + IntentKeys.INSTANCE.getPathSeparator())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient);
            retrofit = builder.build();
        }
        Retrofit client = retrofit;
        if (client == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return client;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final String getJsonUrl() {
        return jsonUrl;
    }

    /**
     * Passing null makes the next getClient call rebuild with the current preference.
     */
    public final void setClient(Retrofit client) {
        retrofit = client;
    }

    public final void setBaseUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        baseUrl = url;
    }

    

    public final String combineKeyPartsReversed(List<String> parts) {
        Intrinsics.checkParameterIsNotNull(parts, "parts");
        StringBuilder sb = new StringBuilder();
        // Needs at least three parts; parts a, b, c give cba.
        sb.append(parts.get(2));
        sb.append(parts.get(1));
        sb.append(parts.get(0));
        return sb.toString();
    }

    public final void setPlaceholder(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
    }

    public static HoroscopeApi getApi(Context context) {
        
        // Each call creates a new proxy and, through getClient, also refreshes jsonUrl.
        return INSTANCE.getClient(context).create(HoroscopeApi.class);
    }

    public final String combineKeyParts(List<String> parts) {
        Intrinsics.checkParameterIsNotNull(parts, "parts");
        // Needs at least four parts; a, b, c, d give bdca.
        return parts.get(1) + parts.get(3) + parts.get(2) + parts.get(0);
    }
    
}
