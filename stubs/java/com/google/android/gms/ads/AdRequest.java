// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK, no network, no real ads.
// Fill rule of every stand-in load (AdView and InterstitialAd): a load with no ad unit id (null or
// empty) posts onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST); else, while AdRequest.fill is
// true (the default) a load fills and onAdLoaded is posted on the main looper; set it to false and
// each load instead posts onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Error code given to onAdFailedToLoad when a load has no ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** Error code given to onAdFailedToLoad when a load does not fill. */
    public static final int ERROR_CODE_NO_FILL = 3;
    /** true: every load fills; false: every load fails with ERROR_CODE_NO_FILL. */
    public static boolean fill = true;

    private AdRequest() {
    }

    /** What an ad does with the outcome of one of its loads; gives the listener to tell, or null. */
    interface Outcome {
        AdListener settle(boolean fill);
    }

    /**
     * Posts the outcome of one load of the given ad unit on the main looper, fill decided now: the
     * ad's settle step runs first, then the listener it gives (read when the callback runs, as
     * callers may set it after loadAd) gets onAdLoaded or onAdFailedToLoad with the error code.
     */
    static void post(String adUnitId, final Outcome outcome) {
        // A missing ad unit id fails with INVALID_REQUEST here, where the real SDK's loadAd throws
        // IllegalStateException.
        final int error = adUnitId == null || adUnitId.isEmpty() ? ERROR_CODE_INVALID_REQUEST : ERROR_CODE_NO_FILL;
        final boolean fill = AdRequest.fill && error != ERROR_CODE_INVALID_REQUEST;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = outcome.settle(fill);
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
