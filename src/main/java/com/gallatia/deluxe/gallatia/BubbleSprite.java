/*
 * Models one bubble in a hexagonal bubble-shooter board and drives it through its life: flying
 * after a shot, resting in the grid, and being eliminated, knocked loose, dropped into jars or
 * burst. A shot bubble calls move() each frame, bouncing off the side walls, until it touches a
 * solid neighbor or the ceiling line. It then snaps to a grid cell and gathers a group by
 * breadth-first search over getNeighbors, using the per-bubble checkJump flags to skip visited
 * cells. A group of three or more, or any bomb, is eliminated with staggered delays and scores; a
 * smaller one stays in the grid. Eliminated bubbles then run jump() and falling ones run
 * fall2Win() per frame, and paint() clears the search flags on every draw. Static state shared by
 * all bubbles includes the combo counter, the last impact point, the board step size and the score
 * digit bitmaps loaded by initDigit and freed by cleanUp.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.effects.BombExplosionEffect;
import com.gallatia.deluxe.effects.BugBubbleEffect;
import com.gallatia.deluxe.effects.CollectBubbleEffect;
import com.gallatia.deluxe.effects.CollisionBubbleEffect;
import com.gallatia.deluxe.effects.ExplosionEffect;
import com.gallatia.deluxe.effects.LightBubbleEffect;
import com.gallatia.deluxe.effects.LightningEffect;
import com.gallatia.deluxe.effects.SpriteMoveUtil;
import com.gallatia.deluxe.effects.TishiState;
import com.gallatia.deluxe.utils.Digit;
import com.gallatia.deluxe.utils.ScreenUtil;

import java.util.Vector;

/**
 * A Sprite class that represents a bubble in the board.
 */

public class BubbleSprite extends Sprite {

	// bubble types
	public final static int Bubble_type_yellow = 0;
	public final static int Bubble_type_blue = 1;
	public final static int Bubble_type_green = 2;
	public final static int Bubble_type_purple = 3;
	public final static int Bubble_type_red = 4;
	public final static int Bubble_type_lightning = 5;
	public final static int Bubble_type_color = 6;
	public final static int Bubble_type_air = 7;
	public final static int Bubble_type_rock = 8;
	public final static int Bubble_type_any = 9;
	public final static int Bubble_type_bomb = 10;

	/**
	 * Count of the type constants above, which run from 0 to 10.
	 */
	public final static int Bubble_type_num = 11;

	/**
	 * checkNeighbors recolors adjacent "any" bubbles only while this static flag is true.
	 */
	public static boolean isHaveBubble_Any = false;

	// color index for this sprite
	public int color;

	// speed values for the x and y axis
	protected double moveX;
	protected double moveY;

	// real position of the Sprite
	public double realX;
	/**
	 * Fractional position; absoluteMove receives these values truncated to int, so sub-pixel
	 * motion builds up here between frames.
	 */
	public double realY;

	// sign whether the sprite is fixed
	protected boolean fixed;
	// sign whether the sprite released
	protected boolean released;

	// Max speed at which the bubble moves
	protected static double MAX_BUBBLE_SPEED = 13.5;

	/**
	 * Compared against a squared distance in checkCollision, so 400 means the top-left corners are
	 * closer than 20 pixels.
	 */
	public static double MINIMUM_DISTANCE = 400;

	protected BmpWrap bubbleFace;
	protected BmpWrap bubbleBlink;
	/**
	 * Faces are compared by reference throughout: two bubbles match when they share the same
	 * BmpWrap, and this array is indexed by the Bubble_type_ constants.
	 */
	protected BmpWrap[] bubbleAllFaces;

	protected BubbleManager bubbleManager;
	protected SoundManager soundManager;

	/**
	 * Starts at 20 per bubble; doEliminateEffect raises it to at most 40, and paint turns it into
	 * a digit image index.
	 */
	public int bubbleScore = 20;

	protected GallaTiaGame frozen;

	/**
	 * Step used by the no-argument moveDown and moveUp; move() sets it to 8 or 2 depending on how
	 * low a shot bubble lands.
	 */
	public static int movelength = 4;

	SpriteMoveUtil cbs;
	/**
	 * Shove path built by doNeighbors and followed by doVibration while vibrationType is non-zero.
	 */
	SpriteMoveUtil cbsVir;
	/**
	 * Counts consecutive shots that eliminated bubbles; doSound plays the combo sound once it
	 * exceeds 1, and move() resets it when a shot sticks without a special result of 1.
	 */
	protected static int eliminateTime = 0;
	protected boolean isShowScore;

	// vars related to bubble animation
	ExplosionEffect explosionEffect = null;
	BugBubbleEffect bugBubbleEffect = null;
	CollisionBubbleEffect collisionEffect = null;
	/**
	 * 0 means at rest, 1 means following the outward shove path, and 2 means returning to the grid
	 * position.
	 */
	int vibrationType = 0;
	/**
	 * Position of the last eliminating shot; doSound places its text prompt halfway between the
	 * bubble and this y.
	 */
	protected static double collX;
	protected static double collY;
	boolean isCollision = false;
	boolean isGreat = false;
	boolean isExcellent = false;
	boolean isSpl = false;
	boolean isPerfect = false;
	boolean isJump = false;
	protected boolean isEliminate = false;
	boolean isBonusBurst = false;
	/**
	 * Frames to wait before jump, remainMove or fall2Win act, and how long paint shows the "any"
	 * face before a face change.
	 */
	int vectorDelay = 0;
	long gotongtime=0;
	boolean isGrey = false;
	boolean isDisappear = false;
	int scale_delay = 3;
	int alpha = 200;
	/**
	 * Drawing scale for the score popup and the face-change growth; it starts at 0.5 and paint
	 * grows it each frame.
	 */
	float bubbleScale = 0.5f;

	protected static Digit digit;
	/**
	 * Both static arrays are shared by every bubble and loaded once by initDigit.
	 */
	protected static Bitmap[] collect;
	protected boolean isChangeFace = false;
	float fallScale = 1.0F;

	boolean isCollisionBubbleAir = false;

	/**
	 * Sets every field from its arguments; unlike the other constructors it neither registers the
	 * face with bubbleManager nor creates the explosion and collision effects.
	 */
	public BubbleSprite(Rect r, int color, double moveX, double moveY, double realX, double realY, boolean fixed,
			boolean released, boolean checkJump, boolean checkFall, BmpWrap bubbleFace, BmpWrap bubbleBlink,
			BubbleManager bubbleManager, SoundManager soundManager, GallaTiaGame frozen) {
		super(r);
		this.color = color;
		this.moveX = moveX;
		this.moveY = moveY;
		this.realX = realX;
		this.realY = realY;
		this.fixed = fixed;
		this.released = released;
		this.checkJump = checkJump;
		this.checkFall = checkFall;
		this.bubbleFace = bubbleFace;
		this.bubbleBlink = bubbleBlink;
		this.bubbleManager = bubbleManager;
		this.soundManager = soundManager;
		this.frozen = frozen;
	}

