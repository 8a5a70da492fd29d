// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK, no network, no real ads.
// loadAd follows the fill rule in AdRequest (onAdLoaded or onAdFailedToLoad, posted on the main
// looper). show() on a loaded ad starts the stand-in's AdActivity, above all of the app's windows,
// which reports onAdOpened and, once closed, onAdClosed. Each loaded ad shows once; show() before
// a fill does nothing.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    /** Read by AdActivity when it reports. */
    AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.post(mAdUnitId, new AdRequest.Outcome() {
            @Override
            public AdListener settle(boolean fill) {
                mLoaded = fill;
                return mAdListener;
            }
        });
    }

    public void show() {
        if (!mLoaded || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        mLoaded = false;
        AdActivity.shown = this;
        mContext.startActivity(new Intent(mContext, AdActivity.class));
    }
}
