/*
 * Tests the bubble game in two ways. The first half starts Splash through SplashHost, enters a
 * level, sends the play message and drives the game with frames, taps and drags, reading the live
 * game from the play view. The second half builds a game directly with blank bitmaps, loads a
 * board from row strings through restoreState and steps it by calling play itself. Static state
 * such as LevelManager's fields and GameConfig is set and read across these steps.
 */
package com.gallatia.deluxe.gallatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.gallatia.deluxe.SplashHost;
import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Vector;

/**
 * Native graphics so frames really paint pixels, which the prop-drawing test compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GallaTiaGameTest {

	// ---------------------------------------------------------------- through Splash

	private SplashHost host;
	/**
	 * Re-read from the play view after each play(), since a restart may give a new game.
	 */
	private GallaTiaGame game;

	/** The level picked and played as GoGameView's play button does it, intro over. */
	private void enterLevel(int level) {
		host = SplashHost.start();
		// frames() draws; the render thread would draw native graphics off the test thread
		host.close();
		// the start-up loading dialog goes by itself, an advert that follows is closed with Back
		for (int i = 0; i < 200 && host.dialog() != null; i++) {
			// Capped at 200 rounds so a dialog that never closes ends the loop instead of hanging.
			host.back();
			host.frames(1);
		}
		// Levels are 0-based here: 0 is the first level.
		host.splash.gotoGame(level);
		play();
	}

	/** GoGameView's play button: the level starts, or starts again in place, intro over. */
	private void play() {
		host.splash.handler.sendEmptyMessage(4);
		// The message is handled on the main looper, which frames(1) idles, before curView is
		// cast.
		host.frames(1);
		game = ((GamePlayView) host.splash.menuView.curView).mFrozenGame;
		// At most 60 frames, 2.4 s at 40 ms each, for the intro to finish.
		for (int i = 0; i < 60 && !game.isReadyFinish; i++) {
			host.frames(1);
		}
		assertTrue(game.isReadyFinish);
	}

	/**
	 * Board units are drawn at twice mDisplayScale, the 1280-wide layout centred horizontally and
	 * shifted down by mDisplayDY; if the scale were 0.5 on a 720-wide screen, s = 1 and dx = 40,
	 * so board (272, 400) lands at (312, 400 + mDisplayDY).
	 */
	private float[] screen(double bx, double by) {
		double s = GamePlayView.mDisplayScale * 2;
		int dx = (int) ((host.width - GamePlayView.mDisplayScale * 1280) / 2.0);
		return new float[] { (float) (bx * s + dx), (float) (by * s + GamePlayView.mDisplayDY) };
	}

	/**
	 * First BubbleCollect of that colour, column by column; null once none of it remains.
	 */
	private BubbleSprite kitten(int color) {
		for (BubbleSprite[] col : game.getGrid()) {
			for (BubbleSprite b : col) {
				if (b instanceof BubbleCollect && b.color == color) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void level1IsWonByShootingAtTheKittens() {
		enterLevel(0);
		LevelManager lm = game.levelManager;
		assertEquals(2, lm.getCollectNum());
		host.shot("gallatia_level1");
		// Coins before play, so the win can be checked to add exactly the star reward.
		int coins = LevelManager.COIN;
		// Capped at 20 shots; a level not won by then fails the assertion that follows.
		for (int shot = 0; shot < 20 && lm.getCurCollectNum() < 2; shot++) {
			// When only the next colour has a kitten, the swap point is tapped and 12 frames let
			// the swap finish.
			if (kitten(game.currentColor) == null && kitten(game.nextColor) != null) {
				int next = game.nextColor;
				float[] p = screen(272, 400);
				host.tap(p[0], p[1]);
				host.frames(12);
				assertEquals(next, game.currentColor);
			}
			BubbleSprite k = kitten(game.currentColor);
			// a wrong colour goes to the far corners, away from the kittens
			float[] p = k != null ? screen(k.realX + 10, k.realY + 10) : screen(shot % 2 == 0 ? 197 : 437, 96);
			int left = lm.getCurUseBubbleNum();
			host.tap(p[0], p[1]);
			host.frames(2);
			// Waits, up to 60 frames, until the shot has both left the launcher and stopped
			// moving.
			for (int i = 0; i < 60 && (game.launching || game.movingBubble != null); i++) {
				host.frames(1);
			}
			// one shot used; after the last kitten the leftover shots start to count down too
			assertTrue(lm.getCurUseBubbleNum() <= left - 1);
		}
		assertEquals(2, lm.getCurCollectNum());
		// At least 60 points for each of the two kittens.
		assertTrue(lm.getScore() >= 2 * 60);
		// Up to 300 frames, 12 s, for the win dialog to appear.
		for (int i = 0; i < 300 && host.dialog() == null; i++) {
			host.frames(1);
		}
		assertNotNull("win dialog", host.dialog());
		assertTrue(game.endOfGame);
		assertEquals(0, lm.getCurUseBubbleNum());
		assertEquals(coins + LevelManager.starCoins[lm.getCurStar()], LevelManager.COIN);
		// Max_level moves from 0 to 1 and is saved in GameConfig.
		assertEquals(1, GameConfig.getInstance().get("Max_level", 0));
		// the lose dialog of a replay offers Continue from now on
		assertTrue(LevelManager.isNextLevelOpen());
		assertEquals(LevelManager.COIN, GameConfig.getInstance().get("GameCoin", 0));
		host.shot("gallatia_won");
	}

	@Test
	public void noBubblesLeftLosesTheLevel() {
		enterLevel(0);
		// With no shots left, three frames are enough to end the game.
		game.levelManager.setUseBubble(0);
		host.frames(3);
		assertTrue(game.endOfGame);
		assertNotNull("game over dialog", host.dialog());
		assertEquals(0, game.levelManager.getCurCollectNum());
	}

	@Test
	public void swapButtonAndAimLineFollowTouch() {
		enterLevel(0);
		int cur = game.currentColor;
		int next = game.nextColor;
		// The swap point used in the win test; a tap there exchanges current and next colours.
		float[] p = screen(272, 400);
		host.tap(p[0], p[1]);
		host.frames(12);
		assertEquals(next, game.currentColor);
		assertEquals(cur, game.nextColor);
		float[] a = screen(200, 300);
		float[] b = screen(440, 300);
		// Five moves along y 300, each drawn, ending right of x 320 where the launcher centre is.
		host.drag(a[0], a[1], b[0], b[1]);
		assertTrue(game.launchDirection > 105);
	}

	@Test
	public void tallLevelStartsMovedUpAndComesDownAsItIsCleared() {
		enterLevel(1);
		// 21 rows, the lowest on the line above the launcher
		assertEquals(350 - 44 - 20 * 21, game.getMoveDown(), 0);
		assertEquals(350, game.getGrid()[0][20].realY, 0);
		// two bands of three rows popped, then two shots of a colour not on the board stick
		int[] colors = { 0, 1, 4, 4 };
		// getMoveDown after each shot; the last two differ by 21, one row's height.
		double[] moved = { -51, 0, -9, -30 };
		for (int shot = 0; shot < 4; shot++) {
			// The colour is set directly so that each shot is known rather than drawn at random.
			game.currentColor = colors[shot];
			float[] p = screen(game.launchBubble.getXCenter(), 200);
			host.tap(p[0], p[1]);
			host.frames(2);
			// Calls play directly, 230 steps, for pops, falls and scrolling to finish without
			// rendering; the board must never move below its start.
			for (int i = 0; i < 230; i++) {
				game.play(false, null);
				assertTrue(game.getMoveDown() <= 0);
			}
			assertEquals(moved[shot], game.getMoveDown(), 0);
		}
		// The last stuck shot, row 16 at 44 + 16 * 21 = 380, with a shift of -30 lands on 350.
		assertEquals(4, game.getGrid()[5][16].color);
		assertEquals(350, game.getGrid()[5][16].realY, 0);
	}

	@Test
	public void aPropHiddenInTheNextGameIsNoLongerDrawn() {
		enterLevel(0);
		float[] p = screen(378, 405);
		// Pixel sampled before any line prop is held, as the background there.
		int background = host.screen().getPixel((int) p[0], (int) p[1]);
		// Static, so play() reads it when it starts the level again.
		LevelManager.propLineNum = 1;
		play();
		// 40 frames, 1.6 s, for the screen to settle before sampling.
		host.frames(40);
		assertNotEquals(background, host.screen().getPixel((int) p[0], (int) p[1]));
		// as after the last level, when Next starts level 1 again with its props locked
		LevelManager.propLineNum = -1;
		play();
		host.frames(40);
		assertEquals(background, host.screen().getPixel((int) p[0], (int) p[1]));
	}

	@Test
	public void musicPlayersAreReleasedWhenReplacedAndAtTheEnd() {
		host = SplashHost.start();
		MediaPlayer[] players = new MediaPlayer[4];
		players[0] = host.splash.mpBack;
		// Pause and resume put a new player in mpBack; each replaced one is kept to check it
		// later.
		host.controller.pause().resume();
		players[1] = host.splash.mpBack;
		host.splash.playMusic(true, R.raw.gamemusic);
		players[2] = host.splash.mpBack;
		// music off and on again
		host.splash.changeMusic(R.raw.menumusic);
		host.splash.changeMusic(R.raw.menumusic);
		players[3] = host.splash.mpBack;
		// All four, including the last, must reach END, the shadow state after release.
		host.controller.pause().stop().destroy();
		for (MediaPlayer m : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(m).getState());
		}
	}

	// ---------------------------------------------------------------- rules, on a board of choice

	private BmpWrap[] faces;
	private GallaTiaGame rules;

	/**
	 * Bitmaps of 27x27, blank, with the index passed as each wrap's number.
	 */
	private BmpWrap[] wraps(int n) {
		BmpWrap[] w = new BmpWrap[n];
		for (int i = 0; i < n; i++) {
			w[i] = new BmpWrap(i);
			w[i].bmp = Bitmap.createBitmap(27, 27, Bitmap.Config.ARGB_8888);
		}
		return w;
	}

	/** A level-0 game whose board, launcher colours and shots are replaced by the given ones. */
	private void board(int current, int next, String... rows) {
		Context ctx = RuntimeEnvironment.getApplication();
		// Initialised here because the game and LevelManager are built without Splash.
		ScreenUtil.init(ctx);
		GameConfig.getInstance().init(ctx);
		faces = wraps(16);
		BmpWrap one = wraps(1)[0];
		rules = new GallaTiaGame(new Vector<BmpWrap>(), faces, wraps(11), wraps(25), new SoundManager(ctx),
				new LevelManager(ctx, 0), one, one, new BmpWrap[] { one });
		Bundle map = new Bundle();
		for (int row = 0; row < rows.length; row++) {
			// Spaces are dropped, and odd rows' keys start at column 1 (i + row % 2), so " 8 -
			// ..." in row 1 puts 8 at "GallaTiaGame-1-1".
			String cells = rows[row].replace(" ", "");
			for (int i = 0; i < cells.length(); i++) {
				char c = cells.charAt(i);
				// '-' is an empty cell (-1), digits stay as they are, 'a' and on start at 10, and
				// 'A' and on start at 20.
				int v = c == '-' ? -1 : c >= 'a' ? c - 'a' + 10 : c >= 'A' ? c - 'A' + 20 : c - '0';
				map.putInt(String.format("GallaTiaGame-%d-%d", i + row % 2, row), v);
			}
		}
		map.putInt("GallaTiaGame-current", current);
		map.putInt("GallaTiaGame-next", next);
		// Ten shots and a zero score, so counts and points below are exact.
		map.putInt("GallaTiaGame-bubbles", 10);
		map.putInt("GallaTiaGame-score", 0);
		rules.restoreState(map, null);
		// Skips the intro so that play accepts a shot at once.
		rules.isReadyFinish = true;
	}

	/** Fires at the cell and runs until the shot has settled. */
	private void shoot(int col, int row) {
		// Columns are 24 wide from 187, odd rows shifted 12 left, and rows 21 apart from 44: cell
		// (2, 0) is (235, 44), aimed at (251, 55).
		int x = 187 + col * 24 - (row % 2) * 12;
		int y = 44 + row * 21;
		// before the first paint the launcher centre is (320, 406), 16/11 from the shot's corner
		rules.play(true, new double[] { x + 16, y + 11 });
		for (int i = 0; i < 60 && (rules.launching || rules.movingBubble != null); i++) {
			rules.play(false, null);
		}
		// The shot must have settled within 60 steps.
		assertNull(rules.movingBubble);
	}

	private BubbleSprite at(int col, int row) {
		return rules.getGrid()[col][row];
	}

	@Test
	public void threeOfAColourPopAndWhatHungFromThemFallsIntoAJar() {
		board(0, 0, "0 0 - - - - - - - - -", " 8 - - - - - - - - -");
		shoot(2, 0);
		assertNull(at(0, 0));
		assertNull(at(1, 0));
		assertNull(at(1, 1));
		// three popped at 20, the rock cut loose at 40
		assertEquals(100, rules.levelManager.getScore());
		// Ten shots less the one fired.
		assertEquals(9, rules.levelManager.getCurUseBubbleNum());
		boolean lit = false;
		// Up to 120 steps for the loose rock to fall and light a jar, which adds to the score.
		for (int i = 0; i < 120 && !lit; i++) {
			rules.play(false, null);
			for (int a : rules.jarLightAlpha) {
				lit |= a > 0;
			}
		}
		assertTrue("jar lit", lit);
		assertTrue(rules.levelManager.getScore() > 100);
	}

	@Test
	public void aShotPastTheTopLineSnapsToTheColumnItFlewIn() {
		// straight up from x 304 the shot is at y 44.0, then 30.5, before it stops
		board(1, 1, "0 - - - - - - - - - -");
		shoot(5, 0);
		assertNotNull(at(5, 0));
	}

	@Test
	public void twoOfAColourStickWithoutPopping() {
		board(1, 1, "0 1 - - - - - - - - -");
		// A 1 shot beside one 1 makes only two of that colour.
		shoot(2, 0);
		assertNotNull(at(0, 0));
		assertNotNull(at(2, 0));
		assertEquals(0, rules.levelManager.getScore());
	}

	@Test
	public void lightningClearsItsRowAndFallenKittensAreCollected() {
		board(1, 1, "5 - - - - - 0 0 0 0 0", " - - - - - 0 a - - -");
		// The board's single kitten, 'a', is the only one to collect.
		rules.levelManager.setCollectNum(1);
		shoot(1, 0);
		for (BubbleSprite[] col : rules.getGrid()) {
			for (BubbleSprite b : col) {
				assertNull(b);
			}
		}
		assertEquals(1, rules.levelManager.getCurCollectNum());
		// One more step after the board is cleared sets gameResult to 1.
		rules.play(false, null);
		assertEquals(1, GallaTiaGame.gameResult);
	}

	@Test
	public void airBubblePopsWhenTheShotPassesThrough() {
		// The shot to (5, 1) flies past the 7 in row 2 on its way to the anchor 2.
		board(1, 1, "- - - - - 2 - - - - -", " - - - - - - - - - -", "- - - - - 7 - - - - -");
		shoot(5, 1);
		int left = 0;
		for (BubbleSprite[] col : rules.getGrid()) {
			for (BubbleSprite b : col) {
				left += b == null ? 0 : 1;
				assertFalse(b != null && b.color == 7);
			}
		}
		// the anchor and the shot
		assertEquals(2, left);
		// Only the air bubble scores.
		assertEquals(20, rules.levelManager.getScore());
	}

	@Test
	public void anyBubbleTakesTheColourOfAPoppedNeighbour() {
		board(0, 0, "0 0 9 - - - - - - - -");
		// The shot makes three 0s; the 9 beside them is kept but takes face and colour 0.
		shoot(1, 1);
		assertNull(at(0, 0));
		assertSame(faces[0], at(2, 0).bubbleFace);
		assertEquals(0, at(2, 0).color);
	}

	@Test
	public void poppedBugCostsThreeBubbles() {
		// 'A' is value 20.
		board(0, 0, "A 0 - - - - - - - - -");
		shoot(2, 0);
		assertNull(at(0, 0));
		// Ten, less one shot, less three for the popped bug.
		assertEquals(10 - 1 - 3, rules.levelManager.getCurUseBubbleNum());
	}

	@Test
	public void rainbowPropJoinsEveryColourItTouches() {
		board(2, 2, "0 0 - 1 1 - - - - - 2");
		// A second change is refused once the shot is already the rainbow bubble.
		assertTrue(rules.changeToColorBubble());
		assertFalse(rules.changeToColorBubble());
		// The shot fills cell 2 between the 0s and the 1s, so all of columns 0 to 4 go; the 2 at
		// column 10 is not touched.
		shoot(2, 0);
		for (int col = 0; col < 5; col++) {
			assertNull(at(col, 0));
		}
		assertNotNull(at(10, 0));
	}

	@Test
	public void bombPropTakesNeighboursOfAnyKind() {
		// The bomb in cell 2 takes columns 0 to 4 whatever their kind, including the 8 and the 7;
		// column 5 stays.
		board(2, 2, "8 1 - 3 7 2 - - - - 2");
		assertTrue(rules.changeToBombBubble());
		shoot(2, 0);
		for (int col = 0; col < 5; col++) {
			assertNull(at(col, 0));
		}
		assertNotNull(at(5, 0));
	}

	@Test
	public void propsAreRefusedWhileAShotIsUnderWayAndLineOnlyOnce() {
		board(0, 0, "1 - - - - - - - - - -");
		assertTrue(rules.useLineProp());
		// The line prop lengthens the aim line; a second use is refused.
		assertTrue(rules.launchBubble.lineLength > 10);
		assertFalse(rules.useLineProp());
		// Fires a shot, and with it under way both props are refused.
		rules.play(true, new double[] { 320, 100 });
		assertFalse(rules.changeToBombBubble());
		assertFalse(rules.changeToColorBubble());
	}
}
