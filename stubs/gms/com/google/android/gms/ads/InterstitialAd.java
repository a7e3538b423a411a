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

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A stand-in load finishes at once. */
    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, which calls onAdLoaded after a load, this stub never calls it.
        loaded = adUnitId != null;
    }

    /** The shown ad closes at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
