/*
 * These tests drive the game's dialogs through Splash the way a player does, with taps at screen
 * coordinates and back presses on a SplashHost. They check which dialog shows, which view is
 * behind it, the static game state and the saved preferences. shownId turns the shown dialog into
 * a number, so each step can assert which dialog is up. Messages sent to Splash's handler cause a
 * win or a loss, and they only take effect once the main looper is idled.
 */
package com.gallatia.deluxe.wanguitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gallatia.deluxe.SplashHost;
import com.gallatia.deluxe.TestSetup;
import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.myview.LevelViewN;
import com.obsadex.adv.PreferenceModel;
import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The five game dialogs, reached the way a player reaches them. Screen 720x1280, scale 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDialogTest {

    /**
     * Each test opens a new host; tearDown closes it.
     */
    private SplashHost h;

    @After
    public void tearDown() {
        if (h != null) h.close();
        // AdRequest.fill is static and outlives a test, so it is put back to filling for whichever
        // test runs next.
        AdRequest.fill = true;
    }

    private static SharedPreferences prefs() {
        // This is the preferences file the game reads and writes. Tests seed levels and coins here
        // before the menu opens and read results back after.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
    }

    // Start past the ad library's 3.5 s loading dialog, then menu -> level select -> level i.
    private void openLevel(int i) {
        h = TestSetup.startOnMenu();
        h.tap(360, 760);
        // Cells go 18 to a page and 3 to a row, 200 px apart across and 150 down. For example, i =
        // 29 gives 29 % 18 = 11, which is column 2, row 3, so the tap is at (90+400+70,
        // 200+450+65) = (560, 715). i = 0 gives (160, 265).
        h.tap(90 + i % 18 % 3 * 200 + 70, 200 + i % 18 / 3 * 150 + 65);
    }

    private int shownId() {
        // 0 means no dialog and -1 a dialog matching none of the five layouts. A dialog is
        // identified by which root view id its layout holds, checked in this order.
        return h.dialog() == null ? 0 : h.dialog().findViewById(R.id.IntoGameView) != null ? 3
                : h.dialog().findViewById(R.id.GameWinView) != null ? 1
                : h.dialog().findViewById(R.id.GameOverView) != null ? 2
                : h.dialog().findViewById(R.id.GamePauseView) != null ? 4
                : h.dialog().findViewById(R.id.GameExitView) != null ? 5 : -1;
    }

    @Test
    public void exitDialogSwallowsBackNoClosesYesFinishes() {
        h = TestSetup.startOnMenu();
        PreferenceModel.getInstance().setCanShowRatePreferenceValue(false); // "no more" rate prompts
        // With rate prompts off, back on the menu opens the exit dialog (5).
        h.back();
        assertEquals(5, shownId());
        h.back(); // swallowed
        assertEquals(5, shownId());
        h.shot("h3_exit");
        h.tap(240, 550); // No
        assertNull(h.dialog());
        // No only dismisses; the activity keeps running.
        assertFalse(h.splash.isFinishing());
        h.back();
        h.tap(480, 550); // Yes
        assertTrue(h.splash.isFinishing());
    }

    @Test
    public void goGameShopTakesCoinsOnPlayAndStartsTheLevel() {
        // Max_level 30 makes level 29 reachable. 1000 coins pay for the 600-coin line prop but not
        // the 800-coin colour prop on top of it.
        prefs().edit().putInt("Max_level", 30).putInt("GameCoin", 1000).putBoolean("lineGiving", false)
                .putBoolean("colorGiving", false).putBoolean("bombGiving", false).commit();
        openLevel(29);
        assertEquals(3, shownId());
        h.tap(202, 471); // line prop, 600 coins
        h.tap(361, 471); // colour prop, 800 more: not enough
        assertEquals("Coin is not enought", ShadowToast.getTextOfLatestToast());
        h.shot("h3_gogame_shop");
        // The coin count is still 1000 after choosing props, because coins are charged only when
        // Play is tapped.
        assertEquals(1000, LevelManager.COIN); // nothing taken before Play
        h.tap(360, 605); // Play
        assertNull(h.dialog());
        assertSame(GamePlayView.class, h.splash.menuView.curView.getClass());
        // 1000 - 600 = 400 is saved. The -1 defaults below pass only if the game wrote the keys:
        // line prop bought, colour prop not.
        assertEquals(400, prefs().getInt("GameCoin", 0));
        assertEquals(1, prefs().getInt("PorpLine", -1));
        assertEquals(0, prefs().getInt("PorpColor", -1));
    }

    @Test
    public void pauseFromBackTogglesBlindAndResumes() {
        openLevel(0);
        h.tap(360, 605); // Play
        // The level runs two frames before back is pressed during play, which opens the pause
        // dialog (4).
        h.frames(2);
        h.back();
        assertEquals(4, shownId());
        boolean blind = Contents.isBlind;
        h.tap(457, 400); // colour-blind switch
        assertEquals(!blind, Contents.isBlind);
        // The default passed is the old value, so this passes only if the toggle was written to
        // preferences.
        assertEquals(!blind, prefs().getBoolean("isBlind", blind));
        h.shot("h3_pause");
        h.tap(585, 545); // Resume
        assertNull(h.dialog());
        h.frames(1);
    }

    @Test
    public void winContinueOpensTheNextLevelsPopup() {
        openLevel(0);
        h.tap(360, 605); // Play
        h.frames(2);
        // The win message is handled on the main looper, so the dialog exists only after the idle
        // that follows.
        h.splash.handler.sendEmptyMessage(Splash.WinDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownId());
        h.shot("h3_win");
        h.tap(585, 585); // Continue
        assertEquals(3, shownId());
        // Continue advances to level 1 and saves it as the highest level reached.
        assertEquals(1, LevelManager.getcurLevel());
        assertEquals(1, prefs().getInt("Max_level", 0));
        h.tap(603, 134); // Close: from a game it goes to level select
        assertSame(LevelViewN.class, h.splash.menuView.curView.getClass());
        // openLevel's formula with i = 1 gives (90+200+70, 200+65) = (360, 265), level 1's cell.
        h.tap(290 + 70, 200 + 65); // level 1 is open now
        assertEquals(3, shownId());
    }

    @Test
    public void loseOffersContinueOnlyWhenTheNextLevelIsOpen() {
        openLevel(0);
        h.tap(360, 605);
        h.frames(2);
        h.splash.handler.sendEmptyMessage(Splash.OverDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shownId());
        h.shot("h3_lose");
        // Level 1 has not been reached in this test, so the Continue spot does nothing and the
        // lose dialog stays up.
        h.tap(585, 570); // where Continue would be: nothing
        assertEquals(2, shownId());
        h.tap(240, 570); // Menu
        assertSame(LevelViewN.class, h.splash.menuView.curView.getClass());
        assertNull(h.dialog());
    }
}