	/**
	 * Constructor for a shot bubble moving in the given direction.
	 * 
	 * @param r
	 *            - bounding rectangle
	 * @param direction
	 *            - move direction angle in degrees
	 * @param color
	 *            - bubble color index
	 * @param bubbleFace
	 *            - bubble Bitmap object
	 * @param bubbleManager
	 *            - manager class
	 * @param soundManager
	 *            - sound manager class
	 */
	public BubbleSprite(Rect r, int direction, int color, BmpWrap bubbleFace, BmpWrap bubbleBlink,
			BmpWrap[] bubbleAllFaces, BubbleManager bubbleManager, SoundManager soundManager,
			GallaTiaGame frozen) {
		super(r);

		bubbleScore = 20;
		this.color = color;
		this.bubbleFace = bubbleFace;
		this.bubbleAllFaces = bubbleAllFaces;
		this.bubbleBlink = bubbleBlink;
		this.bubbleManager = bubbleManager;
		this.soundManager = soundManager;
		this.frozen = frozen;

		// split the speed along the direction angle in degrees
		moveX = MAX_BUBBLE_SPEED * -Math.cos(direction * Math.PI / 180);
		moveY = MAX_BUBBLE_SPEED * -Math.sin(direction * Math.PI / 180);
		realX = r.left;
		realY = r.top;

		released = false;
		fixed = false;

		explosionEffect = new ExplosionEffect();
		collisionEffect = new CollisionBubbleEffect();
	}

	/**
	 * Constructor for a bubble fixed on the board.
	 * 
	 * @param r
	 *            - bounding rectangle
	 * @param color
	 *            - bubble color index
	 * @param bubbleFace
	 *            - bubble Bitmap object
	 * @param bubbleManager
	 *            - manager class
	 * @param soundManager
	 *            - sound manager class
	 */
	public BubbleSprite(Rect r, int color, BmpWrap bubbleFace, BmpWrap bubbleBlink, BmpWrap[] bubbleAllFaces,
			BubbleManager bubbleManager, SoundManager soundManager, GallaTiaGame frozen) {
		super(r);
		// Keeps only the last decimal digit of the color, so 14 becomes 4.
		this.color = color % 10;
		this.bubbleFace = bubbleFace;
		this.bubbleBlink = bubbleBlink;
		this.bubbleAllFaces = bubbleAllFaces;
		this.bubbleManager = bubbleManager;
		this.soundManager = soundManager;
		this.frozen = frozen;
		realX = r.left;
		realY = r.top;

		this.bubbleScore = 20;

		this.fixed = true;
		// Counts this face in bubbleManager; removeFromManager undoes the count when the bubble
		// leaves the board.
		bubbleManager.addBubble(bubbleFace);

		explosionEffect = new ExplosionEffect();
		collisionEffect = new CollisionBubbleEffect();
	}

	/**
	 * Saves all the data necessary to restore the state of the Sprite by
	 * storing a series of key-value pairs in a Bundle object.
	 * 
	 * @param outState
	 *            - the Bundle to store the properties in
	 */
	@Override
	public void saveState(Bundle outState, Vector savedSprites) {
		// first check whether this sprite doesn't already exist
		// in the bundle
		if (getSavedId() == -1) {
			super.saveState(outState, savedSprites);

			outState.putInt(String.format("%d-color", getSavedId()), color);
			outState.putDouble(String.format("%d-moveX", getSavedId()), moveX);
			outState.putDouble(String.format("%d-moveY", getSavedId()), moveY);
			outState.putDouble(String.format("%d-realX", getSavedId()), realX);
			outState.putDouble(String.format("%d-realY", getSavedId()), realY);
			outState.putBoolean(String.format("%d-fixed", getSavedId()), fixed);
			outState.putBoolean(String.format("%d-released", getSavedId()), released);
			outState.putBoolean(String.format("%d-checkJump", getSavedId()), checkJump);
			outState.putBoolean(String.format("%d-checkFall", getSavedId()), checkFall);

		}
	}

	/**
	 * Gets the type id of this sprite for the purpose of restoring the sprite
	 * of the correct type from a Bundle.
	 * 
	 * @return - one of the TYPE_ constants
	 */
	@Override
	public int getTypeId() {
		return TYPE_BUBBLE;
	}

	protected boolean checkJump = false;
	protected boolean checkFall = false;

