// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd.
// Ads are switched off: it never fills, so nothing is loaded and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        Log.d(TAG, "show: no ad loaded for " + adUnitId);
    }
}
