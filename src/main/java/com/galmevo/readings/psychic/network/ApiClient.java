package com.galmevo.readings.psychic.network;

import android.content.Context;

import b.c.a.a.a.g_2;

import com.galmevo.readings.psychic.MyAppication;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;

import d.k.b.f_2;

import e.x;

import g.l;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Builds and holds one shared Retrofit client for the horoscope service.
 */
public final class ApiClient {

    private static l retrofit = null;
    public static final ApiClient INSTANCE = new ApiClient();
    private static String baseUrl = "";
    private static String jsonUrl = "";

    private static x httpClient;

    static {
        // All connection, read and write timeouts are 60 seconds.
        x.b_2 httpClientBuilder = new x()
                .v();
        httpClientBuilder.b(60, TimeUnit.SECONDS);
        httpClientBuilder.c(60, TimeUnit.SECONDS);
        httpClientBuilder.d(60, TimeUnit.SECONDS);
        httpClient = httpClientBuilder.a();
    }

    private ApiClient(){
    }


    public final l getClient2(Context context) {
        MyAppication app = MyAppication.Companion.getInstance();
        // Recomputed on every call from the stored source prefix, so a changed prefix shows up in
        // jsonUrl immediately.
        jsonUrl = AppPrefs.INSTANCE.getString2(context, AppPrefs.INSTANCE.getAbiNguonKey()) + (app != null ? app.apdung() : null) + IntentKeys.INSTANCE.getPathSeparator() + (app != null ? app.quangcao() : null) + ".txt";
        // The base URL is fixed when the client is first built; later changes to the stored prefix
        // do not reach it unless setClient resets the client.
        if (retrofit == null) {
            l.b_2 mg = new l
                    .b_2()
                    .c(AppPrefs.INSTANCE.getString2(context, AppPrefs.INSTANCE.getAbiNguonKey()) + (app != null ? app.iphone() : null) + IntentKeys.INSTANCE.getPathSeparator() + (app != null ? app.ungdung() : null) + IntentKeys.INSTANCE.getPathSeparator())
                    .b(g.o.a.a_2.d())
                    .a(g_2.d())
                    .g(httpClient);
            retrofit = mg.e();
        }
        l client = retrofit;
        if (client == null) {
            f_2.g();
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

    public final void setClient(l client) {
        retrofit = client;
    }

    public final void setBaseUrl(String url) {
        f_2.c(url, "<set-?>");
        baseUrl = url;
    }

    

    /**
     * Joins the first three parts in reverse order, e.g. [a, b, c] gives "cba". Needs at least
     * three entries.
     */
    public final String combineKeyPartsReversed(List<String> adssda) {
        f_2.c(adssda, "adssda");
        StringBuilder sb = new StringBuilder();
        sb.append(adssda.get(2));
        sb.append(adssda.get(1));
        sb.append(adssda.get(0));
        return sb.toString();
    }

    public final void setPlaceholder(String value) {
        f_2.c(value, "<set-?>");
    }

    public final HoroscopeApi getApi(Context context) {
        
        return getClient2(context).d(HoroscopeApi.class);
    }

    /**
     * Joins parts in the order 1, 3, 2, 0, e.g. [a, b, c, d] gives "bdca". Needs at least four
     * entries.
     */
    public final String combineKeyParts(List<String> adssda) {
        f_2.c(adssda, "adssda");
        return adssda.get(1) + adssda.get(3) + adssda.get(2) + adssda.get(0);
    }
    
}
