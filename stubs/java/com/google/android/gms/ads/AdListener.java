// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK. Callbacks the stand-in
// AdView and InterstitialAd report; every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
