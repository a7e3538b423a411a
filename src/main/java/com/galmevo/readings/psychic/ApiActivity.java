package com.galmevo.readings.psychic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import b.b.c.e_2;

import com.galmevo.readings.psychic.network.ApiClient;
import com.galmevo.readings.psychic.model.AdsModel;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.NetworkUtils;

import d.k.b.f_2;
import d.o.d_2;

import e.d0;

import g.k;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Base activity for screens that load data. Subclasses override the empty hooks
 * handlePlainResponse, onRequestUrl and onClick to react to results.
 */
public class ApiActivity extends AppCompatActivity implements View.OnClickListener {
    private c.a.k.a_2 disposables;
    private MediaPlayer clickSound;

    public void handlePlainResponse(String url, String data) {
        f_2.c(url, "url");
        f_2.c(data, "data");
    }

    public void handleResponse(String url, String data, boolean isAds) {
        f_2.c(url, "url");
        f_2.c(data, "data");
        NetworkUtils.INSTANCE.log(getLocalClassName() + " url : " + url);
        NetworkUtils.INSTANCE.log(getLocalClassName() + " data : " + data);
        if (isAds) {
            handleAdsResponse(url, data);
        } else {
            handlePlainResponse(url, data);
        }
    }

    public void handleAdsResponse(String url, String data) {
        f_2.c(url, "url");
        f_2.c(data, "data");
        try {
            MyAppication app = MyAppication.Companion.getInstance();
            if (app != null) {
                // If parsing throws, the catch below swallows it and line 59 is skipped, so a body
                // that cannot be parsed is never saved for restoreAdsModel.
                app.setAdsModel(new e_2().i(data, AdsModel.class));
            }
            AppPrefs appPrefs = AppPrefs.INSTANCE;
            appPrefs.putString2(this, appPrefs.getSaveAdsKey(), data);
        } catch (Exception unused) {
        }
    }

    public void logError(String url, String errorMessage, int code) {
        f_2.c(url, "url");
        f_2.c(errorMessage, "errorMessage");
        NetworkUtils.INSTANCE.log(getLocalClassName() + " getError code : " + code);
        NetworkUtils.INSTANCE.log(getLocalClassName() + " getError url : " + url);
        NetworkUtils.INSTANCE.log(getLocalClassName() + " getError errorMessage : " + errorMessage);
    }

    public void handleError(String url, String errorMessage, int code, boolean isQc) {
        f_2.c(url, "url");
        f_2.c(errorMessage, "errorMessage");
        if (isQc) {
            logQcError();
        } else {
            logError(url, errorMessage, code);
        }
    }

    public void logQcError() {
        NetworkUtils.INSTANCE.log(getLocalClassName() + " getErrorQC");
    }

