/*
 * These tests run Splash through SplashHost and check the ad flows the game joins to it. They
 * cover the startup loading screen and interstitial, the banner hiding behind game dialogs, the
 * interstitial on returning to level select, and the random ad. They also cover where back on the
 * menu leads with and without rate prompts and ad fill. AdRequest.fill decides whether loads
 * succeed, and setUp resets it along with the AdvManager singleton's flags so tests do not depend
 * on their order. Open interstitials are found and closed through TestSetup, and the main looper
 * is idled for set times so timed steps run.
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gallatia.deluxe.SplashHost;
import com.gallatia.deluxe.TestSetup;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.wanguitl.GameDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The game's ad jobs, from Splash as the program joins them, with the ad SDK stand-in set to fill
 * (AdRequest.fill) or, where a path needs it, to fail.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvSplashTest {
    private SplashHost h;

    @Before
    public void setUp() {
        AdRequest.fill = true;
        // the manager is a process singleton: undo what an earlier test left
        AdvManager.getInstance().isEnterAdvExcuted = false;
        AdvManager.getInstance().setCanShowInterstitialAd(true);
    }

    @After
    public void tearDown() {
        AdRequest.fill = true;
        if (h != null) h.close();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The stand-in's interstitial, started by the app and open, or null. */
    private Activity ad;

    private boolean adShows() {
        // The activity found is stored, so closeAd can close it; call closeAd only after this
        // returned true.
        ad = TestSetup.openAd();
        return ad != null;
    }

    private void closeAd() {
        TestSetup.closeAd(ad);
    }

    /** Splash past its loading screen, with the startup ad (if any) closed. */
    private void startOnMenu() {
        h = SplashHost.start();
        // 3500 ms outlasts the loading screen. Any startup ad is then closed, so each test starts
        // from a bare menu.
        idle(3500);
        if (adShows()) closeAd();
        assertNull(h.dialog());
    }

    private View banner() {
        // This uses the game's R; a bare R in this package refers to the ad library's resources.
        return h.splash.findViewById(com.minetro.MineTroRescue.gallatia.birdbubble.bird.R.id.main_adv_banner_layout1);
    }

    @Test
    public void startupShowsLoadingScreenThenInterstitial() {
        h = SplashHost.start();
        // The loading screen is up at once, before any idle.
        assertTrue(h.dialog() instanceof CustomProgressDialog);
        idle(3500);
        assertNull(h.dialog());
        assertTrue(adShows());
    }

    @Test
    public void startupWithoutFillOnlyShowsLoadingScreen() {
        AdRequest.fill = false;
        h = SplashHost.start();
        assertTrue(h.dialog() instanceof CustomProgressDialog);
        idle(3500);
        // Without fill the loading screen goes away and no ad follows it.
        assertNull(h.dialog());
    }

    @Test
    public void bannerShowsOnceLoadedAndHidesWhileGameDialogIsUp() {
        startOnMenu();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(((ViewGroup) banner()).getChildAt(0) instanceof AdView);
        h.splash.handler.sendEmptyMessage(Splash.GogameDialog);
        idle(0);
        assertTrue(h.dialog() instanceof GameDialog);
        // The banner becomes INVISIBLE, not GONE, while a game dialog is up. It shows again when
        // the game moves to level select.
        assertEquals(View.INVISIBLE, banner().getVisibility());
        h.splash.handler.sendEmptyMessage(Splash.GoLevelView);
        idle(0);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void goingBackToLevelSelectShowsInterstitial() {
        startOnMenu();
        h.splash.handler.sendEmptyMessage(Splash.GoLevelView);
        idle(0);
        assertTrue(adShows());
    }

    @Test
    public void randomAdShowsAboutOneTimeInThree() {
        startOnMenu();
        int shown = 0;
        // Thirty calls at one in three would give about 10 shows. The bounds 3..20 leave room for
        // chance.
        for (int i = 0; i < 30; i++) {
            h.splash.showRandomAD();
            if (adShows()) {
                shown++;
                closeAd();
            }
            try {
                // Successive calls fall on different clock values, so each Random gets its own
                // seed.
                Thread.sleep(3); // showRandomAD seeds its Random with the clock
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("shown " + shown, shown >= 3 && shown <= 20);
    }

    @Test
    public void backOnMenuRateLowStarsShowTipHighStarsOpenStoreAndExit() {
        startOnMenu();
        h.back();
        Dialog d = h.dialog();
        assertTrue(d instanceof RateDialog);
        // One star keeps the dialog open and shows the tip. Star 1 is selected and star 2 is not.
        d.findViewById(R.id.adv_rate_star_1).performClick();
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.adv_rate_star_tip).getVisibility());
        assertTrue(d.findViewById(R.id.adv_rate_star_1).isSelected());
        assertFalse(d.findViewById(R.id.adv_rate_star_2).isSelected());
        d.findViewById(R.id.adv_rate_star_4).performClick();
        // Four stars open the store with the app's package in the link, finish Splash, and turn
        // rate prompts off.
        Intent store = shadowOf(h.splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains(h.splash.getPackageName()));
        assertTrue(h.splash.isFinishing());
        assertFalse(AdvManager.getInstance().canShowRateDialog());
    }

    @Test
    public void rateExitButtonGoesOnToExitAdThenLeaving() {
        startOnMenu();
        h.back();
        h.dialog().findViewById(R.id.adv_rate_exit).performClick();
        // The exit button leads to an exit interstitial. After it closes, the leaving dialog
        // shows, and Splash finishes only about 2 seconds later.
        assertTrue(adShows());
        closeAd();
        assertTrue(h.dialog() instanceof CustomProgressDialog);
        assertFalse(h.splash.isFinishing());
        idle(2000);
        assertTrue(h.splash.isFinishing());
    }

    @Test
    public void backOnMenuWithoutRateShowsExitAdThenLeavingThenFinishes() {
        startOnMenu();
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
        h.back();
        assertTrue(adShows());
        closeAd();
        Dialog leaving = h.dialog();
        assertTrue(leaving instanceof CustomProgressDialog);
        idle(2000);
        assertFalse(leaving.isShowing());
        assertTrue(h.splash.isFinishing());
    }

    @Test
    public void backOnMenuWithoutAdShowsGameExitDialog() {
        AdRequest.fill = false;
        startOnMenu();
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
        h.back();
        // Without fill or rate prompts, back on the menu opens the game's own exit dialog instead.
        assertTrue(h.dialog() instanceof GameDialog);
        assertFalse(h.splash.isFinishing());
    }

    @Test
    public void analyticsGetsResumeAndPause() {
        startOnMenu();
        // Pausing the controller gives Splash its onPause call.
        h.controller.pause();
        StringBuilder log = new StringBuilder();
        // The log lines under this tag are gathered so a failing assert prints them all.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) log.append(item.msg).append('\n');
        assertTrue(log.toString(), log.indexOf("onResume " + Splash.class.getName()) >= 0);
        assertTrue(log.toString(), log.indexOf("onPause " + Splash.class.getName()) >= 0);
    }
}
