// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls, under the names it calls them. A load succeeds at once, a shown interstitial closes at
// once; no network, nothing drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** The stand-in only notes the app's id. */
    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static String applicationId;
}
