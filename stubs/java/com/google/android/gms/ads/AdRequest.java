// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK, no network, no real ads.
// Fill rule of every stand-in load (AdView and InterstitialAd): while AdRequest.fill is true
// (the default) a load fills and onAdLoaded is posted on the main looper; set it to false and
// each load instead posts onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code given to onAdFailedToLoad when a load does not fill. */
    public static final int ERROR_CODE_NO_FILL = 3;
    /** true: every load fills; false: every load fails with ERROR_CODE_NO_FILL. */
    public static boolean fill = true;

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
