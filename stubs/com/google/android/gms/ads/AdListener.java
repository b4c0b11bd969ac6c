// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the callbacks the app overrides.
// Ads are switched off: no stand-in ad ever calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
