/*
 * Base activity that runs Rx network calls and routes each result either to an ads handler or to
 * an overridable plain handler. request checks connectivity, subscribes the call on the io
 * scheduler and delivers results on the main thread. Each body is unwrapped from a JSON envelope
 * with msgCode, msgContent and result fields before it reaches handleResponse. Failures go to
 * handleError, which logs them. The parsed AdsModel is cached on the application object and saved
 * as a raw string in AppPrefs, so restoreAdsModel can rebuild it without a network call.
 * Subscriptions live in a CompositeDisposable that exists only between onCreate and onDestroy.
 */
package com.galmevo.readings.psychic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import com.galmevo.readings.psychic.network.ApiClient;
import com.galmevo.readings.psychic.model.AdsModel;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.IOException;

import org.json.JSONObject;

public class ApiActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate and disposed in onDestroy; request does nothing online while this is
     * null, so calls made before onCreate are silently dropped.
     */
    private CompositeDisposable disposables;
    private MediaPlayer clickSound;

    /**
     * Empty hook for non-ads payloads; a subclass overrides it to use data, which is the unwrapped
     * result field or, for .txt urls, the raw body.
     */
    public void handlePlainResponse(String url, String data) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

    /**
     * The flag is filled from request's isQc argument, so every call made with isQc true, such as
     * requestAds, lands in handleAdsResponse.
     */
    public void handleResponse(String url, String data, boolean isAds) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(data, "data");
        NetworkUtils.INSTANCE.log(getLocalClassName() + " url : " + url);
        NetworkUtils.INSTANCE.log(getLocalClassName() + " data : " + data);
        if (isAds) {
            handleAdsResponse(url, data);
        } else {
            handlePlainResponse(url, data);
        }
    }

    public void handleAdsResponse(String url, String data) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(data, "data");
        // Parsing and saving share one try, so any exception from either is dropped without
        // logging.
        try {
            MyAppication app = MyAppication.Companion.getInstance();
            if (app != null) {
                // If parsing throws, the catch below swallows it and the save below is skipped, so
                // a body that cannot be parsed is never saved for restoreAdsModel.
                app.setAdsModel(new Gson().fromJson(data, AdsModel.class));
            }
            AppPrefs appPrefs = AppPrefs.INSTANCE;
            // The raw string rather than the parsed object is stored, and restoreAdsModel parses
            // it again with Gson.
            appPrefs.putString(this, appPrefs.getSaveAdsKey(), data);
        } catch (Exception unused) {
        }
    }

    public void logError(String url, String errorMessage, int code) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        NetworkUtils.INSTANCE.log(getLocalClassName() + " getError code : " + code);
        NetworkUtils.INSTANCE.log(getLocalClassName() + " getError url : " + url);
        NetworkUtils.INSTANCE.log(getLocalClassName() + " getError errorMessage : " + errorMessage);
    }

    /**
     * isQc errors log only a fixed tag; url, message and code are discarded for them.
     */
    public void handleError(String url, String errorMessage, int code, boolean isQc) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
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
     * showLoading only fires the onRequestUrl hook with the stored AbiNguonKey url; nothing here
     * shows a loading view.
     */
    public final void request(Observable<Response<ResponseBody>> apiCall, boolean showLoading, boolean isQc) {
        Intrinsics.checkParameterIsNotNull(apiCall, "apiCall");
        if (showLoading) {
            onRequestUrl(AppPrefs.INSTANCE.getString(this, AppPrefs.INSTANCE.getAbiNguonKey()));
        }
        if (NetworkUtils.INSTANCE.isNetworkAvailable(this)) {
            if (disposables != null) {
                DisposableObserver<Response<ResponseBody>> observer = new DisposableObserver<Response<ResponseBody>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        // The shared client is cleared before the error is reported.
                        ApiClient.INSTANCE.setClient(null);
                        ApiActivity activity = ApiActivity.this;
                        // A Throwable carries no response, so the url reported here is the stored
                        // AbiNguonKey value, not the url that failed.
                        String sourceUrl = AppPrefs.INSTANCE.getString(activity, AppPrefs.INSTANCE.getAbiNguonKey());
                        String message = ApiActivity.this.getString(R.string.title_load_data_error);
                        Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.title_load_data_error)");
                        activity.handleError(sourceUrl, message, -1, isQc);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBodyResponse) {
                        Intrinsics.checkParameterIsNotNull(responseBodyResponse, "responseBodyResponse");
                        // Taken from the underlying OkHttp request, so it is the final url the
                        // server answered.
                        String url = responseBodyResponse.raw().request().url().toString();
                        Intrinsics.checkExpressionValueIsNotNull(url, "responseBodyResponse.raw…equest().url().toString()");
                        try {
                            String bodyData = null;
                            if (!responseBodyResponse.isSuccessful()) {
                                handleError(url, responseBodyResponse.message(), responseBodyResponse.code(), isQc);
                            } else if (responseBodyResponse.body() == null) {
                                handleError(url, getString(R.string.title_load_data_error), responseBodyResponse.code(), isQc);
                            } else {
                                ResponseBody body = responseBodyResponse.body();
                                if (body != null) {
                                    // ResponseBody.string() reads the whole stream once and can
                                    // throw IOException, which the outer catch handles.
                                    bodyData = body.string();
                                }
                                if (bodyData == null) {
                                    handleError(url, getString(R.string.title_load_data_error), -1, isQc);
                                    return;
                                }
                                try {
                                    // For a body such as
                                    // {"msgCode":1,"msgContent":"ok","result":{"a":2}} the handler
                                    // gets the text {"a":2}; with msgCode 0 it gets handleError
                                    // with msgContent and code 0. A missing key or non-JSON text
                                    // throws and falls to the catch below.
                                    int msgCode = new JSONObject(bodyData).getInt("msgCode");
                                    String msgContent = new JSONObject(bodyData).getString("msgContent");
                                    Object result = new JSONObject(bodyData).get("result");
                                    if (msgCode != 1 || result == null) {
                                        handleError(url, msgContent, msgCode, isQc);
                                    } else {
                                        handleResponse(url, result.toString(), isQc);
                                    }
                                } catch (Exception e) {
                                    // Bodies that are not JSON are only accepted from .txt urls
                                    if (StringsKt.endsWith(url, ".txt", false)) {
                                        // The whole unparsed body is passed on; the match is
                                        // case-sensitive, so a url ending in .TXT is treated as an
                                        // error.
                                        handleResponse(url, bodyData, isQc);
                                    } else {
                                        handleError(url, getString(R.string.title_load_data_error), -1, isQc);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ApiActivity activity = ApiActivity.this;
                            String message = e.getMessage();
                            if (message != null) {
                                activity.handleError(url, message, responseBodyResponse.code(), isQc);
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                    }
                };
                // Work runs on the io scheduler and callbacks on the main thread, so the handlers
                // may touch views and show toasts.
                apiCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
                // Registering the observer lets onDestroy cancel it, so callbacks stop after the
                // activity is destroyed.
                disposables.add(observer);
            }
        } else {
            // Offline requests never reach the network and are reported with code 404 and the
            // connection failure message.
            handleError(AppPrefs.INSTANCE.getString(this, AppPrefs.INSTANCE.getAbiNguonKey()), getString(R.string.message_connection_fail), 404, isQc);
        }
    }

    /**
     * Passes showLoading false and isQc true, so success goes to handleAdsResponse and any failure
     * only to logQcError.
     */
    public final void requestAds() {
        ApiClient apiClient = ApiClient.INSTANCE;
        request(apiClient.getApi(this).getByUrl(apiClient.getJsonUrl()), false, true);
    }

    public void showToast(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        // Uses the application context so the toast does not hold this activity.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty hook called from request when showLoading is true.
     */
    public void onRequestUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
    }

    /**
     * Does nothing when the application already holds a model. Otherwise a non-empty saved string
     * is parsed without a network call; a null or empty one triggers requestAds, whose reply fills
     * the model asynchronously.
     */
    public final void restoreAdsModel() {
        boolean missing = true;
        MyAppication current = MyAppication.Companion.getInstance();
        if ((current != null ? current.getAdsModel() : null) == null) {
            CharSequence saved = AppPrefs.INSTANCE.getString(this, AppPrefs.INSTANCE.getSaveAdsKey());
            if (saved != null) {
                if (saved.length() != 0) {
                    missing = false;
                }
            }
            if (!missing) {
                MyAppication app = MyAppication.Companion.getInstance();
                if (app != null) {
                    // The saved string is read again here; a malformed value makes Gson throw,
                    // since no catch surrounds this call.
                    app.setAdsModel(new Gson().fromJson(AppPrefs.INSTANCE.getString(this, AppPrefs.INSTANCE.getSaveAdsKey()), AdsModel.class));
                }
            } else {
                requestAds();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.disposables = new CompositeDisposable();
        // MediaPlayer.create returns null when the player cannot be prepared, which is why
        // onDestroy checks before releasing.
        this.clickSound = MediaPlayer.create(this, R.raw.click);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Disposing cancels every registered request still in flight, so no handler runs on a
            // destroyed activity.
            disposables.dispose();
        }
        if (this.clickSound != null) {
            // Frees the native player; it is not set to null afterwards, so getClickSound returns
            // a released player after this point.
            this.clickSound.release();
        }
    }

    /**
     * May return null if the sound failed to load in onCreate.
     */
    public final MediaPlayer getClickSound() {
        return this.clickSound;
    }
}
