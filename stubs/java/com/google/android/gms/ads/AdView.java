// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK, no network, no real ads.
// loadAd follows the fill rule in AdRequest: on fill it shows a plain placeholder (a coloured box
// with the word "Ad") and posts onAdLoaded on the main looper, else it posts onAdFailedToLoad.
// A tap on the placeholder reports onAdOpened (the real ad page is not there).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.post(mAdUnitId, new AdRequest.Outcome() {
            @Override
            public AdListener settle(boolean fill) {
                if (fill) {
                    showPlaceholder();
                }
                return mAdListener;
            }
        });
    }

    private void showPlaceholder() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // With no size set this falls back to full width and 50 dp, where the real SDK's loadAd
        // throws.
        int w = mAdSize == null || mAdSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (mAdSize.width * density);
        int h = (int) ((mAdSize == null ? 50 : mAdSize.height) * density);
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setTextSize(20);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xFF2E7D32);
        box.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) {
                    mAdListener.onAdOpened();
                }
            }
        });
        addView(box, new LayoutParams(w, h));
    }
}
