/*
 * Application subclass that installs multidex, builds two server address strings from native
 * string parts at startup and stores them in ApiClient, and runs one interstitial ad. Whether ads
 * are on comes from an AdsModel held in memory or else saved as JSON in AppPrefs. refreshAdState
 * recomputes this flag on setAdsModel, in onCreate, on each showInterstitial and on the listener's
 * click callback. initAds must be called after onCreate has set the flag, to create and load the
 * ad. showInterstitial then counts requests in prefs, shows the ad when shouldShowAd passes, and
 * the listener reloads after a close or a first failure.
 */
package com.galmevo.readings.psychic;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.galmevo.readings.psychic.model.AdsModel;
import com.galmevo.readings.psychic.network.ApiClient;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;
import com.galmevo.readings.psychic.prefs.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.Calendar;

public final class MyAppication extends Application {

    /**
     * Callback for showInterstitial: onAdCompleted runs on each call, onAdSkipped runs when a
     * shown ad is closed.
     */
    public interface AdCompletionListener {
        void onAdCompleted();

        void onAdSkipped();
    }

    /**
     * Set in onCreate and null before that, so getInstance must not be relied on earlier.
     */
    private static MyAppication instance;
    public static final Companion Companion = new Companion();
    /**
     * Cached result of refreshAdState, read by onCreate, initAds and shouldShowAd.
     */
    private boolean adsEnabled;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed as soon as the base context is attached, before onCreate, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }

    /**
     * These native methods return string parts from the library loaded in the static block and
     * cannot run before that load.
     */
    public final native String start();

    public final native String quangcao();

    public final native String ungdung();

    public final native String duoi();

    public final native String endlin();

    public final native String apdung();

    public final native String iphone();

    private AdsModel adsModel;

    public final AdsModel getAdsModel() {
        return adsModel;
    }

    public final void setAdsModel(AdsModel adsModel) {
        this.adsModel = adsModel;
        refreshAdState();
    }

    public final boolean isAdsEnabled() {
        return adsEnabled;
    }

    public final boolean isAutoRevealEnabled() {
        // With no model held, auto reveal is off, and the two getters below return 0.
        return adsModel != null && adsModel.getAutoReveal();
    }

    public final int getAutoRevealDelay() {
        return adsModel != null ? adsModel.getAutoRevealDelay() : 0;
    }

    public final int getDelayTime() {
        return adsModel != null ? adsModel.getDelayTime() : 0;
    }

    public final native String footerID();

    public final native String ghhdfgd();

    public final native String fullID();

    /**
     * Ads are on only when the settings say so: the ones held in memory, or else the ones saved
     * under save_ads. With neither, ads are off.
     */
    public final void refreshAdState() {
        AdsModel model = adsModel;
        if (model == null) {
            AppPrefs appPrefs = AppPrefs.INSTANCE;
            String saved = appPrefs.getString(this, appPrefs.getSaveAdsKey());
            // An empty saved string means nothing was stored. A non-empty one is parsed as
            // AdsModel JSON, and Gson throws if it is malformed. The parsed model is not kept in
            // adsModel, so each call reads prefs again.
            if (saved.length() != 0) {
                model = new Gson().fromJson(saved, AdsModel.class);
            }
        }
        adsEnabled = model != null && model.getAdsEnabled();
    }

    /**
     * Starts at 5; in this class only its getter and setter touch it.
     */
    private int adFrequency = 5;

    /**
     * Changed only through setAdsLoaded; none of the ad callbacks here set it.
     */
    private boolean adsLoaded;

    public final int getAdFrequency() {
        return adFrequency;
    }

    public final void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public final boolean isAdsLoaded() {
        return adsLoaded;
    }

    public final void setAdsLoaded(boolean adsLoaded) {
        this.adsLoaded = adsLoaded;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ApiClient apiClient = ApiClient.INSTANCE;
        IntentKeys intentKeys = IntentKeys.INSTANCE;
        NetworkUtils networkUtils = NetworkUtils.INSTANCE;
        
        // Initialize base URL
        String baseUrl = start() + intentKeys.getSeparator() + intentKeys.getSeparator() + apdung() + "." 
            + apiClient.combineKeyPartsReversed(networkUtils.splitOnDot(ghhdfgd())) 
            + "." + duoi() + intentKeys.getSeparator();
        apiClient.setBaseUrl(baseUrl);

        // Initialize placeholder
        String placeholder = start() + intentKeys.getSeparator() + intentKeys.getSeparator() + apdung() + "." 
            + apiClient.combineKeyParts(networkUtils.splitOnDot(sdfsdfsdg())) 
            + "." + endlin() + intentKeys.getSeparator();
        apiClient.setPlaceholder(placeholder);

        AppPrefs appPrefs = AppPrefs.INSTANCE;
        CharSequence savedUrl = appPrefs.getString(this, appPrefs.getAbiNguonKey());
        // The base URL is written only when the stored value is null or empty, so a value already
        // saved is kept even if the computed one differs.
        if (savedUrl == null || savedUrl.length() == 0) {
            appPrefs.putString(this, appPrefs.getAbiNguonKey(), apiClient.getBaseUrl());
        }

        refreshAdState();
        // MobileAds is initialised only if ads are enabled at launch; a later switch to enabled
        // does not initialise it here.
        if (adsEnabled) {
            MobileAds.initialize(this, getString(R.string.app_unit_id));
        }
    }

    public final native String sdfsdfsdg();

    /**
     * Allows one reload after a failed load; showInterstitial clears it when an ad is shown.
     */
    private boolean adFailed;
    private InterstitialAd interstitialAd;
    private AdCompletionListener adCloseListener;

    public final void initAds(Context context) {
        if (!adsEnabled) {
            return;
        }
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        // Stamps a first show time, so the 150-second gap in shouldShowAd counts from the first
        // initAds call. Without it the difference would be measured from zero and always pass.
        if (appPrefs.getLong(this, appPrefs.getTimeShowFullKey()) == 0L) {
            appPrefs.putLong(this, appPrefs.getTimeShowFullKey(), System.currentTimeMillis());
        }
        // Only the first call creates the ad and its listener; later calls do nothing, even with
        // another context.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(fullID());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (adCloseListener != null) {
                        adCloseListener.onAdSkipped();
                    }
                    // A fresh ad is requested after each close, so one can be ready for the next
                    // showInterstitial.
                    MyAppication.reloadAd(MyAppication.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Only the first failure triggers a reload; later failures are ignored until
                    // showInterstitial resets adFailed.
                    if (!isAdFailed(MyAppication.this)) {
                        setAdFailed(MyAppication.this, true);
                        MyAppication.reloadAd(MyAppication.this);
                    }
                }

                @Override
                public void l() {
                    super.l();
                    AppPrefs prefs = AppPrefs.INSTANCE;
                    int clicks = prefs.getInt(MyAppication.this, prefs.getCountClickKey());
                    prefs.putInt(MyAppication.this, prefs.getCountClickKey(), clicks + 1);
                    prefs.putLong(MyAppication.this, prefs.getTimeClickKey(), Calendar.getInstance().getTimeInMillis());
                    MyAppication.this.refreshAdState();
                }
            });
            loadAd();
        }
    }

    public static final MyAppication getInstance() {
        return instance;
    }

    public static final void reloadAd(MyAppication app) {
        app.loadAd();
    }

    public static final boolean isAdFailed(MyAppication app) {
        return app.adFailed;
    }

    public static final void setAdFailed(MyAppication app, boolean failed) {
        app.adFailed = failed;
    }

    public static final AdCompletionListener getAdCloseListener(MyAppication app) {
        return app.adCloseListener;
    }

    /**
     * Starts a request only when the ad object exists and is neither loading nor loaded, so loads
     * are not repeated.
     */
    private void loadAd() {
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            if (!ad.isLoading()) {
                if (!ad.isLoaded()) {
                    AdRequest request = new AdRequest.Builder().build();
                    ad.loadAd(request);
                }
            }
        }
    }

    /**
     * Every call counts as one request. The counter resets to 0 and the show time is stamped only
     * when an ad is shown. Example: with network and a loaded ad, the third call at least 150 s
     * after the last show displays it. The listener's onAdCompleted runs either way, so the tap
     * goes on whether or not an ad shows.
     */
    public final void showInterstitial(AdCompletionListener adCloseListener) {
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        int count = appPrefs.getInt(this, appPrefs.getCountAdsKey());
        appPrefs.putInt(this, appPrefs.getCountAdsKey(), count + 1);
        refreshAdState();
        if (shouldShowAd()) {
            // Re-arms the single retry for the next load failure.
            adFailed = false;
            this.adCloseListener = adCloseListener;
            if (interstitialAd != null) {
                interstitialAd.show();
            }
            // Called right after show() returns, not when the ad closes; onAdSkipped follows later
            // from onAdClosed.
            adCloseListener.onAdCompleted();
            appPrefs.putInt(this, appPrefs.getCountAdsKey(), 0);
            appPrefs.putLong(this, appPrefs.getTimeShowFullKey(), System.currentTimeMillis());
            return;
        }
        // No ad this time, so a load is started for a later call.
        loadAd();
        adCloseListener.onAdCompleted();
    }

    // An ad is shown only after at least 3 requests and 150 seconds since the last one
    private boolean shouldShowAd() {
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        long now = System.currentTimeMillis();
        long timeDifference = now - appPrefs.getLong(this, appPrefs.getTimeShowFullKey());
        // Network, ad presence and load state are checked before the count and time. Example: with
        // a loaded ad, a count of 3 and 149 s gives false; 3 and 150 s gives true.
        if (!NetworkUtils.INSTANCE.isNetworkAvailable(this)) {
            return false;
        }
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            return false;
        }
        boolean isLoaded = ad.isLoaded();
        if (!isLoaded) {
            return false;
        }
        int displayCount = appPrefs.getInt(this, appPrefs.getCountAdsKey());
        return displayCount >= 3 && timeDifference >= 150000L && adsEnabled;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the same static instance, which is null before onCreate.
         */
        public final synchronized MyAppication getInstance() {
            return MyAppication.getInstance();
        }
    }

    static {
        // Runs when the class initialises, before any native method here can be called.
        System.loadLibrary("adadss");
    }
}
