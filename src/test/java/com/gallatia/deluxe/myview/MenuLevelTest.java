package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gallatia.deluxe.SplashHost;
import com.gallatia.deluxe.TestSetup;
import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.GameConfig;
import com.gallatia.deluxe.gallatia.LevelManager;

import com.google.android.gms.ads.AdRequest;
import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Menu and level select, driven from Splash as a player would. Screen 720x1280, scale 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuLevelTest {

    private SplashHost h;

    @After
    public void tearDown() {
        if (h != null) h.close();
        AdRequest.fill = true;
    }

    // Centre of level button i on its page (3 columns x 6 rows).
    private void tapLevel(int i) {
        // Only the position on the page counts: level 21 is k 3, column 0, row 1, tapped at (160,
        // 415).
        int k = i % 18;
        h.tap(90 + k % 3 * 200 + 70, 200 + k / 3 * 150 + 65);
    }

    @Test
    public void playPicksAnOpenLevelAndBackReturnsToMenu() {
        h = TestSetup.startOnMenu();
        assertSame(MenuView.class, h.splash.menuView.curView.getClass());
        h.frames(1);
        h.shot("h3_menu");
        h.tap(360, 760); // Play
        assertSame(LevelViewN.class, h.splash.menuView.curView.getClass());
        h.frames(1);

        tapLevel(1); // locked: only level 0 is open
        assertNull(h.dialog());
        tapLevel(0);
        assertTrue(LevelViewN.goToGame);
        assertEquals(0, LevelManager.getcurLevel());
        assertNotNull(h.dialog().findViewById(R.id.IntoGameView));
        h.shot("h3_gogame");

        // Close (GoGameView at 568,99 size 70) goes back to the open level screen.
        h.tap(603, 134);
        assertNull(h.dialog());
        assertFalse(LevelViewN.goToGame);
        h.tap(80, 90); // Back button
        assertSame(MenuView.class, h.splash.menuView.curView.getClass());
    }

    @Test
    public void progressAndSettingsSurviveARestart() {
        h = TestSetup.startOnMenu();
        GameConfig.getInstance().put("Max_level", 20);
        LevelManager.starRecord[19] = 2;
        LevelManager.scoreRecord[19] = 500;
        // Both records are written to GameConfig, as a finished level would save them.
        saveRecords();
        h.tap(165, 1015); // music off
        assertFalse(Contents.musicOn);
        // The old host's render thread ends before a second Splash starts.
        h.close();

        // The in-memory values are reset so only a read-back from storage can restore them.
        Contents.musicOn = true;
        LevelManager.starRecord[19] = 0;
        h = TestSetup.startOnMenu();
        assertFalse(Contents.musicOn);
        h.tap(360, 760);
        assertEquals(2, LevelManager.starRecord[19]);
        h.frames(1);
        h.shot("h3_levels");
        // The screen opens on the page of the highest level reached: levels 18..35.
        tapLevel(21); // beyond Max_level 20: locked
        assertNull(h.dialog());
        h.drag(200, 1000, 600, 1000); // swipe right: levels 0..17
        tapLevel(2);
        assertEquals(2, LevelManager.getcurLevel());
        assertNotNull(h.dialog());
        // A second tap while the pre-game dialog is on its way is ignored.
        h.splash.gameDialog.dismiss();
        tapLevel(1);
        assertEquals(2, LevelManager.getcurLevel());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void aPropIsBoughtByTappingItsTileOnATallScreen() {
        h = TestSetup.startOnMenu();
        LevelManager.COIN = 1000;
        // With the free line prop already used, the prop costs coins: 1000 - 600 = 400 left.
        LevelManager.lineGiving = false; // the free line prop was had before
        h.splash.gotoGame(9); // level 10: the line prop is open
        h.splash.handler.sendEmptyMessage(3);
        h.frames(1);
        // 720x1600: scale 1.25, the popup's background centred at x -90, the line prop's tile at
        // x 114..204, y 520..610
        h.tap(120, 560);
        h.tap(360, 756); // Play
        assertEquals(1, LevelManager.propLineNum);
        assertEquals(400, LevelManager.COIN);
    }

    /** Writes the star and score records the way a finished level does. */
    private static void saveRecords() {
        // Each record is MAX_LEVEL_NUM values joined by commas, with no trailing comma.
        StringBuilder stars = new StringBuilder(), scores = new StringBuilder();
        for (int i = 0; i < LevelManager.MAX_LEVEL_NUM; i++) {
            stars.append(i > 0 ? "," : "").append(LevelManager.starRecord[i]);
            scores.append(i > 0 ? "," : "").append(LevelManager.scoreRecord[i]);
        }
        GameConfig.getInstance().put("starrecord", stars.toString());
        GameConfig.getInstance().put("scorerecord", scores.toString());
    }
}
