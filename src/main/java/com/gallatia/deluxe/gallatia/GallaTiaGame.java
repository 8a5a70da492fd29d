package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import com.gallatia.deluxe.effects.BombExplosionEffect;
import com.gallatia.deluxe.effects.LightningEffect;
import com.gallatia.deluxe.effects.TishiState;

import java.util.Random;
import java.util.Vector;

/**
 * The game model of one level: the board, the launcher and every moving bubble. play() advances it
 * one frame; the paint methods draw it in GamePlayView's layer order.
 */
public class GallaTiaGame {

	/** 0 = playing, 1 = won, 2 = lost. */
	public static int gameResult = 0;
	/** Board y of the top edge of the screen; written by GamePlayView.surfaceChanged. */
	public static double moveDown_flag = 0;

	// The shot starts where LaunchBubbleSprite draws the launch bubble.
	private static final int LAUNCH_X = 304;
	/**
	 * Also the y of the next bubble.
	 */
	private static final int LAUNCH_Y = 395;
	// Frames of the level intro before the jar and the next bubble slide in.
	private static final int READY_FRAMES = 20;
	// Frames between two leftover shots of the end-of-level bonus.
	private static final int REMAIN_FRAMES = 4;
	/**
	 * The aim line length the line prop sets. The prop is refused once the line is that long.
	 */
	private static final int LONG_LINE = 40;

	public SoundManager soundManager;
	public LevelManager levelManager;
	public BubbleSprite nextBubble;
	public boolean isReadyFinish = false;
	public boolean isReady = false;
	public boolean endOfGame = false;
	public boolean isPerfect = false;
	public int curBubbleNum = 0;
	public int boardWaitFrames = 0;
	/**
	 * One entry per jar. setJarLight sets it to 255, and it fades by 15 per frame, about 17
	 * frames.
	 */
	public int[] jarLightAlpha = new int[5];
	public Vector<TishiState> tiShiList = new Vector<TishiState>();
	public Vector<BubbleCollect> collectMove = new Vector<BubbleCollect>();

	private Vector<BubbleSprite> jumping = new Vector<BubbleSprite>();
	private Vector<BubbleSprite> falling = new Vector<BubbleSprite>();
	private Vector<BubbleSprite> remain = new Vector<BubbleSprite>();
	private Vector<BubbleSprite> disappear = new Vector<BubbleSprite>();
	private Vector<BubbleCollect> collec = new Vector<BubbleCollect>();
	private Vector<BombExplosionEffect> bombEffects = new Vector<BombExplosionEffect>();
	private Vector<LightningEffect> lightningEffects = new Vector<LightningEffect>();
	// Lightning rows hit during a shot; cleared after the shot's own move() is over.
	private Vector<Integer> lightningRows = new Vector<Integer>();

	private BmpWrap[] bubbles;
	private BmpWrap[] bubblesBlind;
	private BmpWrap changeBubble;
	private BmpWrap compressorHead;
	private BmpWrap[] leftTs;

	private BubbleSprite[][] bubblePlay;
	private BubbleManager bubbleManager;
	LaunchBubbleSprite launchBubble;
	private PenguinSprite penguin;
	BubbleSprite movingBubble;
	private Random random = new Random();
	/**
	 * How far the board has moved from where it was built, down when above 0.
	 */
	private double moveDown = 0;

	int currentColor;
	int nextColor;
	int launchDirection = 90;
	boolean launching = false;
	private int readyTime = 0;
	private int remainShots = 0;
	private int remainTime = 0;
	private Paint greyPaint = new Paint();

