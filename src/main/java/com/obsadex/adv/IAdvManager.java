/*
 * Declares an ad manager contract: setup with a configuration, create and destroy hooks for each
 * activity, banner and interstitial display, and exit, rate and rectangle-ad dialogs. Several
 * methods take a Runnable for the caller's next step.
 */
package com.obsadex.adv;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface IAdvManager {
	public void init(Context context, AdvConfigure configure);
	
	/**
	 * The two overloads differ only in whether the top view is passed directly or as a layout
	 * resource id.
	 */
	public void onCreate(Activity activity, ViewGroup topView, boolean isNeedSplash);
	public void onCreate(Activity activity, int topViewResourceId, boolean isNeedSplash);

	public void onDestory();

	public void onExit(Activity activity, final Runnable thenOperation);

	public void showBannerAdv(ViewGroup parentContainer);

	/**
	 * @param topActivity
	 * @param noAdvRunnable
	 * @return boolean, if dialog showed
	 */
	public boolean showEnterInterstitialAdv(Activity topActivity, Runnable noAdvRunnable);

	/**
	 * @param activity
	 */
	public void loadInterstitialAdv(Activity activity);
	
	public void showExitDialog(Activity activity, final Runnable thenOperation);
	
	public void exitWithRate(final Activity activity, final Runnable thenOperation);
	
	
	public boolean canShowRateDialog();
	
	/**
	 * 显示广告
	 * @param activity
	 * @param isNeedReplacePreview
	 */
	public void showRectAdvDialogSync(Activity activity, boolean isNeedReplacePreview);

	/**
	 * 显示广告
	 * @param activity
	 * @param isNeedReplacePreview
	 */
	public void showRectAdvDialogAsync(Activity activity, boolean isNeedReplacePreview);

	/**
	 * 显示评价框
	 * @param activity
	 * @param thenOperation
	 */
	public void showRateDialog(final Activity activity, Runnable thenOperation);
	
}