	/**
	 * The null checks mean repeated calls load the bitmaps only once, while the effect init calls
	 * run every time.
	 */
	public static void initDigit() {
		if (digit == null) {
			int[] bmpR = { R.drawable.score20, R.drawable.score30, R.drawable.score40,
					R.drawable.score200 };
			// Four score images; paint picks index bubbleScore / 10 - 2, so a score of 20 shows
			// index 0 and 40 shows index 2.
			Bitmap[] sdbmp = new Bitmap[4];
			for (int i = 0; i < 4; i++) {
				sdbmp[i] =  ScreenUtil.readBitMap(ScreenUtil.context,bmpR[i]);
			}
			digit = new Digit(sdbmp, null,
					sdbmp[0].getWidth(), sdbmp[0].getHeight());
			digit.setScale(Splash.screenScale);

		}

		if (collect == null) {
			final int[] maomao = {
			R.drawable.maomao3,
					R.drawable.maomao4,
					R.drawable.maomao5,
					R.drawable.maomao6,
					R.drawable.maomao7,
					R.drawable.maomao8,
					R.drawable.maomao9,
					R.drawable.maomao10,
					R.drawable.maomao11,
					R.drawable.maomao13,
					R.drawable.maomao14,
					R.drawable.maomao15 };
			collect = new Bitmap[maomao.length];
			for (int i = 0; i < maomao.length; i++) {
				// Each collect bitmap is read and scaled by Splash.screenScale in both directions.
				collect[i] =  ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,maomao[i]), Splash.screenScale,
						Splash.screenScale);
			}

		}

		ExplosionEffect.init();
		CollisionBubbleEffect.init();
		BugBubbleEffect.init();
		CollectBubbleEffect.init();
		TishiState.init();
		LightBubbleEffect.init();
	}

	/**
	 * Returns bubble score in points.
	 * 
	 * @return A bubble score.
	 */
	public int getBubbleScore() {
		return bubbleScore;
	}

	/**
	 * Sets bubble score in points.
	 * 
	 */
	public void setBubbleScore(int bubblescore) {
		bubbleScore = bubblescore;

	}

	// grid cell of the current real position, clamped to the board
	Point currentPosition() {
		// Rows are 21 pixels tall, starting 32 pixels below the board's current downward shift;
		// for example, realY = 32 + moveDown + 50 gives row floor(50 / 21) = 2. Odd rows add half
		// a cell to the column, and Math.max keeps a negative row from producing a negative
		// remainder.
		int row = (int) Math.floor((realY - 32.0 - frozen.getMoveDown())
				/ 21.0);
		int col = (int) Math.floor((realX - 175.0) / LevelManager.bubbleSize + 0.5 * (Math.max(row, 0) % 2));
		// Clamping keeps the result a valid grid index even when the bubble sits past an edge.
		if (col > LevelManager.colnum - 1) {
			col = LevelManager.colnum - 1;
		}
		if (col < 0) {
			col = 0;
		}
		if (row < 0) {
			row = 0;
		}
		return new Point(col, row);
	}

	/**
	 * Remove the bubble
	 */
	public void removeFromManager() {
		// When the returned point has x equal to 0, its y is passed on to frozen.isNotBubbles.
		Point removeBubbleManager = bubbleManager.removeBubble(bubbleFace);
		if (removeBubbleManager.x == 0) {
			frozen.isNotBubbles(removeBubbleManager.y);
		}
	}

	/**
	 * Check whether the bubble is fixed
	 * 
	 * @return Whether the bubble is fixed
	 */
	public boolean fixed() {
		return fixed;
	}

	public boolean checked() {
		return checkFall;
	}

	public void setChecked(boolean checked) {
		checkFall = checked;
	}

	public boolean isCheckJump() {
		return checkJump;
	}

	public void setCheckJump(boolean checkJump) {
		this.checkJump = checkJump;
	}

	public boolean released() {
		return released;
	}

	/**
	 * move down
	 */
	public void moveDown() {
		// Only bubbles resting in the grid shift, but every call repositions the sprite; resetting
		// vibrationType ends any shove so doVibration stops overriding the drawn position.
		if (fixed) {
			vibrationType = 0;
			realY += movelength;
		}
		// position the Sprite on the board
		super.absoluteMove(new Point((int) realX, (int) realY));
	}

	/**
	 * Unlike moveDown(), this keeps any running vibration.
	 */
	public void moveDown(float deltaY) {
		if (fixed) {
			realY += deltaY;
		}
		// position the Sprite on the board
		super.absoluteMove(new Point((int) realX, (int) realY));
	}

	/**
	 * move up
	 */
	public void moveUp() {
		if (fixed) {
			vibrationType = 0;
			realY -= movelength;
		}
		// position the Sprite on the board
		super.absoluteMove(new Point((int) realX, (int) realY));
	}

	public void moveUp(float deltaY) {
		if (fixed) {
			realY -= deltaY;
		}
		// position the Sprite on the board
		super.absoluteMove(new Point((int) realX, (int) realY));
	}

	/**
	 * Moves the bubble according to the move direction and speeds.
	 */
	public void move() {
		// move in x direction
		moveRealX(moveX);

		// move in y direction

		realY += moveY;

		// If the new cell is taken, the bubble backs up by a fifth of its frame step at a time.
		// The count test allows at most six steps back, 1.2 frame steps in all, before giving up.
		Point jumpP = currentPosition();
		BubbleSprite grid[][] = frozen.getGrid();
		int count = 0;
		while (grid[jumpP.x][jumpP.y] != null) {
			count++;
			moveRealX(-moveX / 5);
			realY -= (moveY / 5);
			jumpP = currentPosition();

			if (count > 5) {
				break;
			}
			Log.e("----new--> ", "grid[currentPosition.x][currentPosition.y] != null");
		}

		Vector<BubbleSprite> neighbors = getNeighbors(jumpP);
		boolean collision = checkCollision(neighbors);
		// Lands on touching a non-air neighbor or on rising above the ceiling line at 44 plus the
		// board shift.
		if (collision || realY < 44.0 + frozen.getMoveDown()) {
			// Snaps to the cell centre; odd rows shift left by half a bubble. For column 3 on row
			// 1, x is 187 + 3 * size - size / 2 and y is 65 + moveDown, and currentPosition maps
			// these values back to the same cell.
			realX = 187 + (jumpP.x) * LevelManager.bubbleSize
					- ((jumpP.y % 2) * LevelManager.bubbleSize / 2);
			realY = 44.0 + jumpP.y * 21 + frozen.getMoveDown();
			fixed = true;
			// Shoves surrounding bubbles away from the landing point; the strength falls by 0.7
			// per ring (2, 1.3, 0.6), so three rings move.
			doNeighbors(neighbors, new Point((int) realX, (int) realY), 2);
			// This local shadows the isEliminate field and holds the last special result from the
			// touched neighbors, or -1.
			int isEliminate = dealCollisionQipao(neighbors);
			Vector<BubbleSprite> neighborsList = new Vector<BubbleSprite>();
			boolean isBomb = false;
			// The face decides the grouping rule: a color bubble matches any plain color, a bomb
			// takes two rings of any bubbles, and others flood-fill their own face.
			if (bubbleFace == bubbleAllFaces[Bubble_type_color]) {
				checkColorJump(neighborsList, neighbors);
			} else if (bubbleFace == bubbleAllFaces[Bubble_type_bomb]) {
				checkBombJump(neighborsList, neighbors);
				isBomb = true;
				frozen.setBombEffect(realX + 10.0, realY + 10.0);
			} else {
				// Expands the group ring by ring; each ring waits 3 frames longer than the last
				// (0, 3, 6, ...) and its first member is flagged to play the jump sound.
				Vector<BubbleSprite> list = checkJump(neighborsList, neighbors);
				int delay = 0;
				while (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setVectorDelay(delay);
						if (i == 0) {
							list.get(i).isJump = true;
						}
					}
					delay += 3;
					list = checkJumpNeighbors(neighborsList, list);
				}
			}
			int size = neighborsList.size();
			// The group includes the shot bubble itself, so the shot plus two touching matches is
			// enough.
			if (size >= 3 || isBomb) {
				released = true;
				eliminateTime++;
				for (int i = 0; i < neighborsList.size(); i++) {
					final BubbleSprite b = neighborsList.elementAt(i);
					if (b != null) {
						b.doEliminateEffect(i, -1);

						// Only the last member carries the praise flags: 8 or more bubbles set
						// isExcellent and 5 to 7 set isGreat.
						if (i == size - 1) {
							if (size >= 10) {
								b.isExcellent = true;
							} else if (size >= 8) {
								b.isExcellent = true;
							} else if (size >= 5) {
								b.isGreat = true;
							}
							b.isEliminate = true;
							collX = realX;
							collY = realY;
						}
						Point p1 = b.currentPosition();
						// Frees the grid cell so the fall check treats it as empty.
						grid[p1.x][p1.y] = null;
					}
				}
				frozen.allCheckFall();
				// Both values scale with the group size; for 4 bubbles the fall check receives 6
				// and the board waits 20 frames.
				frozen.doCheckFall((int) (size * 1.5f));
				frozen.boardWaitFrames = size * 5;
			} else {
				isCollision = true;
				bubbleManager.addBubble(bubbleFace);
				// The bubble stays on the board; rownum grows when it lands below the lowest known
				// row, so getNeighbors searches that far.
				grid[jumpP.x][jumpP.y] = this;
				if (jumpP.y > LevelManager.rownum - 1) {
					LevelManager.rownum = jumpP.y + 1;
				}
				moveY = 0;
				soundManager.playSound(Contents.Sound_Jump);
				if (isCollisionBubbleAir()) {
					frozen.allCheckFall();
					frozen.doCheckFall(0);
				}
				if (realY > 350) {
					frozen.boardWaitFrames = 0;
					movelength = 8;
				} else {
					frozen.boardWaitFrames = 6;
					movelength = 2;
				}
				// Any landing that eliminates nothing ends the combo unless a touched neighbor
				// reported 1.
				if (isEliminate != 1) {
					eliminateTime = 0;
				}
			}
		} else {
			// A bubble still flying that touched air bubbles this frame triggers a fall check as
			// well.
			if (isCollisionBubbleAir()) {
				frozen.allCheckFall();
				frozen.doCheckFall(0);
			}
		}
		// Cleared each frame so one air touch triggers a single fall check.
		setCollisionBubbleAir(false);
		// position the Sprite on the board
		super.absoluteMove(new Point((int) realX, (int) realY));
	}

	/**
	 * Group members later in the list score more: 20 + (i / 3) * 10, capped at 40, so i = 0 gives
	 * 20, i = 3 gives 30 and i = 6 or more gives 40. It also recolors adjacent "any" bubbles,
	 * delayed by i * 2 frames.
	 */
	protected void doEliminateEffect(int i, int delayEffect) {
		checkNeighbors(this, i * 2);
		bubbleScore = Math.min(40, bubbleScore + (i / 3) * 10);
		frozen.levelManager.addScore(bubbleScore);
	}

	/**
	 * A dropped bubble scores a flat 40 and starts with a random x speed in [-2, 2) and an upward
	 * y speed in (-6, -2].
	 */
	protected void doFallEffect(int delayEffect) {
		setVectorDelay(delayEffect);
		bubbleScore = 40;
		frozen.levelManager.addScore(bubbleScore);
		frozen.addFallingBubble(this);
		setCurMoveSpeed(frozen.getRandom().nextDouble() * 4 - 2, -2 - frozen.getRandom().nextDouble() * 4);
		removeFromManager();
	}

	/**
	 * p is the landing point and stays fixed through the recursion, so outer rings are also pushed
	 * away from the impact point.
	 */
	protected void doNeighbors(Vector<BubbleSprite> neighborsList, Point p, double move) {
		if (move < 0) {
			return;
		}
		for (int j = 0; j < neighborsList.size(); j++) {
			BubbleSprite b1 = neighborsList.elementAt(j);
			// vibrationType of 0 means the bubble is still free. Setting it to 1 stops the recursion
			// from shoving the same bubble twice.
			if (b1 != null && b1.vibrationType == 0) {
				b1.vibrationType = 1;
				Point spik = b1.getSpritePosition();
				double speed_y = 0;
				double speed_x = move;
				// The vertical push is the full move, and the horizontal push follows the slope
				// from p; for example, a bubble 10 right and 20 below with move 2 gets speed_y 2
				// and speed_x 1. A bubble on the same row gets a purely horizontal push of move.
				if (spik.y > p.y) {
					speed_y = move;
					speed_x = (spik.x - p.x) * move / (spik.y - p.y);
				} else if (spik.y < p.y) {
					speed_y = 0 - move;
					speed_x = (spik.x - p.x) * move / (spik.y - p.y);
				}
				if (spik.x > p.x) {

					// Math.abs makes the horizontal direction depend only on which side of p the
					// bubble lies, whatever the sign of the slope.
					b1.cbsVir = new SpriteMoveUtil(spik.x, spik.y, spik.x
							+ Math.abs(speed_x),
							spik.y + speed_y, 1);
				} else if (spik.x < p.x) {
					b1.cbsVir = new SpriteMoveUtil(spik.x, spik.y, spik.x
							- Math.abs(speed_x),
							spik.y + speed_y, 1);
				} else {
					b1.cbsVir = new SpriteMoveUtil(spik.x, spik.y, spik.x,
							spik.y + speed_y, 1);
				}
				doNeighbors(getNeighbors(b1.currentPosition()), p, move - 0.7);
			}
		}
	}

	/**
	 * Grid is indexed [column][row]. Even rows find their upper and lower neighbors at columns x
	 * and x+1, odd rows at x and x-1. Empty cells are added as null entries, so callers must skip
	 * nulls, and edge cells return fewer than six entries.
	 */
	Vector<BubbleSprite> getNeighbors(Point currentPosition) {
		BubbleSprite[][] grid = frozen.getGrid();
		Vector<BubbleSprite> neighborsList = new Vector<BubbleSprite>();
		if (currentPosition.y % 2 == 0) {
			if (currentPosition.x > 0) {
				neighborsList.addElement(grid[currentPosition.x - 1][currentPosition.y]); // left element
			}
			if (currentPosition.x < LevelManager.colnum - 1) {
				neighborsList.addElement(grid[currentPosition.x + 1][currentPosition.y]); // right element
				if (currentPosition.y > 0) // not the top
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y - 1]); // top left element
					neighborsList.addElement(grid[currentPosition.x + 1][currentPosition.y - 1]);// top right element
				}
				if (currentPosition.y < LevelManager.rownum - 1) // not the bottom
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y + 1]); // bottom left element
					neighborsList.addElement(grid[currentPosition.x + 1][currentPosition.y + 1]); // bottom right element
				}
			} else {
				if (currentPosition.y > 0) // not the top
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y - 1]); // top left element
				}
				if (currentPosition.y < LevelManager.rownum - 1) // not the bottom
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y + 1]); // bottom left element
				}
			}
		} else {
			if (currentPosition.x < LevelManager.colnum - 1) {
				neighborsList.addElement(grid[currentPosition.x + 1][currentPosition.y]); // right element
			}
			if (currentPosition.x > 0) {
				neighborsList.addElement(grid[currentPosition.x - 1][currentPosition.y]); // left element
				if (currentPosition.y > 0) // not the top
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y - 1]); // top right element
					neighborsList.addElement(grid[currentPosition.x - 1][currentPosition.y - 1]);// top left element
				}
				if (currentPosition.y < LevelManager.rownum - 1) // not the bottom
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y + 1]); // bottom right element
					neighborsList.addElement(grid[currentPosition.x - 1][currentPosition.y + 1]); // bottom left element
				}
			} else {
				if (currentPosition.y > 0) // not the top
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y - 1]); // top right element
				}
				if (currentPosition.y < LevelManager.rownum - 1) // not the bottom
				{
					neighborsList.addElement(grid[currentPosition.x][currentPosition.y + 1]); // bottom right element
				}
			}
		}
		return neighborsList;
	}

	Vector<BubbleSprite> checkJumpNeighbors(Vector<BubbleSprite> neighborsList, Vector<BubbleSprite> list) {
		return checkJumpNeighbors(neighborsList, list, bubbleFace);
	}

	/**
	 * Builds the next ring: each unvisited neighbor of the current ring is marked visited and
	 * joins both lists when it has the given face or is a color bubble.
	 */
	Vector<BubbleSprite> checkJumpNeighbors(Vector<BubbleSprite> neighborsList, Vector<BubbleSprite> list,
			BmpWrap bubbleFace) {
		Vector<BubbleSprite> newList = new Vector<BubbleSprite>();
		for (int k = 0; k < list.size(); k++) {
			BubbleSprite bubble = list.elementAt(k);
			Vector<BubbleSprite> neighbors = getNeighbors(bubble.currentPosition());
			for (int m = 0; m < neighbors.size(); m++) {
				BubbleSprite temp = neighbors.elementAt(m);
				if (temp != null && !temp.checkJump) {
					temp.checkJump = true;
					if (temp.bubbleFace == bubbleFace) {
						neighborsList.add(temp);
						newList.add(temp);
					} else if (temp.bubbleFace == bubble.bubbleAllFaces[BubbleSprite.Bubble_type_color]) {
						neighborsList.add(temp);
						newList.add(temp);
						temp.checkJump = true;
					}
				}
			}
		}
		return newList;
	}

	Vector<BubbleSprite> checkJump(Vector<BubbleSprite> neighborsList, Vector<BubbleSprite> neighbors) {
		return checkJump(neighborsList, neighbors, bubbleFace);
	}

	/**
	 * Seeds the group with this bubble and returns the first ring of matching neighbors. The
	 * checkJump flags must start false, which paint and allCheckJumpFalse ensure.
	 */
	Vector<BubbleSprite> checkJump(Vector<BubbleSprite> neighborsList, Vector<BubbleSprite> neighbors,
			BmpWrap bubbleFace) {
		neighborsList.addElement(this);
		Vector<BubbleSprite> list = new Vector<BubbleSprite>();
		for (int n = 0; n < neighbors.size(); n++) // go through all neighbors
		{
			BubbleSprite neighbor = neighbors.elementAt(n);
			if (neighbor == null) {
				continue;
			}
			if (!neighbor.checkJump)
			{
				neighbor.checkJump = true;
				if (neighbor.bubbleFace == bubbleFace) // same type, add
				{
					neighborsList.add(neighbor);
					list.add(neighbor);
				} else if (neighbor.bubbleFace == neighbor.bubbleAllFaces[BubbleSprite.Bubble_type_color]) {
					neighborsList.add(neighbor);
					list.add(neighbor);
					neighbor.checkJump = false;

				}

			}
		}
		return list;
	}

	/**
	 * Tries each of the five plain faces, indexes 0 to 4, in turn. Each trial list starts with
	 * this bubble itself, so two touching bubbles of one color reach the three needed. Flags are
	 * cleared between colors so every trial searches the whole board afresh.
	 */
	void checkColorJump(Vector<BubbleSprite> neighborsList, Vector<BubbleSprite> neighbors) {
		neighborsList.addElement(this);
		for (int z = 0; z < 5; z++) {
			Vector<BubbleSprite> list = new Vector<BubbleSprite>();
			Vector<BubbleSprite> newList = checkJump(list, neighbors, bubbleAllFaces[z]);
			while (newList.size() > 0) {
				newList = checkJumpNeighbors(list, newList, bubbleAllFaces[z]);
			}
			if (list.size() >= 3) {
				int m = 0;
				for (BubbleSprite bubble : list) {
					bubble.setVectorDelay(m);
					m += 2;
					neighborsList.add(bubble);

				}
			}
			frozen.allCheckJumpFalse();
			list.clear();
		}
	}

	/**
	 * Takes every bubble within two rings, whatever its face; the checkJump flag keeps a bubble
	 * from being added twice.
	 */
	void checkBombJump(Vector<BubbleSprite> neighborsList, Vector<BubbleSprite> neighbors) {
		BubbleSprite neighbor;
		neighborsList.addElement(this);

		for (int n = 0; n < neighbors.size(); n++) // go through all neighbors
		{
			neighbor = neighbors.elementAt(n);
			if (neighbor == null) {
				continue;
			}
			if (!neighbor.checkJump)
			{
				neighborsList.addElement(neighbor);
				neighbor.setCheckJump(true);
				Vector<BubbleSprite> neighbors2 = getNeighbors(neighbor.currentPosition());
				for (int z = 0; z < neighbors2.size(); z++) {
					BubbleSprite neighbor2 = neighbors2.elementAt(z);
					if (neighbor2 == null) {
						continue;
					}
					if (!neighbor2.checkJump) {
						neighborsList.addElement(neighbor2);
						neighbor2.setCheckJump(true);
					}

				}
			}
		}
	}

	/**
	 * Waits vectorDelay frames first. With isBonusBurst set, the bubble rises, speeding up by 1
	 * per frame, until moveY drops below -6; then it moves to the jumping list. Otherwise it moves
	 * until it is above 130 + 2/3 of moveDown_flag, slows by 1 per frame, and moves to the falling
	 * list once stopped.
	 */
	public void remainMove() {
		if (vectorDelay > 0) {
			vectorDelay--;
		} else {
			if (isBonusBurst) {
				moveRealX(moveX);
				realY -= moveY;
				if (moveY < -6) {
					if (vectorDelay > 0) {
						vectorDelay--;
					} else {
						frozen.addJumpingBubble(this);
						frozen.deleteRemainBubble(this);
						soundManager.playSound(Contents.Sound_Jump);
					}
				} else {
					moveY -= 1;
				}
				super.absoluteMove(new Point((int) realX, (int) realY));
			} else {
				if (!isBonusBurst) {
					moveRealX(moveX);
					realY += moveY;
					// Stops rising once above a line that moves with moveDown_flag; for example,
					// moveDown_flag 60 puts the line at y 170.
					if (realY < 130.0 + GallaTiaGame.moveDown_flag
							/ 3.0 * 2.0) {
						moveY += 1;
						if (moveY > 0) {
							moveY = 0;
							frozen.addFallingBubble(this);
							frozen.deleteRemainBubble(this);
						}
					}

				}
				super.absoluteMove(new Point((int) realX, (int) realY));
			}
		}
	}

	/**
	 * Handles moving in the x direction around the screen.
	 * 
	 * @param moveDelta
	 *            - how much to move
	 */
	protected void moveRealX(double moveDelta) {
		realX += moveDelta;

		// Side walls sit at 187 and 187 + 10 bubble widths; crossing either clamps the position
		// and reverses moveX, so the bubble bounces.
		if (realX >= LevelManager.bubbleSize * 10 + 187.0) {
			moveX = -moveX;
			realX = LevelManager.bubbleSize * 10 + 187.0;
		} else if (realX <= 187.0) {
			moveX = -moveX;
			realX = 187.0;
		}
	}

	/**
	 * Checks for falling down objects after the bubble was placed on the board.
	 * 
	 */
	public void checkFall() {
		// Marks every bubble reachable from this one through occupied cells, ring by ring, until a
		// ring adds nothing new; bubbles left unmarked are not connected to the start.
		if (!checkFall) {
			checkFall = true;
			Vector<BubbleSprite> neighborsList = new Vector<BubbleSprite>();
			neighborsList.add(this);
			neighborsList = doCheckFall(neighborsList);
			while (neighborsList.size() > 0) {
				neighborsList = doCheckFall(neighborsList);
			}
		}
	}

	Vector<BubbleSprite> doCheckFall(Vector<BubbleSprite> list) {
		Vector<BubbleSprite> newList = new Vector<BubbleSprite>();
		for (int i = 0; i < list.size(); i++) {
			BubbleSprite neighbor = list.elementAt(i);
			if (neighbor != null) {
				Vector<BubbleSprite> neighbors = getNeighbors(neighbor
						.currentPosition());
				for (int j = 0; j < neighbors.size(); j++) {
					BubbleSprite bubble2 = neighbors.elementAt(j);
					if (bubble2 == null) {
						continue;
					}
					if (!bubble2.checkFall) {
						bubble2.checkFall = true;
						newList.add(bubble2);
					}
				}
			}
		}
		return newList;
	}

	void checkNeighbors(BubbleSprite bubble, int delay) {
		// Only plain colors (0 to 4) spread to "any" bubbles, which take the face, blink image and
		// color of the bubble touching them and animate the change after the delay.
		if (isHaveBubble_Any && bubble.color < 5) {

			Point currentPosition = bubble.currentPosition();

			Vector<BubbleSprite> neighborsList2 = getNeighbors(currentPosition);
			for (int i = 0; i < neighborsList2.size(); i++) {
				BubbleSprite neighbor = neighborsList2.elementAt(i);
				if (neighbor == null) {
					continue;
				}
				if (neighbor.color == Bubble_type_any) {
					neighbor.color = bubble.color;
					neighbor.setVectorDelay(delay);
					neighbor.isChangeFace = true;
					neighbor.bubbleFace = bubble.bubbleFace;
					neighbor.bubbleBlink = bubble.bubbleBlink;
					bubbleManager.addBubble(bubble.bubbleFace);
				}
			}
		}
	}

	/**
	 * Check for a collision with other bubbles.
	 * 
	 * @param neighbors
	 *            - a vector containing the bubble neighbor sprites
	 * @return Whether the collision occured
	 */
	protected boolean checkCollision(Vector<BubbleSprite> neighbors) {
		boolean result = false;
		for (int i = 0; i < neighbors.size(); i++) {
			BubbleSprite bubble = neighbors.elementAt(i);
			if (bubble == null) {
				continue;
			}
			boolean colli = checkCollision(bubble);
			if (colli) {
				if (bubble.color == Bubble_type_air) {
					frozen.addDisappearBubble(bubble);
					setCollisionBubbleAir(true);
					frozen.levelManager.addScore(bubble.bubbleScore);
				} else {
					result = true;

				}
			}
		}
		return result;
	}

	/**
	 * Check for a collision with a bubble.
	 * 
	 * @param s
	 *            - a reference to the sprite to check
	 * 
	 * @return Whether the collision occurred
	 */
	protected boolean checkCollision(BubbleSprite s) {
		// Squared distance between top-left corners; for example, offsets of 12 and 15 give 144 +
		// 225 = 369, below 400, so the bubbles touch.
		double collisionDistance = (s.getSpriteArea().left - realX)
				* (s.getSpriteArea().left - realX) + (s.getSpriteArea().top - realY)
				* (s.getSpriteArea().top - realY);
		return (collisionDistance < MINIMUM_DISTANCE) ? true : false;
	}

	/**
	 * @param neighbors
	 *            - a vector containing the bubble neighbor sprites
	 * @return the last special collision result, or -1 if there was none
	 */
	public int dealCollisionQipao(Vector<BubbleSprite> neighbors) {
		// Asks each touched neighbor for a special reaction; here doCollisionSpecial returns -1,
		// and any subclass override can return other values. The last value other than -1 wins.
		int f = -1;
		for (int i = 0; i < neighbors.size(); i++) {
			BubbleSprite b = neighbors.elementAt(i);
			if (b == null) {
				continue;
			}
			int r = b.doCollisionSpecial();
			if (r != -1) {
				f = r;
			}

		}
		return f;
	}

	protected int doCollisionSpecial() {
		return -1;
	}

	/**
	 * Plays one sound in priority order: great, then excellent or perfect, then spl, then the
	 * combo sound, then the jump sound. The prompt type passed to TishiState is 0 for great, 1 for
	 * excellent and 2 for perfect.
	 */
	protected void doSound() {
		if (isGreat) {
			soundManager.playSound(Contents.SOUND_GREAT, 2);
			frozen.tiShiList.add(new TishiState((int) realX, (int) (realY + (collY - realY) / 2), 0));
		} else if (isExcellent) {
			if (frozen.isPerfect) {
				soundManager.playSound(Contents.SOUND_PERFECT, 3);
				frozen.tiShiList.add(new TishiState((int) realX, (int) (realY + (collY - realY) / 2), 2));
			} else {
				soundManager.playSound(Contents.SOUND_EXCELLENT, 2);
				frozen.tiShiList.add(new TishiState((int) realX, (int) (realY + (collY - realY) / 2), 1));
			}

		} else if (isSpl) {
			soundManager.playSound(Contents.SOUND_spl);

		} else if (isEliminate && eliminateTime > 1) {

			soundManager.playSound(Contents.SOUND_nice, 2);

		} else {
			playSoundJump();
		}
	}

	public void playSoundJump() {
		if (isJump) {
			soundManager.playSound(Contents.Sound_Jump);
		}
	}

	/**
	 * After the delay, the first frame unfixes the bubble and plays its sound. Explosion frames up
	 * to 7 draw the burst. Later frames remove the bubble unless its score is showing, and a frame
	 * past 9 removes it regardless, so a shown score gets extra frames.
	 */
	public void jump() {
		if (vectorDelay > 0) {
			vectorDelay--;
		} else {
			if (fixed) {
				fixed = false;
				doSound();

			}
			int flag = explosionEffect.update();
			if (flag <= 7) {
				isDisappear = true;
			} else {
				isDisappear = false;
				if (!isShowScore) {
					frozen.deleteJumpingBubble(this);
				}
			}

			if (flag > 2) {
				if (bubbleScore > 0) {

					isShowScore = true;
				}
			}

			if (flag > 9) {
				frozen.deleteJumpingBubble(this);
			}
		}

	}

	public void setVectorDelay(int i) {
		vectorDelay = i;
	}

	/**
	 * Each frame the bubble shrinks in two steps to 0.9, moves under gravity of 0.5 up to a speed
	 * of 14, and bounces off the bottom pegs.
	 */
	public void fall2Win() {
		if (vectorDelay > 0) {
			vectorDelay--;
		} else {

			if (fallScale > 0.9) {
				fallScale -= 0.05f;
			}

			fixed = false;
			double flag_x = realX;
			double flag_y = realY;
			moveRealX(moveX);
			realY += moveY;
			// The peg test uses the bubble centre; a solid bubble that bounced returns to last
			// frame's position with its new velocity, while an air bubble leaves the falling list
			// and bursts.
			if (checkCollisionPoint(realX + 12.0, realY + 12.0,
					8.0)) {
				if (this.color == Bubble_type_air) {
					frozen.addJumpingBubble(this);
					frozen.deleteFallingBubble(this);
					return;
				} else {
					realX = flag_x;
					realY = flag_y;
				}
			}
			if (realY > 426) {
				moveX = 0;
			}
			if (moveY < 14) {
				moveY += 0.5;
			}

			// position the Sprite on the board
			super.absoluteMove(new Point((int) realX, (int) realY));
			// Past y 428 the bubble is scored and removed. Jar boundaries lie at x 232, 287, 342,
			// 397 and 452, and the first boundary beyond the centre picks the jar; for example, a
			// centre x of 300 lights jar 2.
			if (realY > 428) {
				double px = 177.0;
				for (int j = 0; j < 5; j++) {

					px = px + 55.0;
					if (realX + 12.0 < px) {
						frozen.setJarLight(j);
						break;
					}
				}
				long flagTime = System.currentTimeMillis();

				// Limits the landing sound to once per 20 milliseconds for each bubble.
				if (flagTime - gotongtime > 20) {
					soundManager.playSound(Contents.SOUND_GOTONG);
					gotongtime = System.currentTimeMillis();
				}
				// Awards 10, 20, 30 or 40 at random and shows that amount at y 420.
				int score = frozen.getRandom().nextInt(4) + 1;
				frozen.levelManager.addScore(score * 10);
				frozen.tiShiList.add(new TishiState((int) realX, 420, score * 10,1));
				frozen.deleteFallingBubble(this);
			}
		}

	}

	/**
	 * Four short segments at x 227, 283, 339 and 395, each 9 wide, lying between y 425 and 435; a
	 * hit reverses moveY with 5% loss and nudges a near-zero moveX so the bubble does not balance
	 * on top.
	 */
	protected boolean checkCollisionLine(double x, double y, double r) {
		boolean isColl = false;

		for (int i = 0; i < 4; i++) {
			double px = 227 + i * 56;

			if (x > px && x < px + 9 && y > 425 && y < 435) {
				moveY = (0 - moveY) * 0.95f;
				if (Math.abs(moveX) < 0.1) {
					moveX += (moveX < 0 ? -0.1 : 0.1);
				}

				isColl = true;
				return isColl;
			}

		}

		return isColl;
	}

	/**
	 * Five round pegs at x 235, 287, 339, 391 and 443 on y 430, each with radius 10 (squared 100).
	 * A fast bubble has its velocity replaced by its component along the line from the peg,
	 * reversed, with 5% loss on x. A bubble at speed 1 or less is moved sideways: even pegs place
	 * it at the peg's x, odd ones 24 to the left. Only a bounce returns true.
	 */
	protected boolean checkCollisionPoint(double x, double y, double r) {
		boolean isColl = false;

		double px = 183.0;

		for (int i = 0; i < 5; i++) {

			px = px + 52.0;
			if ((x - px) * (x - px) + (y - 430) * (y - 430) < 100) {
				float BAx = (float) (x - px);
				float BAy = (float) (y - 434);

				float vb = (float) Math.sqrt(moveX * moveX + moveY * moveY);
				if (vb > 1.0F) {
					float a = angle(new float[] { (float) moveX, (float) moveY }, new float[] { BAx, BAy });
					float vbColl = vb * (float) Math.cos(a);
					float mvBA = mould(new float[] { BAx, BAy });
					moveX = 0F - vbColl / mvBA * BAx * 0.95F;
					moveY = 0F - vbColl / mvBA * BAy;

					if (Math.abs(moveX) < 0.01) {
						if (moveX < 0) {
							moveX -= 0.1;
						} else {
							moveX += 0.1;
						}
					}
					return true;
				} else {
					realX = i % 2 == 0 ? px : px - 24.0;
				}
			}

		}

		return isColl;
	}

	public static float dotProduct(float[] vec1, float[] vec2) {
		return vec1[0] * vec2[0] + vec1[1] * vec2[1];
	}

	/**
	 * Gives the angle between two vectors in radians, from 0 to pi; a zero-length vector makes the
	 * division undefined.
	 */
	public static float angle(float[] vec1, float[] vec2) {
		float dp = dotProduct(vec1, vec2);
		float m1 = mould(vec1);
		float m2 = mould(vec2);
		// cos = dpVal / (mould1.val * mould2.val)
		float finalval = dp / (m1 * m2);
		// rounding can push the cosine slightly past +/-1,
		// which would make Math.acos return NaN
		if (finalval > 1.0F)
			finalval = 1.0F;
		else if (finalval < -1.0F)
			finalval = -1.0F;
		return (float) Math.acos(finalval);
	}

	public static float mould(float[] vec) {
		return (float) Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1]);

	}

	/**
	 * Burst of an air bubble: the explosion draws for frames up to 7, then the bubble is removed.
	 */
	public void disappear() {
		int flag = explosionEffect.update();
		if (flag <= 7) {
			isDisappear = true;
		} else {
			frozen.deleteDisappearBubble(this);
		}
	}

	public void setCurMoveSpeed(double xSpeed, double ySpeed) {
		this.moveX = xSpeed;
		this.moveY = ySpeed;

	}

	@Override
	public void paint(Canvas canvas, double scale, int x1, int y1) {
		// Clearing the search flags on every draw makes the next frame's group and fall searches
		// start with every bubble unvisited.
		checkJump = false;
		checkFall = false;
		Point xy = getSpritePosition();
		xy = doVibration(xy);
		int x = xy.x;
		int y = xy.y;

		// Centre of the drawn face, used to anchor the explosion, score popup and face-change
		// scaling.
		double bubbleCenter_X = x * scale + x1 + bubbleFace.bmp.getWidth() / 2;
		double bubbleCenter_Y = y * scale + y1 + bubbleFace.bmp.getHeight() / 2;

		if (isDisappear) {
			explosionEffect.paintExplosion(canvas, (float) (bubbleCenter_X - explosionEffect.getWidth() / 2.0F),
					(float) (bubbleCenter_Y - explosionEffect.getHeight() / 2.0F));
			// A disappearing bubble draws only its explosion, unless its score popup is also
			// showing.
			if (!isShowScore) {
				return;
			}
		}

		if (isShowScore) {
			Paint p = new Paint();
			// The popup fades by 5 alpha per frame from 200 and grows by 0.08 per frame; once past
			// 0.9 the scale is set to exactly 0.8F, which stops the growth.
			p.setAlpha(alpha);
			alpha -= 5;
			canvas.save();
			canvas.scale(bubbleScale, bubbleScale, (float) bubbleCenter_X, (float) bubbleCenter_Y);
			digit.initPosition((float) (bubbleCenter_X - digit.getCellWidth() / 2),
					(float) (bubbleCenter_Y - digit.getCellHeight() / 2));
			// The score picks a digit image: 20 gives "0", 30 gives "1" and 40 or more gives "2";
			// index 3 is reached only by scores of 50 or more.
			digit.drawSymbol(canvas, "" + Math.min(bubbleScore / 10 - 2, 3), p);
			canvas.restore();
			if (bubbleScale != 0.80F) {
				bubbleScale += 0.08F;
			}
			if (bubbleScale > 0.9) {
				bubbleScale = 0.8F;
			}

		} else if (isChangeFace) {
			// Shows the "any" face until the delay ends, then grows the new face by 0.04 per frame
			// until the scale passes 1.0, with the collision effect drawn over it.
			if (vectorDelay > 0) {
				vectorDelay--;
				drawImage(bubbleAllFaces[Bubble_type_any], x, y, canvas, scale, x1, y1);
			} else {
				canvas.save();
				canvas.scale(bubbleScale, bubbleScale, (float) bubbleCenter_X, (float) bubbleCenter_Y);
				bubbleScale += 0.04F;
				if (bubbleScale > 1.0F) {
					isChangeFace = false;
				}
				drawBubbleFace(x, y, canvas, scale, x1, y1);

				canvas.restore();
				collisionEffect.update();
				collisionEffect.paintExplosion(canvas, (float) (bubbleCenter_X - collisionEffect.getWidth() / 2.0F),
						(float) (bubbleCenter_Y - collisionEffect.getHeight() / 2.0F));
			}
		} else {
			drawBubbleFace(x, y, canvas, scale, x1, y1);
		}
	}

	/**
	 * Type 1 follows the outward shove path; when it ends, a return path back to the resting
	 * position begins as type 2, and when that ends the bubble is at rest again. Each frame the
	 * current path point replaces the drawn position.
	 */
	protected Point doVibration(Point p) {
		if (vibrationType != 0 && cbsVir != null) {
			boolean flag = cbsVir.updatePosition();
			if (!flag) {
				if (vibrationType == 1) {
					cbsVir = new SpriteMoveUtil(cbsVir.getCur_x(), cbsVir.getCur_y(), p.x, p.y, 1);
					vibrationType = 2;
				} else {
					vibrationType = 0;
				}
			}
			p = new Point((int) cbsVir.getCur_x(), (int) cbsVir.getCur_y());
		}

		return p;
	}

	protected void drawBubbleFace(int x, int y, Canvas canvas, double scale, int x1, int y1) {

		// Contents.isBlind switches every bubble to its blink image.
		if (Contents.isBlind) {
			drawImage(bubbleBlink, x, y, canvas, scale, x1, y1);
		} else {
			drawImage(bubbleFace, x, y, canvas, scale, x1, y1);
		}
	}

	/**
	 * Frees the effect resources and recycles the collect bitmaps; digit stays loaded, so a later
	 * initDigit reuses it.
	 */
	public static void cleanUp() {
		ExplosionEffect.cleanUp();
		BugBubbleEffect.cleanUp();
		CollisionBubbleEffect.cleanUp();
		BombExplosionEffect.cleanUp();
		LightBubbleEffect.cleanUp();
		CollectBubbleEffect.cleanUp();
		LightningEffect.cleanUp();
		if (collect != null) {
			for (int i = 0; i < collect.length; i++) {
				if (collect[i] != null) {
					collect[i].recycle();
					collect[i] = null;
				}
			}
			collect = null;
		}
		TishiState.cleanUp();

	}

	/**
	 * Set by checkCollision when the flying bubble touched an air bubble; move() reads the flag
	 * and clears it every frame.
	 */
	public boolean isCollisionBubbleAir() {
		return isCollisionBubbleAir;
	}

	public void setCollisionBubbleAir(boolean isCollisionBubbleAir) {
		this.isCollisionBubbleAir = isCollisionBubbleAir;
	}

}
