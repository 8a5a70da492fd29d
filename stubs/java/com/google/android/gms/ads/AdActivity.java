// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK, no real ads. The activity in
// which a stand-in InterstitialAd shows (declared in the manifest, as the SDK asks): a plain
// full-screen orange box with the word "Ad" and a Close button. It reports onAdOpened to the ad's
// listener when it starts, and onAdClosed when it finishes (Close or Back).
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    /** The interstitial whose show() started this activity last. */
    static InterstitialAd shown;
    private InterstitialAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = shown;
        FrameLayout root = new FrameLayout(this);
        TextView box = new TextView(this);
        box.setText("Ad");
        box.setTextColor(Color.WHITE);
        box.setTextSize(48);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xFFE65100);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
        if (mAd != null && mAd.mAdListener != null) {
            mAd.mAdListener.onAdOpened();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        boolean open = !isFinishing();
        super.finish();
        if (open && mAd != null && mAd.mAdListener != null) {
            mAd.mAdListener.onAdClosed();
        }
    }
}
