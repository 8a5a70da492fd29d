/*
 * Keeps one preloaded medium-rectangle ad view for a single ad unit id. load() builds and requests
 * a new view only when allowed and a reload is flagged; its listener marks success, or flags a
 * reload again on failure. getAdRectView hands out the cached view if it has loaded and starts
 * loading the next one. getAdRectViewAsync instead returns a fresh, still-loading view that is not
 * cached, and setAllowed(false) drops the cache.
 */
package com.obsadex.adv;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RectModel {
    private AdView mView;
    private String mRectId;
    private Context mContext;
    private boolean isAllowed = true;
    private boolean hasLoaded = false;
    /**
     * Gate for load(): true at start and after a failure or hand-out, false while a request is
     * pending or loaded, so repeated load() calls don't start duplicate requests.
     */
    private boolean isNeedReloaded = true;
    
    public RectModel(Context context, String rectId) {
        mRectId = rectId;
        mContext = context;
    }

    public void load() {
        CommenUtil.loge("RectModel", "load()");
        if(isAllowed && isNeedReloaded) {
            CommenUtil.loge("RectModel", "load() allowed");
            isNeedReloaded = false;
            // The old view's listener is removed so a late callback from it can't change the flags
            // for the new view.
            if (mView != null) {
                mView.setAdListener(null);
                mView = null;
            }
            hasLoaded = false;
            mView = new AdView(mContext);
            mView.setAdUnitId(mRectId);
            mView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    CommenUtil.loge("RectModel", "onAdLoaded");
                    hasLoaded = true;
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    CommenUtil.loge("RectModel", "onAdFailedToLoad:errorCode="+errorCode);
                    isNeedReloaded = true;
                }
            });
            mView.loadAd(adRequest);
        }
    }
    
    /**
     * Example: loaded view A is returned and load() starts B. A second call before B loads finds
     * hasLoaded false, replaces B with a new view C, and returns null. While disallowed, load()
     * does nothing and this returns null.
     */
    public AdView getAdRectView() {
        AdView viewObj = mView;
        isNeedReloaded = true;
        if(hasLoaded) {
            load();// ready for next usage
        } else {
            load();
            viewObj = null;
        }
        return viewObj;
    }
    
    /**
     * The caller owns this view; it has no listener here and may still be loading when returned.
     */
    public AdView getAdRectViewAsync() {
        AdView viewObj = null;
        if(isAllowed) {
            viewObj = new AdView(mContext);
            viewObj.setAdUnitId(mRectId);
            viewObj.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            viewObj.loadAd(adRequest);
        }
        return viewObj;
    }

    public boolean isHasLoaded() {
        return hasLoaded;
    }

    /**
     * Turning off drops the cached view and its listener and marks a reload, so turning back on
     * and calling load() loads again.
     */
    public void setAllowed(boolean isAllowed) {
        this.isAllowed = isAllowed;
        if(!this.isAllowed) {
            if (mView != null) {
                mView.setAdListener(null);
            }
            mView = null;
            hasLoaded = false;
            isNeedReloaded = true;
        }
    }
}