	public GallaTiaGame(Vector<BmpWrap> imageList, BmpWrap[] bubbles, BmpWrap[] bubblesBlind,
			BmpWrap[] penguins, SoundManager soundManager, LevelManager levelManager,
			BmpWrap changeBubble, BmpWrap compressorHead, BmpWrap[] leftTs) {
		// This static is reset so the last level's result does not end this one.
		gameResult = 0;
		this.bubbles = bubbles;
		this.bubblesBlind = bubblesBlind;
		this.soundManager = soundManager;
		this.levelManager = levelManager;
		this.changeBubble = changeBubble;
		this.compressorHead = compressorHead;
		this.leftTs = leftTs;
		greyPaint.setAlpha(120);

		// Made before buildBoard, which passes it to every bubble.
		bubbleManager = new BubbleManager(bubbles);
		// Each level column must be no longer than rownum.
		bubblePlay = new BubbleSprite[LevelManager.colnum][LevelManager.rownum];
		buildBoard(levelManager.getCurrentLevel());

		// Picked after the board is built, from the counts in bubbleManager.
		currentColor = pickColor();
		nextColor = pickColor();
		penguin = new PenguinSprite(penguins, random);
		launchBubble = new LaunchBubbleSprite(this, currentColor, launchDirection, bubbles, bubblesBlind,
				penguin);
		// Same y as the shot, at x 85.
		nextBubble = new BubbleNormal(new Rect(85, LAUNCH_Y, 85 + LevelManager.bubbleSize,
				LAUNCH_Y + LevelManager.bubbleSize), 90, nextColor, bubbles[nextColor],
				bubblesBlind[nextColor], bubbles, bubbleManager, soundManager, this);
	}

