// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls, under the names it calls them. A load succeeds at once, a shown interstitial closes at
// once; no network, nothing drawn.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The banner was clicked. */
    public void i() {
    }

    /** The interstitial was clicked. */
    public void l() {
    }
}
