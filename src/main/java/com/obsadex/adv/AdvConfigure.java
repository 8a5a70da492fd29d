/*
 * Holds the ad switches and timings, with defaults set on the fields and setters that each return
 * the same object so calls can be chained. AdvManager.init copies the durations, rate probability,
 * start-repeat, rate-ad, enabled, always-enter, log and rate-dialog button flags once. Changing
 * those on this object afterwards does not reach the manager until init runs again. The rect,
 * interstitial, first-show and repeat-load flags are instead read from the stored object each time
 * AdvManager.setAdvEnabled runs.
 */
package com.obsadex.adv;

public class AdvConfigure {

    private boolean isAdvEnabled = true;
    private boolean isRectAdvEnabled = true;
    private boolean isInterstitialAdvEnabled = true;
    private boolean isInterstitialRepeatLoadAllowed = true;
    /**
     * Only matters on the first start. AdvManager.setAdvEnabled allows repeat interstitial loading
     * when the app is not on its first start or this flag is true, so the default false turns
     * repeat loading off for that first run alone.
     */
    private boolean isInterstitialFirstRepeatLoadAllowed = false;
    private boolean isRateExtraButtonVisible = true;
    /**
     * Milliseconds the small or full loading dialog stays up before a rect dialog or interstitial
     * is shown; the default 2000 gives a two-second wait.
     */
    private int mLoadingDialogDuration = 2000;
    /**
     * Milliseconds the leaving dialog stays up after an exit interstitial closes, before the exit
     * action runs.
     */
    private int mLeavingDialogDuration = 2000;
    /**
     * Left at the Java default of false, so logging through CommenUtil is off unless
     * setLogEnabled(true) is called before init.
     */
    private boolean isLogEnabled;
    private boolean isStartAdvRepeatEnabled = true;
    /**
     * With the default false, the rect model is disallowed during the first start; on later starts
     * this flag has no effect.
     */
    private boolean  isRectFirstShow=false;
    /**
     * Same rule as the rect flag, applied to whether the interstitial model is allowed on the
     * first start.
     */
    private boolean isInterstitialFirstShow=false;
    private boolean isShowRemindButton=false;
    private boolean isShowRateAdv=false;
    /**
     * When true, each exit through AdvManager.onExit clears the enter-ad markers, so the opening
     * ad can appear again on the next onCreate call.
     */
    private boolean isAwaysShowEnterAdv=false;
    private boolean isShowExitAds=true;
    /**
     * Compared as random.nextInt(100) < probability*100, so 1 always passes, 0 never does,
     * and 0.5 passes for draws 0 to 49.
     */
    private float  mRateProbability=1;

    public boolean isAdvEnabled() {
        return isAdvEnabled;
    }

    public AdvConfigure setAdvEnabled(boolean advEnabled) {
        isAdvEnabled = advEnabled;
        return this;
    }

    public boolean isRectAdvEnabled() {
        return isRectAdvEnabled;
    }

    public AdvConfigure setRectAdvEnabled(boolean rectAdvEnabled) {
        isRectAdvEnabled = rectAdvEnabled;
        return this;
    }

    public boolean isInterstitialAdvEnabled() {
        return isInterstitialAdvEnabled;
    }

    public AdvConfigure setInterstitialAdvEnabled(boolean interstitialAdvEnabled) {
        isInterstitialAdvEnabled = interstitialAdvEnabled;
        return this;
    }

    public boolean isInterstitialRepeatLoadAllowed() {
        return isInterstitialRepeatLoadAllowed;
    }

    public AdvConfigure setInterstitialRepeatLoadAllowed(boolean interstitialRepeatLoadAllowed) {
        isInterstitialRepeatLoadAllowed = interstitialRepeatLoadAllowed;
        return this;
    }

    public boolean isRateExtraButtonVisible() {
        return isRateExtraButtonVisible;
    }

    public AdvConfigure setRateExtraButtonVisible(boolean rateExtraButtonVisible) {
        isRateExtraButtonVisible = rateExtraButtonVisible;
        return this;
    }

    public int getLoadingDialogDuration() {
        return mLoadingDialogDuration;
    }

    public AdvConfigure setLoadingDialogDuration(int loadingDialogDuration) {
        mLoadingDialogDuration = loadingDialogDuration;
        return this;
    }

    public int getLeavingDialogDuration() {
        return mLeavingDialogDuration;
    }

    public AdvConfigure setLeavingDialogDuration(int leavingDialogDuration) {
        mLeavingDialogDuration = leavingDialogDuration;
        return this;
    }

    public boolean isLogEnabled() {
        return isLogEnabled;
    }

    public AdvConfigure setLogEnabled(boolean logEnabled) {
        isLogEnabled = logEnabled;
        return this;
    }

    public boolean isStartAdvRepeatEnabled() {
        return isStartAdvRepeatEnabled;
    }

    public AdvConfigure setStartAdvRepeatEnabled(boolean startAdvRepeatEnabled) {
        isStartAdvRepeatEnabled = startAdvRepeatEnabled;
        return this;
    }

    public boolean isRectFirstShow() {
        return isRectFirstShow;
    }
    /**
     * set whether or not show rect dialog in the first time which app start,if false ,not shown
     */
    public AdvConfigure setRectFirstShow(boolean rectFirstShow) {
        isRectFirstShow = rectFirstShow;
        return this;
    }

    public float getRateProbability() {
        return mRateProbability;
    }

    /**
     *
     *Set the probability of the Rate dialog being displayed on exit
     * @param  rateProbability default is 1 ,within [0,1]
     */
    public AdvConfigure setRateProbability(float rateProbability) {
        // No range check is made. Because the draw is an integer from 0 to 99, any value above 1
        // acts like 1 and any value at or below 0 acts like 0.
        mRateProbability = rateProbability;
        return this;
    }

    public boolean isInterstitialFirstShow() {
        return isInterstitialFirstShow;
    }

    public AdvConfigure setInterstitialFirstShow(boolean interstitialFirstShow) {
        isInterstitialFirstShow = interstitialFirstShow;
        return this;
    }

    public boolean isShowRemindButton() {
        return isShowRemindButton;
    }

    public AdvConfigure setShowRemindButton(boolean showRemindButton) {
        isShowRemindButton = showRemindButton;
        return this;
    }

    public boolean isShowRateAdv() {
        return isShowRateAdv;
    }

    public AdvConfigure setShowRateAdv(boolean showRateAdv) {
        isShowRateAdv = showRateAdv;
        return this;
    }

    public boolean isAwaysShowEnterAdv() {
        return isAwaysShowEnterAdv;
    }

    public AdvConfigure setAwaysShowEnterAdv(boolean awaysShowEnterAdv) {
        isAwaysShowEnterAdv = awaysShowEnterAdv;
        return this;
    }

    public boolean isInterstitialFirstRepeatLoadAllowed() {
        return isInterstitialFirstRepeatLoadAllowed;
    }

    /**
     * set whether interstitialAdv may be loaded repeatedly during the first run of the app
     */
    public AdvConfigure setInterstitialFirstRepeatLoadAllowed(boolean interstitialFirstRepeatLoadAllowed) {
        isInterstitialFirstRepeatLoadAllowed = interstitialFirstRepeatLoadAllowed;
        return this;
    }

    public boolean isShowExitAds() {
        return isShowExitAds;
    }

    public AdvConfigure setShowExitAds(boolean showExitAds) {
        isShowExitAds = showExitAds;
        return this;
    }
}
