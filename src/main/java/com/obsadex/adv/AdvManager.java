/*
 * Coordinates banner, rectangle and interstitial ads and the rate, exit and progress dialogs
 * through one lazily created singleton. init must run first: it copies settings from AdvConfigure,
 * creates a main-looper Handler, reads and clears the first-start preference, loads three ad unit
 * IDs and builds the three models, then calls setAdvEnabled. The onCreate variants show a banner
 * plus an optional opening rect dialog or interstitial, and isEnterAdvExcuted keeps the opening ad
 * from repeating. onExit chains the rate dialog, exit interstitial or exit dialog, then onDestory
 * and the caller's action; canShowInterstitialAd, cleared by onDestory, stops pending delayed
 * shows.
 */
package com.obsadex.adv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdvManager implements IAdvManager {
    private static AdvManager instance;
    /**
     * Set when an enter interstitial is handed to show and cleared when it opens. The 3-second
     * fallback in showEnterInterstitialAdv runs the follow-up itself only while this is still
     * true.
     */
    boolean mCompulsoryExecution;
    private Handler mHandler;
    /**
     * Gate checked by delayed runnables just before they call show. onDestory clears it, and only
     * setCanShowInterstitialAd or an exit with the always-enter flag sets it again.
     */
    private boolean canShowInterstitialAd = true;
    private int mLoadingDialogDuration;
    private int mLeavingDialogDuration;
    private RectModel mRectModel;
    private BannerModel mBannerModel;
    private InterstitialModel mInterstitialModel;
    private boolean isFirstStart = false;
    private boolean isStartAdvRepeatEnabled;
    private float mRateProbability;
    private boolean isShowRateAdv = false;
    private boolean isAdvEnabled = true;
    private AdvConfigure mConfigure;
    private boolean isAwaysShowEnterAdv=false;
    /**
     * Marks that an opening interstitial has been shown in this process; the onCreate variants
     * skip their opening ad while it is true.
     */
    boolean isEnterAdvExcuted=false;

    public static AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }

    private AdvManager() {

    }

    @Override
    public void init(Context context, AdvConfigure configure) {
        if (configure == null) {
            configure = new AdvConfigure();
        }
        mConfigure = configure;
        mHandler = new Handler(context.getMainLooper());
        mLoadingDialogDuration = configure.getLoadingDialogDuration();
        mLeavingDialogDuration = configure.getLeavingDialogDuration();
        mRateProbability=configure.getRateProbability();
        isStartAdvRepeatEnabled = configure.isStartAdvRepeatEnabled();
        isShowRateAdv = configure.isShowRateAdv();
        isAdvEnabled = configure.isAdvEnabled();
        isAwaysShowEnterAdv =configure.isAwaysShowEnterAdv();
        CommenUtil.setLogEnabled(configure.isLogEnabled());
        RateDialog.isRateExtraButtonEnabled = configure.isRateExtraButtonVisible();
        RateDialog.isShowRemindButton = configure.isShowRemindButton();
        // The models built below keep this context, so they get the application context rather
        // than whatever was passed in, such as an activity.
        context = context.getApplicationContext();
         PreferenceModel.getInstance().init(context);
         // Reads the first-start flag and immediately stores false, so only this process run sees
         // isFirstStart as true; the next launch reads false.
         isFirstStart = PreferenceModel.getInstance().getFirstStartPreferenceValue();
         if(isFirstStart){  PreferenceModel.getInstance().setFirstStartPreferenceValue(false);}
        // Index 0 feeds the rect model, 1 the banner model and 2 the interstitial model, so the
        // properties must supply at least three IDs in that order.
        String[] advIds = PropertiesUtil.loadAdvId(context);
        mRectModel = new RectModel(context, advIds[0]);
        mBannerModel = new BannerModel(context, advIds[1]);
        mInterstitialModel = new InterstitialModel(advIds[2]);
        // Must come after the three models exist, since setAdvEnabled updates them and starts the
        // first rect load.
        setAdvEnabled(configure.isAdvEnabled());
    }

    public AdvConfigure getAdvConfigure() {
        return mConfigure;
    }

    /**
     * Recomputes each model's permissions from the configure flags and the first-start state, so
     * it must follow init. With default settings on a first start, rect allowed is true && true &&
     * (false || false) = false. Interstitial allowed and repeat load come out false the same way,
     * and only the banner stays allowed. On a later start all four come out true.
     */
    public void setAdvEnabled(boolean isAdvEnabled) {
        this.isAdvEnabled = isAdvEnabled;
        mRectModel.setAllowed(mConfigure.isRectAdvEnabled() && this.isAdvEnabled&& (mConfigure.isRectFirstShow()||!isFirstStart));
        mInterstitialModel.setAllowed(this.isAdvEnabled && mConfigure.isInterstitialAdvEnabled()&& (mConfigure.isInterstitialFirstShow()||!isFirstStart));
        mInterstitialModel.setRepeatLoadAllowed(this.isAdvEnabled && mConfigure.isInterstitialRepeatLoadAllowed()&&(!isFirstStart||mConfigure.isInterstitialFirstRepeatLoadAllowed()));
        mBannerModel.setAllowed(isAdvEnabled);
        // A rect load is requested on every call, after the allowed flag has been updated.
        mRectModel.load();
    }
    /**
     * load interstitialAD and cache
     */
    @Override
    public void loadInterstitialAdv(Activity activity) {
        mInterstitialModel.load(activity);
    }

    /**
     * load bannerAD and show
     */
    @Override
    public void showBannerAdv(ViewGroup bannerContainer) {
       showBannerAdv(bannerContainer,null);
    }

    public void showBannerAdv(ViewGroup bannerContainer, final AdListener listener) {
        mBannerModel.loadBannerAD(bannerContainer,listener);
    }

    /**
     * With showProgress, shows the small loading dialog and waits mLoadingDialogDuration
     * milliseconds (2000 by default). It then shows the rect dialog and dismisses every progress
     * dialog. Without showProgress the rect dialog appears at once.
     */
    private void   showRectAdvDialog( final Activity activity, final boolean showProgress, final AdView view){
        CommenUtil.loge("AdvManager", "showRectAdvDialog");
        CommenUtil.loge("AdvManager", "view != null");
        if (showProgress) {
            CustomProgressDialog.showSmallLoadingDialog(activity);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RectDialog.showRectDialog(activity, view);
                    CustomProgressDialog.dismissAll();
                }
            }, mLoadingDialogDuration);
        } else {
            RectDialog.showRectDialog(activity, view);
        }
    }
    @Override
    public void showRectAdvDialogAsync(final Activity activity, final boolean showProgress) {
        // The returned view may still be loading, so the dialog is shown only from onAdLoaded; if
        // the load never succeeds, no dialog appears.
        final AdView view = mRectModel.getAdRectViewAsync();
        if (view == null) {
            CommenUtil.loge("AdvManager", "view == null");
        } else {
            // The listener is removed on the first load, so a later load of the view shows no dialog.
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    view.setAdListener(null);
                    showRectAdvDialog(activity,showProgress,view);
                }
            });
        }
    }

    @Override
    public void showRectAdvDialogSync(Activity activity,boolean showProgress) {
            AdView view = mRectModel.getAdRectView();
            if (view == null) {
                CommenUtil.loge("AdvManager", "view == null");
            } else {
                showRectAdvDialog(activity,showProgress,view);
            }
    }




    /**
     * Returns false after running thenOperation at once when no interstitial is ready; otherwise
     * it returns true after calling show. When the ad opens, the activity is finished and the
     * fallback is disarmed, and thenOperation runs on close. If the ad has not opened within 3000
     * ms, the listener is removed and the fallback runs thenOperation, so a late opening cannot
     * run it again on close.
     */
    @Override
    public  boolean showEnterInterstitialAdv(final Activity activity, final Runnable thenOperation){
        isEnterAdvExcuted=false;
        boolean  isEnterInterstitialAdvShown = false;
        final InterstitialAd interstitialAd =mInterstitialModel.getInterstitialAd(activity);
        if(interstitialAd == null){
            thenOperation.run();
        }else{
            mCompulsoryExecution=true;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    thenOperation.run();
                }
                @Override
                public void onAdOpened() {
                    if(activity!=null){
                        activity.finish();
                    }
                    isEnterAdvExcuted=true;
                    mCompulsoryExecution=false;
                }
            });
            interstitialAd.show();
            // run the follow-up anyway if the ad has not opened in time
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCompulsoryExecution){
                        interstitialAd.setAdListener(null);
                        thenOperation.run();
                    }
                }
            },3000 );
           isEnterInterstitialAdvShown = true;

        }
        return isEnterInterstitialAdvShown;
    }

    /**
     * if Interstitial has been loaded ,show it
     */
    public void showInterstitialAdv(final Activity activity, final boolean showProgress) {
            // Does nothing when no interstitial is ready. With showProgress, the ad is shown after
            // mLoadingDialogDuration ms only if canShowInterstitialAd is still true, since
            // onDestory may run during the wait. The dialog is dismissed 500 ms later either way.
            final InterstitialAd interstitialAd=mInterstitialModel.getInterstitialAd(activity);
        if (interstitialAd != null) {
            if (!showProgress) {
                interstitialAd.show();
            } else {
                CustomProgressDialog.showLoadingDialog(activity);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (canShowInterstitialAd) {
                            interstitialAd.show();
                        }
                        dismissDialogDelayed();
                    }
                }, mLoadingDialogDuration);
            }
        }
    }

    /**
     * get the rect adv view, either cached or loaded asynchronously
     */
    public AdView getRectAdvView(boolean fromCache) {
        return fromCache?mRectModel.getAdRectView():mRectModel.getAdRectViewAsync();
    }

    /**
     * here judging whether interstitial advertisement is loaded or not
     */
    public boolean isInterstitialAdvLoaded() {
        return mInterstitialModel.isHasLoaded();
    }

    public  boolean  isEnterAdvExcuted(){
        return isEnterAdvExcuted;

    }

    /**
     * Returns false without doing anything when no interstitial is ready, so onExit can fall back
     * to the exit dialog. Otherwise, when the ad closes, the leaving dialog (with or without its
     * message) stays up for mLeavingDialogDuration ms. After that, all progress dialogs are
     * dismissed and thenOperation runs.
     */
    public  boolean showExitInterstitialAdv(final Activity activity, final Runnable thenOperation,final boolean showLeavingMsg) {
        boolean  isExitInterstitialAdvShown = false;
        final InterstitialAd interstitialAd =mInterstitialModel.getInterstitialAd(activity);
        if(interstitialAd == null){
        }else{
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if(showLeavingMsg){
                        CustomProgressDialog.showLeavingDialog(activity);
                    }else{
                        CustomProgressDialog.showLeavingNoMsgDialog(activity);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.dismissAll();
                            thenOperation.run();
                        }
                    }, mLeavingDialogDuration);
                }
            });
            interstitialAd.show();
            isExitInterstitialAdvShown = true;

        }
        return isExitInterstitialAdvShown;
    }

    @Override
    public boolean canShowRateDialog() {
        Random random = new Random();
        // Both parts must hold. The stored preference must still allow rating, and either this is
        // the first start or a draw from 0 to 99 falls below mRateProbability*100. With 0.25 the
        // threshold is 25, so draws 0 to 24 pass, 25 chances in 100.
        if (PreferenceModel.getInstance().getCanShowRatePreferenceValue() && (isFirstStart ||random.nextInt(100)<mRateProbability*100))  {
            return true;
        }
        return false;
    }

    @Override
    public void showRateDialog(Activity activity, Runnable thenOperation) {
        // The rect view is passed to the rate dialog only when the rate-ad flag was set at init;
        // otherwise the dialog gets null.
        RateDialog.showRateDialog(activity, isShowRateAdv ? mRectModel.getAdRectView() : null, thenOperation);
    }

    @Override
    public void exitWithRate(final Activity activity,final Runnable thenOperation) {
        if (canShowRateDialog()) {
            showRateDialog(activity,thenOperation);
        }else{
            thenOperation.run();
        }
    }

    @Override
    public void showExitDialog(final Activity activity, final Runnable thenOperation) {
        // The exit dialog needs the rect view already held by the model; without one, exit goes
        // straight to thenOperation.
        AdView mAdView = mRectModel.getAdRectView();
        if (mAdView ==null) {
            thenOperation.run();
        }else{
            ExitDialog.showExitDialog(activity, mAdView, thenOperation);
        }
    }

    /**
     * this method should be called in onCreate function of activity class
     *
     * @param bannerContainerId bannerContainer ID from UI
     * @param isRateFirstDialog whether show RectAdv or not
     */
    @Override
    @Deprecated
    public void onCreate(Activity activity, int bannerContainerId, boolean isRateFirstDialog) {
        ViewGroup bannerContainer =(ViewGroup)activity.findViewById(bannerContainerId);
        onCreate(activity, bannerContainer, isRateFirstDialog);
    }
    @Override
    @Deprecated
    public void onCreate(Activity activity, ViewGroup bannerContainer, boolean isRateFirstDialog) {
        CommenUtil.loge("AdvManager", "onCreateForMusic");
        // The rect dialog opens only when asked for and when no opening interstitial has shown yet
        // in this process.
        if (isRateFirstDialog&&!isEnterAdvExcuted) {
            showRectAdvDialogAsync(activity, true);
        }
        showBannerAdv(bannerContainer);
    }
    public void onCreateLoading(Activity activity, int bannerContainerId, int loadingDuration) {
        ViewGroup bannerContainer =(ViewGroup)activity.findViewById(bannerContainerId);
        onCreateLoading(activity, bannerContainer, loadingDuration);
    }
    /**
     * Always requests the banner first, then stops if an opening ad already ran or ads are
     * disabled. Otherwise it starts the interstitial load and shows the loading dialog for
     * loadingDuration ms, where zero or negative becomes 2000, so 0 waits 2000 ms and 3500 waits
     * 3500 ms. The ad is then shown only if it loaded in that time and showing is still allowed.
     */
    public void onCreateLoading(final Activity activity, ViewGroup bannerContainer, final int loadingDuration) {
        showBannerAdv(bannerContainer);
        if(isEnterAdvExcuted||!isAdvEnabled){
            return;
        }
        loadInterstitialAdv(activity);
        CustomProgressDialog.showLoadingDialog(activity);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canShowInterstitialAd && mInterstitialModel.isHasLoaded()) {
                     InterstitialAd iad =   mInterstitialModel.getInterstitialAd(activity);
                     if(iad!=null){
                         iad.show();
                     }
                    isEnterAdvExcuted=true;
                }
                CustomProgressDialog.dismissAll();
            }
        },loadingDuration<=0?2000:loadingDuration);
    }
    public void onCreateWithInterstitial(Activity activity, int bannerContainerId) {
        ViewGroup bannerContainer =(ViewGroup)activity.findViewById(bannerContainerId);
        onCreateWithInterstitial(activity, bannerContainer);
    }

    public void onCreateWithInterstitial(final Activity activity, final ViewGroup bannerContainer) {
        if(!isEnterAdvExcuted){
         showInterstitialAdvAsync(activity);
        }
        showBannerAdv(bannerContainer);

    }
    /**
     * Shows an interstitial once its asynchronous load finishes. canShowInterstitialAd is checked
     * before the loading dialog appears and again after mLoadingDialogDuration ms, because
     * onDestory may clear it while the dialog is up.
     */
    public void showInterstitialAdvAsync(final Activity activity){
        mInterstitialModel.loadInterstitialAdAsync(activity,new InterstitialModel.CallBack() {
            @Override
            public void onInterstitialLoaded(final InterstitialAd entity) {
                if (canShowInterstitialAd){
                    CustomProgressDialog.showLoadingDialog(activity);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canShowInterstitialAd) {
                                entity.show();
                                isEnterAdvExcuted=true;
                            }
                            dismissDialogDelayed();
                        }
                    }, mLoadingDialogDuration);
                }

            }
        });
    }

    public void setCanShowInterstitialAd(boolean canShowInterstitialAd) {
        this.canShowInterstitialAd = canShowInterstitialAd;
    }

    /**
     * Leaves the progress dialogs up for 500 ms after show has been called, then dismisses them
     * all.
     */
    private void dismissDialogDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissAll();
            }
        }, 500);
    }

    /**
     * this is  onBackPress operation according to adv exit rule(rate dialog first ,then exit interstitial adv, show exitDialog at last)
     */
    @Override
    public void onExit( final Activity activity, final Runnable exitOperation) {
        onExit(activity,true,exitOperation);
    }


    /**
     * this is  onBackPress operation according to adv exit rule(rate dialog first if allowed ,then exit interstitial adv, show exitDialog at last)
     */
    public void onExit( final Activity activity,boolean canShowRateDialog, final Runnable exitOperation) {
        // Wraps the caller's action so that each exit path first runs onDestory, which blocks
        // pending interstitials and closes the dialogs. With the always-enter flag it also clears
        // the enter markers, so the next onCreate may show the opening ad again.
        Runnable exitAction=new Runnable() {
            @Override
            public void run() {
                onDestory();
                if(isAwaysShowEnterAdv){
                    isEnterAdvExcuted=false;
                    canShowInterstitialAd=true;
                }
                exitOperation.run();
            }
        };
        // The rate dialog is tried first, when both the caller and canShowRateDialog agree. Next
        // comes the exit interstitial, and last the exit dialog, which runs exitAction directly
        // when no rect view is held. The random draw happens only when the caller allows the rate
        // dialog.
        if (canShowRateDialog && canShowRateDialog()) {
            showRateDialog(activity,exitAction);
        }
        else if (!showExitInterstitialAdv(activity,exitAction,true)){
            showExitDialog(activity,exitAction);
        }
    }
    public void onExit( final Activity activity, final boolean canShowRateDialog, final boolean showLeavingMsg,final Runnable exitOperation) {
        Runnable exitAction=new Runnable() {
            @Override
            public void run() {
                onDestory();
                if(isAwaysShowEnterAdv){
                    isEnterAdvExcuted=false;
                    canShowInterstitialAd=true;
                }
                exitOperation.run();
            }
        };
        if (canShowRateDialog && canShowRateDialog()) {
            showRateDialog(activity,exitAction);
        }
        else if (!showExitInterstitialAdv(activity,exitAction,showLeavingMsg)){
            showExitDialog(activity,exitAction);
        }
    }
    /**
     * Resolves which activity answers the home intent, then starts that component explicitly as a
     * launcher entry. FLAG_ACTIVITY_NEW_TASK lets this work from a context that is not an
     * activity.
     */
    public  void backToHome(Context context){
        Intent homeIntent = null;
        ActivityInfo ai = null;
        homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ai = context.getPackageManager().resolveActivity(homeIntent, 0).activityInfo;
        Intent   intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(ai.packageName, ai.name));
        context.startActivity(intent);
    }
    @Override
    public void onDestory() {
        canShowInterstitialAd = false;
        CustomProgressDialog.dismissAll();
        RectDialog.dismissAll();
        RateDialog.dismissAll();
        ExitDialog.dismissAll();
    }

}
