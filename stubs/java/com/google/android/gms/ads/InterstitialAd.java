// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK, no network, no real ads.
// loadAd follows the fill rule in AdRequest (onAdLoaded or onAdFailedToLoad, posted on the main
// looper). show() on a loaded ad opens a plain full-screen window (a Dialog: an orange box with
// the word "Ad" and a Close button), reports onAdOpened, and reports onAdClosed once that window
// is closed (Close or Back). Each loaded ad shows once; show() before a fill does nothing.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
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
        AdRequest.post(new AdRequest.Outcome() {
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
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(mContext);
        TextView box = new TextView(mContext);
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setTextSize(48);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xFFE65100);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(mContext);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });
        dialog.show();
        if (mAdListener != null) {
            mAdListener.onAdOpened();
        }
    }
}
