/*
 * Shows a star-rating prompt that either reveals a tip for a low rating or opens the store page
 * for a high one, with an optional banner ad at the bottom. showRateDialog builds and shows an
 * instance and keeps it in a static field so dismissAll can close it from anywhere; onDismiss
 * clears that field. Star taps and the exit button all arrive through onClick, and tapping any
 * star turns off future rate prompts in PreferenceModel. The continuation passed in runs after a
 * 4- or 5-star tap or after exit, directly or through the exit interstitial.
 */
package com.obsadex.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    public static boolean isRateExtraButtonEnabled = true;
    /**
     * Read only in the constructor, so changing it affects dialogs built afterward.
     */
    public static boolean isShowRemindButton = true;
    /**
     * Each showRateDialog call overwrites this with the newest dialog; dismissAll and onDismiss
     * act on it.
     */
    private static RateDialog mRateDialog;
    
    /**
     * Continuation run when the flow ends: after a high rating, or after exit when no exit
     * interstitial takes it over.
     */
    private Runnable mThenOperation;
    private Activity mActivity;
    private CheckBox mCheckBox;
    private LinearLayout starContainer;
    private View mStarTip;

    /**
     * The context is cast to Activity, so it must be one; the transparent window background leaves
     * only the layout's own drawing visible.
     */
    public RateDialog(Context context, AdView bottomAdView, Runnable thenDo) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mActivity = (Activity) context;
        mThenOperation = thenDo;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.adv_rate_dialog);
        starContainer = (LinearLayout) findViewById(R.id.adv_rate_star_container);
        // Every child of the star container gets this listener, but onClick only reacts to the
        // five star ids.
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            View star = starContainer.getChildAt(i);
            star.setOnClickListener(this);
        }
        mStarTip = findViewById(R.id.adv_rate_star_tip);
        mCheckBox = (CheckBox) findViewById(R.id.adv_rate_checkbox);
        // INVISIBLE hides the checkbox and its label while keeping their space in the layout.
        if(!isShowRemindButton) {
            mCheckBox.setVisibility(View.INVISIBLE);
            findViewById(R.id.adv_rate_no_more_tips).setVisibility(View.INVISIBLE);
        }
        // The outer ad container becomes visible only when an ad view is supplied.
        if (bottomAdView != null) {
            // show bottom adv
            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.adv_container_layout);
            
            LinearLayout hlayout1 = (LinearLayout) rootLayout.findViewById(R.id.adv_container_layout_1);
            hlayout1.addView(bottomAdView);
            rootLayout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.adv_rate_exit).setOnClickListener(this);
        setOnDismissListener(this);
    }
    
    /**
     * With no store app installed, a generic market URI goes to whatever app handles it, and
     * ActivityNotFoundException reaches the caller if none does; otherwise the web details URL is
     * sent explicitly to the store app's main activity in a new task.
     */
    private void doRateOperation(Context context) {
        PackageInfo info = getVendPackageInfo(context);
        if (info == null) {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    
    /**
     * Returns null when the store package is not installed, because NameNotFoundException is
     * swallowed.
     */
    private PackageInfo getVendPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do
        }
        return pi;
    }
    
    /**
     * For a null or finishing activity nothing is shown, and the continuation never runs.
     */
    public static void showRateDialog(Activity activity, AdView bottomAdView, Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            mRateDialog = new RateDialog(activity, bottomAdView, runnable);
            mRateDialog.show();
        }
    }
    
    /**
     * Any exception from dismiss is printed and ignored; the field is cleared either way.
     */
    public static void dismissAll() {
        try {
            if (mRateDialog != null) {
                mRateDialog.dismiss();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        mRateDialog = null;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the static reference however the dialog is closed, so no closed dialog is kept
        // alive; a newer dialog's reference stays.
        if (mRateDialog == this) mRateDialog = null;
    }
    
    private void onStarSelected(int index) {
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
        // Index comes from onClick, 0 to 4. Example: index 1 selects stars 0 and 1, deselects 2 to
        // 4 and shows the tip, while the dialog stays open and the continuation does not run.
        // Index 3 or 4 goes to the store instead.
        if (index < 3) { // show tips
            for (int i = 0; i < starContainer.getChildCount(); i++) {
                View child = starContainer.getChildAt(i);
                child.setSelected(i > index ? false : true);
            }
            mStarTip.setVisibility(View.VISIBLE);
        } else { // jump to google play page
            // A missing store handler is only logged, so the dialog still closes and the
            // continuation still runs.
            try {
                doRateOperation(getContext());
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            dismissAll();
            mThenOperation.run();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.adv_rate_star_0 == id) {
            onStarSelected(0);
        } else if (R.id.adv_rate_star_1 == id) {
            onStarSelected(1);
        } else if (R.id.adv_rate_star_2 == id) {
            onStarSelected(2);
        } else if (R.id.adv_rate_star_3 == id) {
            onStarSelected(3);
        } else if (R.id.adv_rate_star_4 == id) {
            onStarSelected(4);
        } else if (R.id.adv_rate_exit == id) {
            // The checkbox is consulted only on exit, so ticking it and then tapping a star
            // changes nothing extra.
            dismissAll();
            if (mCheckBox.isChecked()) {
                PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
            }
            if(AdvManager.getInstance().getAdvConfigure().isShowExitAds()) {
                // The interstitial receives the continuation, and a false return means it was not
                // shown, so the continuation runs here instead.
                if(!AdvManager.getInstance().showExitInterstitialAdv(mActivity, mThenOperation, true)) mThenOperation.run();
            } else {
                mThenOperation.run();
            }
        }
    }
}