    /**
     * The call is subscribed only while disposables is set, which happens in onCreate. A call made
     * before onCreate is dropped without any callback.
     */
    public final void request(c.a.e_2<k<d0>> apiCall, boolean is_showloading, boolean isQc) {
        f_2.c(apiCall, "apiCall");
        // onRequestUrl receives the stored source url, not the url of apiCall.
        if (is_showloading) {
            onRequestUrl(AppPrefs.INSTANCE.getString2(this, AppPrefs.INSTANCE.getAbiNguonKey()));
        }
        // When offline, no call is made and the error goes out at once with code 404.
        if (NetworkUtils.INSTANCE.isConnected(this)) {
            // A final copy is needed because the anonymous observer reads it.
            final boolean z = isQc;
            c.a.k.a_2 aVar = this.disposables;
            if (aVar != null) {
                c.a.o.a_2<k<d0>> observer = new c.a.o.a_2<k<d0>>() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void e(Throwable e) {
                        f_2.c(e, "e");
                        // Every stream error resets the shared client to null before the error is
                        // reported.
                        ApiClient.INSTANCE.setClient(null);
                        ApiActivity activity = ApiActivity.this;
                        String string2 = AppPrefs.INSTANCE.getString2(activity, AppPrefs.INSTANCE.getAbiNguonKey());
                        String string = ApiActivity.this.getString(R.string.title_load_data_error);
                        f_2.b(string, "getString(R.string.title_load_data_error)");
                        // Stream errors report the stored source url with code -1, because no
                        // response url exists here.
                        activity.handleError(string2, string, -1, z);
                    }

                    @Override
                    public void f(k<d0> responseBodyResponse) {
                        f_2.c(responseBodyResponse, "responseBodyResponse");
                        // Errors and results from this point on carry the url that was actually
                        // requested.
                        String string2 = responseBodyResponse.f().R().h().toString();
                        f_2.b(string2, "responseBodyResponse.raw…equest().url().toString()");
                        try {
                            String bodyData = null;
                            if (!responseBodyResponse.d()) {
                                handleError(string2, responseBodyResponse.e(), responseBodyResponse.b(), z);
                            } else if (responseBodyResponse.a() == null) {
                                handleError(string2, getString(R.string.title_load_data_error), responseBodyResponse.b(), z);
                            } else {
                                d0 d0Var = (d0) responseBodyResponse.a();
                                if (d0Var != null) {
                                    bodyData = d0Var.M();
                                }
                                if (bodyData == null) {
                                    handleError(string2, getString(R.string.title_load_data_error), -1, z);
                                    return;
                                }
                                try {
                                    // The body must have msgCode, msgContent and result. Only
                                    // msgCode 1 with a result counts as success; otherwise msgCode
                                    // is passed on as the error code. A missing key throws and
                                    // falls into the catch below.
                                    int msgCode = new JSONObject(bodyData).getInt("msgCode");
                                    String msgContent = new JSONObject(bodyData).getString("msgContent");
                                    Object result = new JSONObject(bodyData).get("result");
                                    if (msgCode != 1 || result == null) {
                                        handleError(string2, msgContent, msgCode, z);
                                    } else {
                                        // Only the result part reaches handleResponse, as its
                                        // string form, not the whole body.
                                        handleResponse(string2, result.toString(), z);
                                    }
                                } catch (Exception e) {
                                    // Bodies that are not JSON are only accepted from .txt urls
                                    if (d_2.c(string2, ".txt", false, 2, (Object) null)) {
                                        // The raw body is passed on unchanged here, with no
                                        // msgCode check.
                                        handleResponse(string2, bodyData, z);
                                    } else {
                                        handleError(string2, getString(R.string.title_load_data_error), -1, z);
                                    }
                                }
                            }
                        } catch (IOException e2) {
                            IOException iOException = e2;
                            iOException.printStackTrace();
                            ApiActivity activity = ApiActivity.this;
                            String message = iOException.getMessage();
                            if (message != null) {
                                activity.handleError(string2, message, responseBodyResponse.b(), z);
                            } else {
                                f_2.g();
                                throw null;
                            }
                        }
                    }
                };
                apiCall.i(((c.a.q.a_2) null).a()).d(((c.a.j.b.a_2) null).a()).j(observer);
                // Adding the observer to disposables lets onDestroy dispose it, so a late response
                // does not reach a destroyed activity.
                aVar.d((c.a.k.b_2) observer);
            }
        } else {
            final boolean z2 = isQc;
            // The 404 here is a fixed code for "no connection", not a server reply.
            handleError(AppPrefs.INSTANCE.getString2(this, AppPrefs.INSTANCE.getAbiNguonKey()), getString(R.string.message_connection_fail), 404, z2);
        }
    }

    public final void requestAds() {
        ApiClient apiClient = ApiClient.INSTANCE;
        // isQc is true, so success goes to handleAdsResponse and any failure only reaches
        // logQcError, with no message. The loading hook is skipped.
        request(apiClient.getApi(this).getJson(apiClient.getJsonUrl()), false, true);
    }

    public void showToast(String msg) {
        f_2.c(msg, "msg");
        Toast.makeText(getApplicationContext(), msg, 0).show();
    }

    public void onRequestUrl(String url) {
        f_2.c(url, "url");
    }

    /**
     * Lookup order: the in-memory model first, then the saved string, then the network. Nothing is
     * done when the model is already set.
     */
    public final void restoreAdsModel() {
        boolean z = true;
        MyAppication current = MyAppication.Companion.getInstance();
        if ((current != null ? current.getAdsModel() : null) == null) {
            CharSequence string2 = AppPrefs.INSTANCE.getString2(this, AppPrefs.INSTANCE.getSaveAdsKey());
            if (string2 != null) {
                // A saved string that is null or empty counts as missing and leads to a network
                // request.
                if (string2.length() != 0) {
                    z = false;
                }
            }
            if (!z) {
                MyAppication app = MyAppication.Companion.getInstance();
                if (app != null) {
                    // A saved string that fails to parse is not caught here and propagates to the
                    // caller.
                    app.setAdsModel(new e_2().i(AppPrefs.INSTANCE.getString2(this, AppPrefs.INSTANCE.getSaveAdsKey()), AdsModel.class));
                }
            } else {
                requestAds();
            }
        }
    }

    @Override
    public void onClick(View view) {
        f_2.c(view, "view");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request so that request can register its observers.
        this.disposables = new c.a.k.a_2();
        this.clickSound = MediaPlayer.create(this, R.raw.click);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.a.k.a_2 aVar = this.disposables;
        if (aVar != null) {
            // Disposes every pending request observer of this activity.
            aVar.e();
        }
    }

    public final MediaPlayer getClickSound() {
        return this.clickSound;
    }
}