	/**
	 * Cell values: the tens digit picks the kind, the units digit the colour. 0-9 are the faces of
	 * the same index (5 lightning, 6 rainbow, 7 air, 8 rock, 9 any); 'a'-'e' (10-14) are kittens
	 * (BubbleCollect) and 'A'-'E' (20-24) bugs (BubbleBug), both on a plain colour face. The target
	 * score is 10 points per bubble on the board at the start. A board taller than the space above
	 * the launcher starts moved up, its lowest row at the line.
	 */
	private void buildBoard(byte[][] level) {
		moveDown = 0;
		int collect = 0;
		int count = 0;
		// Static flag, set again only if this board holds an 'any' bubble.
		BubbleSprite.isHaveBubble_Any = false;
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < level[col].length; row++) {
				int v = level[col][row];
				// Negative cells are empty.
				if (v < 0) {
					continue;
				}
				// Example: 23 is a bug on face 3, and 12 is a kitten on face 2.
				int face = v % 10;
				// Odd rows are shifted half a bubble to the left. Rows are 21 units apart,
				// starting at y 44.
				int x = 187 + col * LevelManager.bubbleSize - (row % 2) * LevelManager.bubbleSize / 2;
				int y = 44 + row * 21;
				Rect r = new Rect(x, y, x + LevelManager.bubbleSize, y + LevelManager.bubbleSize);
				BubbleSprite b;
				if (v >= 20) {
					b = new BubbleBug(r, v, bubbles[face], bubblesBlind[face], bubbles, bubbleManager,
							soundManager, this);
				} else if (v >= 10) {
					b = new BubbleCollect(r, v, bubbles[face], bubblesBlind[face], bubbles,
							bubbleManager, soundManager, this);
					collect++;
				} else if (v == BubbleSprite.Bubble_type_lightning) {
					b = new BubbleLight(r, v, bubbles[face], bubblesBlind[face], bubbles, bubbleManager,
							soundManager, this);
				} else {
					b = new BubbleNormal(r, v, bubbles[face], bubblesBlind[face], bubbles, bubbleManager,
							soundManager, this);
					if (v == BubbleSprite.Bubble_type_any) {
						BubbleSprite.isHaveBubble_Any = true;
					}
				}
				bubblePlay[col][row] = b;
				count++;
			}
		}
		levelManager.setCollectNum(collect);
		// Example: 40 bubbles give a target of 400.
		levelManager.setTargetScore(count * 10);
		moveBoard(boardGap());
	}

	/**
	 * How far the board has to move, down when above 0: up while its lowest bubble is below the
	 * line (realY 350), else down until that bubble is on the line or moveDown is back at 0.
	 */
	private double boardGap() {
		double low = 0;
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				if (bubblePlay[col][row] != null) {
					low = Math.max(low, bubblePlay[col][row].realY);
				}
			}
		}
		// Lowest realY 380 with moveDown 0 gives -30, so the board moves up 30. Lowest at 300 with
		// moveDown -30 gives 30, back to 0. The board never ends below its built place.
		return Math.min(350 - low, -moveDown);
	}

	/**
	 * Moves the fixed bubbles and the ceiling by dy, down when above 0: a whole movelength through
	 * moveDown()/moveUp(), a shorter one through their float forms.
	 */
	private void moveBoard(double dy) {
		if (dy == 0) {
			return;
		}
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				BubbleSprite b = bubblePlay[col][row];
				if (b == null) {
					continue;
				}
				// Exact double compare. play() clamps to ±movelength, so a whole step matches it.
				if (dy == BubbleSprite.movelength) {
					b.moveDown();
				} else if (dy == -BubbleSprite.movelength) {
					b.moveUp();
				} else if (dy > 0) {
					b.moveDown((float) dy);
				} else {
					b.moveUp((float) -dy);
				}
			}
		}
		// boardGap caps a downward move by -moveDown, so this total must include every move.
		moveDown += dy;
	}

	/**
	 * A random plain colour that is still on the board, so every shot can match something.
	 */
	private int pickColor() {
		// Only faces 0..4 count as plain colours.
		int[] left = new int[5];
		int n = 0;
		for (int i = 0; i < 5; i++) {
			if (bubbleManager.countBubbles(i) > 0) {
				left[n++] = i;
			}
		}
		// No plain colour is left on the board, so any of the five is used.
		if (n == 0) {
			return random.nextInt(5);
		}
		return left[random.nextInt(n)];
	}

	private void setNextColor(int color) {
		nextColor = color;
		// The next sprite is recoloured in place.
		nextBubble.color = color;
		nextBubble.bubbleFace = bubbles[color];
		nextBubble.bubbleBlink = bubblesBlind[color];
	}

	public double getMoveDown() {
		return moveDown;
	}

	public BubbleSprite[][] getGrid() {
		return bubblePlay;
	}

	public Random getRandom() {
		return random;
	}

	// ------------------------------------------------------------------ lists

	public void addJumpingBubble(BubbleSprite b) {
		// A bubble that is already disappearing does not start jumping.
		if (!jumping.contains(b) && !disappear.contains(b)) {
			jumping.add(b);
		}
	}

	public void deleteJumpingBubble(BubbleSprite b) {
		jumping.remove(b);
	}

	public void addFallingBubble(BubbleSprite b) {
		if (!falling.contains(b)) {
			falling.add(b);
		}
	}

	public void deleteFallingBubble(BubbleSprite b) {
		falling.remove(b);
	}

	public void deleteRemainBubble(BubbleSprite b) {
		remain.remove(b);
	}

	/**
	 * An air bubble the shot flew through leaves the board at once, so the next step of the same
	 * shot does not find it again.
	 */
	public void addDisappearBubble(BubbleSprite b) {
		if (disappear.contains(b)) {
			return;
		}
		// Cleared from the grid by reference.
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				if (bubblePlay[col][row] == b) {
					bubblePlay[col][row] = null;
				}
			}
		}
		// The contains check above makes repeat calls no-ops, so the bubble leaves the manager
		// only once.
		b.removeFromManager();
		disappear.add(b);
	}

	public void deleteDisappearBubble(BubbleSprite b) {
		disappear.remove(b);
	}

	public void addCollecBubble(BubbleCollect b) {
		if (!collec.contains(b)) {
			collec.add(b);
		}
	}

	public void deleteCollecBubble(BubbleCollect b) {
		collec.remove(b);
	}

	public void addCollecMoveBubble(BubbleCollect b) {
		collectMove.add(b);
	}

	/**
	 * Marks every bubble still joined to the ceiling row. Old marks are cleared first, since paint()
	 * may not have run since the last search.
	 */
	public void allCheckFall() {
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				if (bubblePlay[col][row] != null) {
					bubblePlay[col][row].setChecked(false);
				}
			}
		}
		// The search starts only from row 0 cells.
		for (int col = 0; col < LevelManager.colnum; col++) {
			if (bubblePlay[col][0] != null) {
				bubblePlay[col][0].checkFall();
			}
		}
	}

	/**
	 * Drops every bubble allCheckFall did not reach; delay is the frames they wait before falling.
	 */
	public void doCheckFall(int delay) {
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				BubbleSprite b = bubblePlay[col][row];
				if (b != null && !b.checked()) {
					// Cleared from the grid before its effect, so the next search no longer finds
					// it.
					bubblePlay[col][row] = null;
					b.doFallEffect(delay);
				}
			}
		}
	}

	public void allCheckJumpFalse() {
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				if (bubblePlay[col][row] != null) {
					bubblePlay[col][row].setCheckJump(false);
				}
			}
		}
	}

	/**
	 * The last board bubble of face y is gone: a launcher or next bubble of that colour gets a
	 * colour still on the board.
	 */
	public void isNotBubbles(int y) {
		// Only plain colours 0..4. The -1 from removeBubble is ignored here.
		if (y < 0 || y > 4) {
			return;
		}
		if (currentColor == y) {
			currentColor = pickColor();
			launchBubble.changeColor(currentColor);
		}
		if (nextColor == y) {
			setNextColor(pickColor());
		}
	}

	public void setBombEffect(double x, double y) {
		bombEffects.add(new BombExplosionEffect((float) x, (float) y));
	}

	public void setLightning(boolean on, float x, float y, int row) {
		if (on) {
			lightningEffects.add(new LightningEffect(x, y, row));
			lightningRows.add(row);
		}
	}

	public void setJarLight(int j) {
		// j must be 0..4.
		jarLightAlpha[j] = 255;
	}

	public void changeBubbleSuccess() {
		int c = currentColor;
		currentColor = nextColor;
		launchBubble.changeColor(currentColor);
		setNextColor(c);
	}

	// ------------------------------------------------------------------ input

	public synchronized boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			launchBubble.isShowLine = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			launchBubble.isShowLine = false;
		}
		return true;
	}

	// Swaps, props and shots wait while a shot is under way.
	private boolean canChange() {
		// Also false while the last shot is being used, when no shots are left.
		return isReadyFinish && gameResult == 0 && movingBubble == null && !launching
				&& !launchBubble.isChangeBubble() && levelManager.getCurUseBubbleNum() > 0;
	}

	public synchronized void changeBubble() {
		if (canChange()) {
			launchBubble.setChangeBubble(true);
		}
	}

	public synchronized boolean useLineProp() {
		if (!canChange() || launchBubble.lineLength >= LONG_LINE) {
			return false;
		}
		launchBubble.lineLength = LONG_LINE;
		return true;
	}

	public synchronized boolean changeToColorBubble() {
		return changeShot(BubbleSprite.Bubble_type_color);
	}

	public synchronized boolean changeToBombBubble() {
		return changeShot(BubbleSprite.Bubble_type_bomb);
	}

	private boolean changeShot(int type) {
		// Already that kind of shot: returns false.
		if (!canChange() || currentColor == type) {
			return false;
		}
		currentColor = type;
		launchBubble.changeColor(type);
		return true;
	}

	public void changeBubbleMode() {
		// Reapplies the faces for nextColor to the next bubble.
		setNextColor(nextColor);
	}

	// ------------------------------------------------------------------ game loop

	public synchronized boolean play(boolean fire, double[] touch) {
		if (!isReady) {
			readyTime++;
			// Becomes ready after 20 frames. The ready sound plays once.
			if (readyTime >= READY_FRAMES) {
				isReady = true;
				soundManager.playSound(Contents.SOUND_READY);
			}
		}

		if (touch != null && isReadyFinish && gameResult == 0) {
			double dx = launchBubble.getXCenter() - touch[0];
			double dy = launchBubble.getYCenter() - touch[1];
			// Degrees from the touch to the launcher centre. A touch straight above the centre
			// gives atan2(+, 0) = 90, the initial direction.
			launchDirection = (int) Math.round(Math.atan2(dy, dx) * 180 / Math.PI);
			launchBubble.changeDirection(launchDirection);
		}
		if (fire && canChange()) {
			// Only arms the shot. launch() runs on the first frame penguin.update() returns true
			// while armed.
			launching = true;
			penguin.changeState(PenguinSprite.STATE_LAUNCHER, launchDirection);
		}
		if (penguin.update() && launching) {
			launch();
		}

		if (movingBubble != null) {
			// Jump marks are cleared before every step of the shot.
			allCheckJumpFalse();
			movingBubble.move();
			if (movingBubble.fixed()) {
				if (movingBubble.released()) {
					// boardWaitFrames holds 5 per bubble of the group that just went.
					isPerfect = boardWaitFrames >= 50;
				}
				movingBubble = null;
			}
			// Runs after the shot's step, including the step it settles on, so the rows it struck
			// clear in the same frame.
			strikeLightning();
		} else if (boardWaitFrames > 0) {
			// the frames the settled shot waits before the board moves
			boardWaitFrames--;
		} else {
			// With no shot and no wait left, the board moves toward boardGap by at most movelength
			// per frame.
			moveBoard(Math.max(-BubbleSprite.movelength, Math.min(BubbleSprite.movelength, boardGap())));
		}

		updateLists();

		if (endOfGame) {
			return false;
		}
		// Results are checked only when no shot is in flight or armed.
		if (gameResult == 0 && movingBubble == null && !launching) {
			if (levelManager.isCollecFinish()) {
				win();
			} else if (levelManager.isGameLose() && falling.isEmpty() && collec.isEmpty()) {
				gameResult = 2;
				penguin.changeState(PenguinSprite.STATE_GAME_LOST);
				soundManager.playSound(Contents.SOUND_LOST);
				endOfGame = true;
				return false;
			}
		}
		// win() sets 1 in this same frame, so the bonus starts at once.
		if (gameResult == 1) {
			return playBonus();
		}
		return true;
	}

	private void launch() {
		launching = false;
		movingBubble = new BubbleNormal(new Rect(LAUNCH_X, LAUNCH_Y, LAUNCH_X + LevelManager.bubbleSize,
				LAUNCH_Y + LevelManager.bubbleSize), launchDirection, currentColor, bubbles[currentColor],
				bubblesBlind[currentColor], bubbles, bubbleManager, soundManager, this);
		// The shot is counted when it leaves.
		levelManager.useBubble();
		soundManager.playSound(Contents.SOUND_LAUNCH);
		// The next colour moves up, and the new next is drawn from the colours left on the board.
		currentColor = nextColor;
		launchBubble.changeColor(currentColor);
		setNextColor(pickColor());
		launchBubble.setNextBubble(true);
	}

	/**
	 * Clears the grid rows lightning bubbles struck during the last step, then drops what hung from
	 * them.
	 */
	private void strikeLightning() {
		if (lightningRows.isEmpty()) {
			return;
		}
		// n numbers the cleared bubbles across all struck rows, 1, 2, 3 and so on, for their
		// effects.
		int n = 1;
		for (Integer row : lightningRows) {
			for (int col = 0; col < LevelManager.colnum; col++) {
				BubbleSprite b = bubblePlay[col][row];
				if (b != null) {
					bubblePlay[col][row] = null;
					b.setVectorDelay(col);
					b.doEliminateEffect(n++, -1);
				}
			}
		}
		// Cleared before the fall search, so each strike is handled once.
		lightningRows.clear();
		allCheckFall();
		doCheckFall(LevelManager.colnum);
	}

	private void updateLists() {
		// Each list is walked over a copy, so bubbles can remove themselves during their callback.
		for (BubbleSprite b : jumping.toArray(new BubbleSprite[0])) {
			b.jump();
		}
		for (BubbleSprite b : falling.toArray(new BubbleSprite[0])) {
			b.fall2Win();
		}
		for (BubbleSprite b : remain.toArray(new BubbleSprite[0])) {
			b.remainMove();
		}
		for (BubbleSprite b : disappear.toArray(new BubbleSprite[0])) {
			b.disappear();
		}
		for (BubbleCollect b : collec.toArray(new BubbleCollect[0])) {
			b.addCollec();
		}
		for (BubbleCollect b : collectMove.toArray(new BubbleCollect[0])) {
			b.updateCollectMove();
		}
		for (BombExplosionEffect e : bombEffects.toArray(new BombExplosionEffect[0])) {
			if (!e.update()) {
				bombEffects.remove(e);
			}
		}
		for (LightningEffect e : lightningEffects.toArray(new LightningEffect[0])) {
			if (!e.update()) {
				lightningEffects.remove(e);
			}
		}
		for (int i = 0; i < jarLightAlpha.length; i++) {
			if (jarLightAlpha[i] > 0) {
				jarLightAlpha[i] = Math.max(0, jarLightAlpha[i] - 15);
			}
		}
	}

	private void win() {
		gameResult = 1;
		penguin.changeState(PenguinSprite.STATE_GAME_WON);
		soundManager.playSound(Contents.SOUND_WON);
		// Every shot left becomes a bonus shot.
		remainShots = levelManager.getCurUseBubbleNum();
		curBubbleNum = remainShots;
		remainTime = 0;
	}

	/**
	 * End-of-level bonus: each leftover shot leaves the launcher in turn, rising to burst (scoring
	 * its points) or to fall into a jar (scoring the jar bonus). The level ends when all are done.
	 */
	private boolean playBonus() {
		if (remainShots > 0) {
			if (remainTime > 0) {
				// One bonus shot every REMAIN_FRAMES + 1 = 5 frames, the first at once.
				remainTime--;
			} else {
				remainTime = REMAIN_FRAMES;
				BubbleSprite b = new BubbleNormal(new Rect(LAUNCH_X, LAUNCH_Y,
						LAUNCH_X + LevelManager.bubbleSize, LAUNCH_Y + LevelManager.bubbleSize), 90,
						currentColor, bubbles[currentColor], bubblesBlind[currentColor], bubbles,
						bubbleManager, soundManager, this);
				// Alternates. With 5 left, the 5th, 3rd and 1st fall to a jar, and the 4th and 2nd
				// burst and score now.
				b.isBonusBurst = remainShots % 2 == 0;
				if (b.isBonusBurst) {
					// Horizontal speed is random in [-2, 2).
					b.setCurMoveSpeed(random.nextDouble() * 4 - 2, 10);
					levelManager.addScore(b.getBubbleScore());
				} else {
					b.setCurMoveSpeed(random.nextDouble() * 4 - 2, -12);
				}
				remain.add(b);
				remainShots--;
				levelManager.useBubble();
				curBubbleNum = levelManager.getCurUseBubbleNum();
				soundManager.playSound(Contents.SOUND_WHIP);
			}
			return true;
		}
		// The level is saved only once every bonus, falling, jumping and collected bubble has
		// finished.
		if (remain.isEmpty() && falling.isEmpty() && jumping.isEmpty() && collec.isEmpty()) {
			levelManager.saveStarData();
			levelManager.saveScoreData();
			levelManager.saveCurMaxLevel();
			// Coins depend on the star count.
			LevelManager.COIN += LevelManager.starCoins[levelManager.getCurStar()];
			LevelManager.saveCoin();
			endOfGame = true;
			return false;
		}
		return true;
	}

	// ------------------------------------------------------------------ drawing

	public void drawCollectMove(Canvas c, double scale, int dx, int dy) {
		for (BubbleCollect b : collectMove.toArray(new BubbleCollect[0])) {
			b.paint(c, scale, dx, dy);
		}
	}

	public void paint(Canvas c, double scale, int dx, int dy) {
		Sprite.drawImage(compressorHead, 320 - (float) (compressorHead.bmp.getWidth() / scale / 2),
				(float) (44 + moveDown - compressorHead.bmp.getHeight() / scale), c, scale, dx, dy);
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				if (bubblePlay[col][row] != null) {
					bubblePlay[col][row].paint(c, scale, dx, dy);
				}
			}
		}
		for (BubbleSprite b : jumping.toArray(new BubbleSprite[0])) {
			b.paint(c, scale, dx, dy);
		}
		for (BubbleSprite b : disappear.toArray(new BubbleSprite[0])) {
			b.paint(c, scale, dx, dy);
		}
		for (BubbleSprite b : remain.toArray(new BubbleSprite[0])) {
			b.paint(c, scale, dx, dy);
		}
		if (movingBubble != null) {
			movingBubble.paint(c, scale, dx, dy);
		}
		// Hidden while the last shot is loaded.
		if (gameResult == 0 && levelManager.getCurUseBubbleNum() > 1) {
			nextBubble.paint(c, scale, dx, dy);
		}
		Sprite.drawImage(changeBubble, 272 - (float) (changeBubble.bmp.getWidth() / scale / 2),
				400 - (float) (changeBubble.bmp.getHeight() / scale / 2), c, scale, dx, dy);
		launchBubble.paint(c, scale, dx, dy);
	}

	public void paintLight(Canvas c, double scale, int dx, int dy, BmpWrap grey) {
		if (!lightningEffects.isEmpty()) {
			// Grey overlay centred on screen x 320 at the top, shown while any strike is live.
			c.drawBitmap(grey.bmp, (float) (320 * scale + dx - grey.bmp.getWidth() / 2), 0, greyPaint);
		}
		for (LightningEffect e : lightningEffects.toArray(new LightningEffect[0])) {
			e.paint(c, scale, dx, dy);
		}
		for (BombExplosionEffect e : bombEffects.toArray(new BombExplosionEffect[0])) {
			e.paint(c, scale, dx, dy);
		}
	}

	public void paintFallVector(Canvas c, double scale, int dx, int dy) {
		for (BubbleSprite b : falling.toArray(new BubbleSprite[0])) {
			b.paint(c, scale, dx, dy);
		}
	}

	public void drawCollect(Canvas c, double scale, int dx, int dy) {
		for (BubbleCollect b : collec.toArray(new BubbleCollect[0])) {
			b.paint(c, scale, dx, dy);
		}
	}

	public void paintIsLeftTishi(Canvas c, double scale, int dx, int dy) {
		if (gameResult == 1 && curBubbleNum > 0) {
			Sprite.drawImage(leftTs[0], 320 - (float) (leftTs[0].bmp.getWidth() / scale / 2), 200f, c,
					scale, dx, dy);
		}
	}

	public void paintGreatTishi(Canvas c, double scale, int dx, int dy) {
		for (TishiState t : tiShiList.toArray(new TishiState[0])) {
			t.paint(c, scale, dx, dy);
			// Painted before the update, so the step-0 look shows on the first frame.
			if (!t.update()) {
				tiShiList.remove(t);
			}
		}
	}

	// ------------------------------------------------------------------ life cycle

	/**
	 * Stores the board as level cell values (see buildBoard), the launcher colours, the shots left
	 * and the score.
	 */
	public void saveState(Bundle map) {
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < bubblePlay[col].length; row++) {
				BubbleSprite b = bubblePlay[col][row];
				int v = -1;
				if (b instanceof BubbleBug) {
					// Saved in buildBoard's codes, so restoreState can rebuild the board through
					// it.
					v = 20 + b.color;
				} else if (b instanceof BubbleCollect) {
					v = 10 + b.color;
				} else if (b != null) {
					v = b.color;
				}
				// One key per cell, with -1 for empty.
				map.putInt(String.format("GallaTiaGame-%d-%d", col, row), v);
			}
		}
		map.putInt("GallaTiaGame-current", currentColor);
		map.putInt("GallaTiaGame-next", nextColor);
		map.putInt("GallaTiaGame-bubbles", levelManager.getCurUseBubbleNum());
		map.putInt("GallaTiaGame-score", levelManager.getScore());
	}

	public void restoreState(Bundle map, Vector<BmpWrap> imageList) {
		// No saved shot count means nothing was saved, so the current game is kept.
		if (!map.containsKey("GallaTiaGame-bubbles")) {
			return;
		}
		byte[][] level = new byte[LevelManager.colnum][bubblePlay[0].length];
		for (int col = 0; col < LevelManager.colnum; col++) {
			for (int row = 0; row < level[col].length; row++) {
				// Missing cells read as -1, empty. Values up to 24 fit in a byte.
				level[col][row] = (byte) map.getInt(String.format("GallaTiaGame-%d-%d", col, row), -1);
				bubblePlay[col][row] = null;
			}
		}
		// A fresh manager, so the rebuilt board's counts are not added to the old ones.
		bubbleManager = new BubbleManager(bubbles);
		// buildBoard resets the collect count to the kittens still on the board, so the level
		// total is put back after.
		int total = levelManager.getCollectNum();
		buildBoard(level);
		levelManager.setCollectNum(total);
		currentColor = map.getInt("GallaTiaGame-current");
		launchBubble.changeColor(currentColor);
		setNextColor(map.getInt("GallaTiaGame-next"));
		levelManager.setUseBubble(map.getInt("GallaTiaGame-bubbles"));
		// Adding the difference makes the score equal the saved value.
		levelManager.addScore(map.getInt("GallaTiaGame-score") - levelManager.getScore());
	}

	/**
	 * Drops the sprites and frees the shared effect frames. The BmpWraps belong to GamePlayView.
	 */
	public void cleanUp() {
		jumping.clear();
		falling.clear();
		remain.clear();
		disappear.clear();
		collec.clear();
		collectMove.clear();
		tiShiList.clear();
		bombEffects.clear();
		lightningEffects.clear();
		bubblePlay = new BubbleSprite[LevelManager.colnum][LevelManager.rownum];
		movingBubble = null;
		BubbleSprite.cleanUp();
	}
}
