/*
 * Shows a given ad view in a dialog with a cancel button. showRectDialog builds the dialog, moves
 * the ad into it and shows it, keeping a static reference so dismissAll can close it; onDismiss
 * clears that reference. Opening the ad also dismisses the dialog.
 */
package com.obsadex.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class RectDialog extends Dialog implements DialogInterface.OnDismissListener {
    
    private static RectDialog mRectDialog;
    
    private ViewGroup mContainer;

    public RectDialog(Context context) {
        super(context, R.style.adv_custom_dialog);
        setContentView(R.layout.adv_show_dialog);
        mContainer = (ViewGroup) findViewById(R.id.rect_container);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(this);
    }
    
    /**
     * A view can have only one parent, so the ad is detached from any earlier container before it
     * is added here, and the container is emptied so it holds just this ad.
     */
    public void setAdView(final AdView adView) {
        if (adView.getParent() != null) {
            ViewGroup vg = (ViewGroup) adView.getParent();
            vg.removeView(adView);
        }
        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        mContainer.addView(adView);
        // This replaces any listener set earlier on the same ad view.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                // let dialog dismiss when the AD page is opened
                dismiss();
            }});
    }
    
    public static void showRectDialog(Activity activity, AdView adView) {
        if (activity != null && !activity.isFinishing()) {
            mRectDialog = new RectDialog(activity);
            mRectDialog.setAdView(adView);
            mRectDialog.show();
        }
    }
    
    /**
     * Any exception from dismiss is printed and ignored, and the reference is cleared regardless.
     */
    public static void dismissAll() {
        try {
            if (mRectDialog != null) {
                mRectDialog.dismiss();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        mRectDialog = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the dialog currently referenced clears the field, so dismissing an older one leaves
        // a newer dialog's reference in place.
        if (mRectDialog == this) mRectDialog = null;
    }
}
