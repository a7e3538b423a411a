// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls, under the names it calls them. A load succeeds at once, a shown interstitial closes at
// once; no network, nothing drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void g(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void e(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Whether a load is under way; a stand-in load finishes at once. */
    public boolean c() {
        return false;
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Loads an ad. */
    public void d(AdRequest request) {
        loaded = adUnitId != null;
    }

    /** Shows the loaded ad, which closes at once. */
    public void j() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.f();
        }
    }
}
