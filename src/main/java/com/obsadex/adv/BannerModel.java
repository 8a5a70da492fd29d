/*
 * Builds a smart-banner AdView for one ad unit and adds it to a caller's container. The container
 * is revealed only after an ad loads, and load and failure events are passed to an optional
 * listener. AdvManager creates it in init and sets isAllowed from setAdvEnabled.
 */
package com.obsadex.adv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerModel {
    private Context mContext;
    private boolean isAllowed = true;
    private String mBannerId;

    public BannerModel(Context context,String bannerId) {
        mBannerId=bannerId;
        mContext=context;
    }


    public  void loadBannerAD(final ViewGroup container,final AdListener listener) {
        CommenUtil.loge("AdvManager", "loadBannerAD");
        // A disallowed model or a null container leaves the container untouched and adds no view.
        if (!isAllowed || container == null) {
            CommenUtil.loge("AdvManager", "loadBannerAD-->isAllowed=false");
            return;
        }
        CommenUtil.loge("AdvManager", "loadBannerAD-->isAllowed=true");
        // keep the container hidden until an ad has loaded
        container.setVisibility(View.GONE);
        AdView adView = new AdView(mContext);
        adView.setAdUnitId(mBannerId);
        adView.setAdSize(AdSize.SMART_BANNER);
        // Each call adds a new AdView, so calling it twice on one container adds two banners.
        container.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
                if(listener!=null){
                    listener.onAdLoaded();
                }
            }
            // On failure the container stays hidden.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(listener!=null){
                    listener.onAdFailedToLoad(errorCode);
                }
                CommenUtil.loge("AdvManager", "loadBannerAD-->onAdFailedToLoad:"+errorCode);
            }
        });
        adView.loadAd(adRequest);
    }

    public void setAllowed(boolean isAllowed) {
        this.isAllowed = isAllowed;
    }

}
