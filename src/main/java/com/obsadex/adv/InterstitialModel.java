package com.obsadex.adv;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one interstitial unit so a loaded ad is handed out once and a new load follows.
 */
public class InterstitialModel {
	private String mInterstitialId = "";
	
	private boolean isAllowed = true;
	private boolean hasLoaded = false;
	private boolean isNeedReloaded = true;
	private boolean isRepeatLoadAllowed = false;
	
	private InterstitialAd mEntity;
	
	public InterstitialModel(String interstitialId) {
		this.mInterstitialId = interstitialId;
	}

	public static interface CallBack {
		public void onInterstitialLoaded(InterstitialAd interstitialAd);
	}

	public void load(Activity activity) {
		// Cleared before loading, so further calls keep the pending ad until a failure or a handout
		// sets it again.
		if (isAllowed && isNeedReloaded) {
			isNeedReloaded = false;
			if (mEntity != null) {
				// Detaching the listener stops a stale request from flipping hasLoaded on the new
				// entity.
				mEntity.setAdListener(null);
				mEntity = null;
			}

			hasLoaded = false;
			mEntity = new InterstitialAd(activity);
			mEntity.setAdUnitId(mInterstitialId);

			AdRequest adRequestEntry = new AdRequest.Builder()
			.build();

			// Begin loading your interstitial.
			mEntity.loadAd(adRequestEntry);
			mEntity.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					hasLoaded = true; 
				}

				@Override
				public void onAdFailedToLoad(int errorCode) { 
					isNeedReloaded = true;
				}
			});
		}
	}

	/**
	 * Returns the loaded InterstitialAd, or null (and starts loading) if none is loaded yet.
	 */
	public InterstitialAd getInterstitialAd(Activity activity) {
		InterstitialAd interstitialAd = mEntity;
		// A loaded ad is returned once; afterwards mEntity is reloaded or set to null, so the next
		// call starts fresh.
		if (hasLoaded) {
			isNeedReloaded = true;

			if (isRepeatLoadAllowed) {
				load(activity);
			} else {
				mEntity = null;
				hasLoaded = false;
			}
		} else {
			load(activity);
			// Null means nothing was ready; the caller should fall back, while a load is now in
			// flight.
			interstitialAd = null;
		}
		return interstitialAd;
	}
	
	/**
	 * load interstitial advertisement, according to onInterstitialLoaded to get InterstitialAd
	 */
	public void loadInterstitialAdAsync(Activity activity, final CallBack callBack) {
		if (isAllowed) {
			// A separate local ad, independent of the cached one; its state never touches
			// hasLoaded.
			final InterstitialAd interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId(mInterstitialId);

			AdRequest adRequestEntry = new AdRequest.Builder()
			.build();

			// Begin loading your interstitial.
			interstitialAd.loadAd(adRequestEntry);
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					if (callBack != null) {
						callBack.onInterstitialLoaded(interstitialAd);
					}
				} 
			});
		}
	}
	
	public boolean isHasLoaded() {
		return hasLoaded;
	}

	public void setAllowed(boolean isAllowed) {
		this.isAllowed = isAllowed;

		// Disallowing drops the cached ad and its listener so getInterstitialAd cannot hand it out,
		// and marks a reload for when loading is allowed again.
		if (!isAllowed) {
			if (mEntity != null) {
				mEntity.setAdListener(null);
			}
			mEntity = null;
			hasLoaded = false;
			isNeedReloaded = true;
		}
	}

	/**
	 * 设置是否允许加载成功后再直接重新加载，默认不允许
	 * @param isRepeatLoadAllowed
	 */
	public void setRepeatLoadAllowed(boolean isRepeatLoadAllowed) {
		this.isRepeatLoadAllowed = isRepeatLoadAllowed;
	}

}
