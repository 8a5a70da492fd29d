/*
 * These tests call AdvManager and its dialogs directly on a plain Activity, not through the game.
 * They cover rect ads in dialogs, the exit and rate flows, interstitials, the two startup calls,
 * and backToHome. AdRequest.fill decides whether ad loads succeed, and the main looper is idled
 * for set times so posted loads and timed steps run. Each test passes a Runnable that counts its
 * runs in ran, so a test can tell whether the exit step ran once, not at all, or only after an ad
 * closed. The manager is one instance per process, so setUp resets its flags and calls init again
 * before every test.
 */
package com.obsadex.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallatia.deluxe.TestSetup;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad library's calls that the game does not make, each on a plain Activity with the ad SDK
 * stand-in set to fill (AdRequest.fill) or, where a path needs it, to fail.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvManagerTest {
    private Activity activity;
    private AdvManager mgr;
    /**
     * Counts how many times the exit callback ran; each test gets a fresh instance of this class,
     * so the count starts at 0.
     */
    private final AtomicInteger ran = new AtomicInteger();
    private final Runnable then = new Runnable() {
        public void run() {
            ran.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        AdRequest.fill = true;
        // setup() takes the activity through create, start and resume, so dialogs can attach to
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mgr = AdvManager.getInstance();
        // the manager is a process singleton: undo what an earlier test left
        mgr.isEnterAdvExcuted = false;
        mgr.setCanShowInterstitialAd(true);
        // Requests a rect ad and an interstitial on first show, plus the remind button.
        mgr.init(activity.getApplicationContext(),
                new AdvConfigure().setRectFirstShow(true).setInterstitialFirstShow(true).setShowRemindButton(true));
        // Runs the loads that init posted, so tests find ads already loaded when they ask to show
        // one.
        idle(0);
    }

    @After
    public void tearDown() {
        AdRequest.fill = true;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The top dialog that shows, or null. */
    private static Dialog top() {
        // ShadowDialog keeps dismissed dialogs in this list. The loop walks from newest to oldest
        // and returns the first one still showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    @Test
    public void rectDialogSyncShowsLoadedAdAndCloses() {
        // The rect ad loaded in setUp lets the synchronous call show its dialog at once.
        mgr.showRectAdvDialogSync(activity, false);
        Dialog d = top();
        assertTrue(d instanceof RectDialog);
        ViewGroup container = (ViewGroup) d.findViewById(R.id.rect_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        d.findViewById(R.id.cancel).performClick();
        assertNull(top());
    }

    @Test
    public void rectDialogSyncWithoutFillShowsNothing() {
        AdRequest.fill = false;
        // init runs again with fill off, so the rect load fails. The 5-second idle below gives any
        // delayed show time to run before the check.
        mgr.init(activity.getApplicationContext(), new AdvConfigure().setRectFirstShow(true));
        idle(0);
        mgr.showRectAdvDialogSync(activity, false);
        idle(5000);
        assertNull(top());
    }

    @Test
    public void rectDialogAsyncShowsProgressThenAd() {
        // With the progress flag set, a loading dialog comes first and the rect dialog replaces it
        // within 2 seconds.
        mgr.showRectAdvDialogAsync(activity, true);
        idle(0);
        assertTrue(top() instanceof CustomProgressDialog);
        idle(2000);
        assertTrue(top() instanceof RectDialog);
    }

    @Test
    public void exitDialogShowsRectAdAndConfirmRunsExit() {
        mgr.showExitDialog(activity, then);
        Dialog d = top();
        assertTrue(d instanceof ExitDialog);
        LinearLayout ad = (LinearLayout) d.findViewById(R.id.adv_container_layout_1);
        assertTrue(ad.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, d.findViewById(R.id.adbanner_exit).getVisibility());
        // positiveButton only closes the dialog, and the exit callback does not run.
        d.findViewById(R.id.positiveButton).performClick(); // "cancel" only closes
        assertNull(top());
        assertEquals(0, ran.get());
        // Lets work posted by the dismissal run before the dialog is opened again.
        idle(0);
        mgr.showExitDialog(activity, then);
        // negativeButton closes the dialog and runs the exit callback once.
        top().findViewById(R.id.negativeButton).performClick();
        assertNull(top());
        assertEquals(1, ran.get());
    }

    @Test
    public void exitDialogWithoutRectAdRunsExitAtOnce() {
        AdRequest.fill = false;
        mgr.init(activity.getApplicationContext(), new AdvConfigure().setRectFirstShow(true));
        idle(0);
        // No rect ad loaded: no dialog appears and the callback runs straight away.
        mgr.showExitDialog(activity, then);
        assertNull(top());
        assertEquals(1, ran.get());
    }

    @Test
    public void onExitWithoutRateOrInterstitialShowsExitDialog() {
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
        // With rate prompts off, onExit lands on the exit dialog here.
        mgr.onExit(activity, then);
        assertTrue(top() instanceof ExitDialog);
        top().findViewById(R.id.negativeButton).performClick();
        assertEquals(1, ran.get());
    }

    @Test
    public void exitWithRateShowsRateDialogOnlyWhileAllowed() {
        mgr.exitWithRate(activity, then);
        assertTrue(top() instanceof RateDialog);
        assertEquals(0, ran.get());
        // Closes the open rate dialog so top() sees only what the second call shows.
        RateDialog.dismissAll();
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
        // With prompts off, no rate dialog appears and the callback runs at once.
        mgr.exitWithRate(activity, then);
        assertNull(top());
        assertEquals(1, ran.get());
    }

    @Test
    public void rateNoMoreTipsKeepsRateDialogAway() {
        mgr.showRateDialog(activity, then);
        Dialog d = top();
        // Ticking the checkbox before exit turns rate prompts off for good, as canShowRateDialog
        // shows.
        d.findViewById(R.id.adv_rate_checkbox).performClick();
        d.findViewById(R.id.adv_rate_exit).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, ran.get()); // no interstitial loaded: exit goes on at once
        assertFalse(mgr.canShowRateDialog());
    }

    @Test
    public void rateHighStarsWithoutStoreStillGoesOn() {
        // With checkActivities on, starting an activity nothing resolves throws. The store cannot
        // open, yet the four-star path must still close the dialog and run the callback.
        shadowOf(activity.getApplication()).checkActivities(true);
        mgr.showRateDialog(activity, then);
        top().findViewById(R.id.adv_rate_star_4).performClick();
        assertNull(top());
        assertEquals(1, ran.get());
    }

    @Test
    public void leavingDialogStaysAfterLoadingDialog() {
        CustomProgressDialog.showLoadingDialog(activity);
        // The leaving dialog is asked for after the loading dialog; once the looper runs, a
        // progress dialog is still on top.
        CustomProgressDialog.showLeavingDialog(activity);
        idle(0);
        assertTrue(top() instanceof CustomProgressDialog);
    }

    @Test
    public void interstitialLoadsAgainAfterOneWasShown() {
        mgr.loadInterstitialAdv(activity);
        idle(0);
        mgr.showInterstitialAdv(activity, false);
        // Closing the opened ad uses up the loaded interstitial.
        TestSetup.closeAd(TestSetup.openAd());
        mgr.showInterstitialAdv(activity, false); // none loaded: starts a load
        idle(0);
        mgr.showInterstitialAdv(activity, false);
        // The load started by the previous call has finished, so this call opens an ad again.
        assertNotNull(TestSetup.openAd());
    }

    @Test
    public void interstitialWithProgressNotShownAfterDestroy() {
        mgr.loadInterstitialAdv(activity);
        idle(0);
        mgr.showInterstitialAdv(activity, true);
        // The manager is destroyed while its progress dialog is up; three seconds later no ad has
        // opened.
        mgr.onDestory();
        idle(3000);
        assertNull(TestSetup.openAd());
    }

    @Test
    public void enterInterstitialOpensFinishesActivityAndRunsAfterClose() {
        mgr.loadInterstitialAdv(activity);
        idle(0);
        // true means the interstitial opened.
        assertTrue(mgr.showEnterInterstitialAdv(activity, then));
        Activity ad = TestSetup.openAd();
        // The calling activity is finished as the ad opens, and the callback waits until the ad
        // closes.
        assertTrue(activity.isFinishing());
        assertTrue(mgr.isEnterAdvExcuted());
        assertEquals(0, ran.get());
        TestSetup.closeAd(ad);
        assertEquals(1, ran.get());
        // Idling past the fallback's delay shows the callback is not run a second time.
        idle(3000); // the fallback does not run it again
        assertEquals(1, ran.get());
    }

    @Test
    public void enterInterstitialWithoutFillRunsAtOnce() {
        AdRequest.fill = false;
        mgr.loadInterstitialAdv(activity);
        idle(0);
        // false is returned, and the callback has already run.
        assertFalse(mgr.showEnterInterstitialAdv(activity, then));
        assertEquals(1, ran.get());
        assertNull(top());
    }

    @Test
    public void onCreateShowsBannerAndRectDialog() {
        LinearLayout banner = new LinearLayout(activity);
        mgr.onCreate(activity, banner, true);
        // The banner stays hidden until the posted load completes.
        assertEquals(View.GONE, banner.getVisibility());
        idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The rect dialog follows about 2 seconds after onCreate.
        idle(2000);
        assertTrue(top() instanceof RectDialog);
    }

    @Test
    public void onCreateWithInterstitialShowsLoadingThenAd() {
        LinearLayout banner = new LinearLayout(activity);
        mgr.onCreateWithInterstitial(activity, banner);
        idle(0);
        assertTrue(top() instanceof CustomProgressDialog);
        assertEquals(View.VISIBLE, banner.getVisibility());
        idle(2000);
        // After the loading dialog, an interstitial opens and the enter flag is set.
        assertNotNull(TestSetup.openAd());
        assertTrue(mgr.isEnterAdvExcuted());
    }

    @Test
    public void backToHomeStartsTheHomeLauncher() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "home.pkg";
        home.activityInfo.name = "home.pkg.Home";
        // Registers a home launcher, so the home intent resolves to a known component.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        mgr.backToHome(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("home.pkg", "home.pkg.Home"), started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The mask picks out the NEW_TASK bit alone, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
