/*
 * Animates the penguin sprite. Each sequence table lists pairs of {image index, next pair index},
 * and update steps through the table for the current finalState every call or every few calls.
 * changeState picks where a table starts; the overload that takes an aim x chooses between center
 * and side launch frames. update also slides the sprite toward target_X, and returns true on the
 * launch step that reaches image 11. paint draws the current bitmap, mirrored during the
 * right-hand launch.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.Random;
import java.util.Vector;

public class PenguinSprite extends Sprite {


	/**
	 * Each pair is {image in spritesImage, index of next pair}; the last pair, {9,0}, leads back
	 * to pair 0, so idle loops.
	 */
	public static final int[][] NORMAL_SEQUENCE = { { 0, 1 }, { 1, 2 },
			{ 2, 3 }, { 3, 4 }, { 4, 5 }, { 5, 6 }, { 6, 7 }, { 7, 8 },
			{ 8, 9 }, { 9, 0 } };

	public static final int[][] LAUNCH_SEQUENCE_CENTER = { { 0, 1 },
			{ 10, 2 }, { 11, 3 }, { 12, 4 }, { 13, 5 }, { 14, 6 }, { 15, 7 },
			{ 16, 8 }, { 17, 9 }, { 18, 0 } };

	public static final int[][] LAUNCH_SEQUENCE_LEFT = { { 0, 1 },
			{ 10, 2 }, { 11, 3 }, { 12, 4 }, { 19, 5 }, { 20, 6 }, { 21, 7 },
			{ 22, 8 }, { 23, 9 }, { 24, 0 } };

	public static final int[][] LOST_SEQUENCE = { { 1, 1 }, { 2, 2 },
			{ 20, 3 }, { 21, 4 }, { 22, 5 }, { 23, 6 }, { 18, 7 },
			{ 19, 8 }, { 20, 9 }, { 24, 10 }, { 21, 11 }, { 22, 0 } };

	public static final int[][] WIN_SEQUENCE = { { 0, 1 }, { 2, 2 },
			{ 3, 3 }, { 14, 4 }, { 15, 5 }, { 16, 6 }, { 18, 0 } };

	private static final int P_X = 277;
	private static final int P_Y = 335;

	public static final int STATE_TURN_LEFT = 0;
	public static final int STATE_TURN_RIGHT = 1;
	public static final int STATE_CENTER = 2;
	public static final int STATE_VOID = 3;
	public static final int STATE_GAME_WON = 4;
	public static final int STATE_GAME_LOST = 5;
	public static final int STATE_LAUNCHER = 6;

	private BmpWrap[] spritesImage;
	private int currentPenguin;
	private int count;
	private int finalState;

	private int nextPosition;
	private int launchBubblePosition;
	private int target_X = 0;
	private int target_Y = 0;
	private int moveX = 0;

	public int getFinalState() {
		return this.finalState;
	}

	public PenguinSprite(BmpWrap[] spritesImage, Random random) {
		// Fixed 96×75 area at P_X, P_Y.
		super(new Rect(PenguinSprite.P_X, PenguinSprite.P_Y, PenguinSprite.P_X + 96,
				PenguinSprite.P_Y + 75));

		this.spritesImage = spritesImage;
		this.currentPenguin = PenguinSprite.NORMAL_SEQUENCE[0][0];
		this.finalState = PenguinSprite.STATE_VOID;
		this.nextPosition = 0;
	}

	public PenguinSprite(BmpWrap[] spritesImage, Random random,
			int currentPenguin, int count, int finalState, int next) {

		super(new Rect(P_X, P_Y, P_X + 96,
				P_Y + 75));

		this.spritesImage = spritesImage;
		this.currentPenguin = currentPenguin;
		this.count = count;
		this.finalState = finalState;
		this.nextPosition = next;
	}

	@Override
	public void saveState(Bundle map, Vector saved_sprites) {
		// Sprites already given an id (not -1) are skipped; keys are prefixed with the saved id.
		if (getSavedId() == -1) {
			super.saveState(map, saved_sprites);
			map.putInt(String.format("%d-currentPenguin", super.getSavedId()),
					currentPenguin);
			map.putInt(String.format("%d-count", super.getSavedId()), count);
			map.putInt(String.format("%d-finalState", super.getSavedId()),
					finalState);
			map.putInt(String.format("%d-nextPosition", super.getSavedId()),
					nextPosition);
		}
	}

	@Override
	public int getTypeId() {
		return Sprite.TYPE_PENGUIN;
	}
	
	public void changeState(int state, double aim_x) {
		this.finalState = state;
		// Starting at -1 makes the first update bring count to 0, which passes the %3 tests, so
		// the first step happens at once.
		this.count = -1;

		if (this.finalState == PenguinSprite.STATE_LAUNCHER) {
			// Below 75 uses side frames; from 75 to below 105 uses center (2, equal to
			// STATE_CENTER); otherwise side frames with position 1, which paint mirrors.
			if (aim_x < 75) {
				this.launchBubblePosition = 0;
				this.currentPenguin = LAUNCH_SEQUENCE_LEFT[0][0];
				this.nextPosition = LAUNCH_SEQUENCE_LEFT[0][1];
			} else if (aim_x < 105) {
				launchBubblePosition = 2;
				this.currentPenguin = LAUNCH_SEQUENCE_CENTER[0][0];
				this.nextPosition = LAUNCH_SEQUENCE_CENTER[0][1];
			} else {
				this.launchBubblePosition = 1;
				this.currentPenguin = LAUNCH_SEQUENCE_LEFT[0][0];
				this.nextPosition = LAUNCH_SEQUENCE_LEFT[0][1];
			}
		}

	}

	public void changeState(int state) {

		this.finalState = state;
		this.count = -1;

		if (this.finalState == PenguinSprite.STATE_GAME_LOST) {
			this.currentPenguin = LOST_SEQUENCE[0][0];
			this.nextPosition = LOST_SEQUENCE[0][1];

		} else if (this.finalState == PenguinSprite.STATE_LAUNCHER) {
			this.currentPenguin = LAUNCH_SEQUENCE_CENTER[0][0];
			this.nextPosition = LAUNCH_SEQUENCE_CENTER[0][1];

		} else if (this.finalState == PenguinSprite.STATE_VOID) {
			this.currentPenguin = NORMAL_SEQUENCE[0][0];
			this.nextPosition = NORMAL_SEQUENCE[0][1];

		} else if (this.finalState == PenguinSprite.STATE_GAME_WON) {
			this.currentPenguin = WIN_SEQUENCE[0][0];
			this.nextPosition = WIN_SEQUENCE[0][1];

		}

	}

	public boolean update() {

		this.count++;
		if (this.finalState == PenguinSprite.STATE_GAME_LOST
				&& this.count % 3 == 0) {
			this.currentPenguin = PenguinSprite.LOST_SEQUENCE[this.nextPosition][0];
			this.nextPosition = PenguinSprite.LOST_SEQUENCE[this.nextPosition][1];

		}

		else if (this.finalState == PenguinSprite.STATE_LAUNCHER
				&& (this.currentPenguin < 11 && this.count % 1 == 0 || this.currentPenguin >= 11
						&& this.count % 2 == 0)) {

			if (launchBubblePosition == PenguinSprite.STATE_CENTER) {

				// Image 18 is the last center frame; after it the penguin returns to idle.
				if (this.currentPenguin == 18)
					this.changeState(PenguinSprite.STATE_VOID);
				else {
					this.currentPenguin = PenguinSprite.LAUNCH_SEQUENCE_CENTER[this.nextPosition][0];
					this.nextPosition = PenguinSprite.LAUNCH_SEQUENCE_CENTER[this.nextPosition][1];
				}

				// From start {0, next 1}, the first update shows 10 and the second shows 11 and
				// returns true.
				if (this.currentPenguin == 11) {
					return true;
				}

			}

			else {
				// Reaching image 23 returns the side launch to idle.
				if (this.currentPenguin == 23)
					this.changeState(PenguinSprite.STATE_VOID);
				else {
					this.currentPenguin = PenguinSprite.LAUNCH_SEQUENCE_LEFT[this.nextPosition][0];
					this.nextPosition = PenguinSprite.LAUNCH_SEQUENCE_LEFT[this.nextPosition][1];
				}

				if (this.currentPenguin == 11) {
					return true;
				}

			}
		}

		else if (this.finalState == PenguinSprite.STATE_VOID
				&& this.count % 3 == 0) {

			// Idle frames advance while count is below 192; at 192, count resets to 0 and that
			// call shows no new frame.
			if (this.count < 192) {
				this.currentPenguin = PenguinSprite.NORMAL_SEQUENCE[this.nextPosition][0];
				this.nextPosition = PenguinSprite.NORMAL_SEQUENCE[this.nextPosition][1];

			}
			// 让企鹅在发射后，继续的动画的数目
			else
				this.count = 0;

		}

		else if (this.finalState == PenguinSprite.STATE_GAME_WON
				&& this.count % 3 == 0) {
			this.currentPenguin = PenguinSprite.WIN_SEQUENCE[this.nextPosition][0];
			this.nextPosition = PenguinSprite.WIN_SEQUENCE[this.nextPosition][1];
		}
		// Moves 12 per call without overshooting; from 0 toward 30 it gives 12, 24, 30.
		if (moveX != target_X) {
			if (this.moveX < this.target_X) {
				moveX += 12;
				if (moveX > this.target_X)
					moveX = this.target_X;
			} else if (this.moveX > target_X) {
				moveX -= 12;
				if (this.moveX < target_X)
					this.moveX = target_X;
			}

			// Only x moves, as an offset from P_X; y stays at P_Y.
			super.absoluteMove(P_X + moveX, P_Y);
		}
		return false;
	}

	public void moveTo(int x, int y) {
		this.target_X = x;
		this.target_Y = y;
	}

	public void setMoveX(int x) {
		this.moveX = x;
	}

	@Override
	public void paint(Canvas c, double zoomd, int center_x, int center_y) {

		Rect r = super.getSpriteArea();

	 // Side frames 19–23 in position 1 are flipped across half the bitmap width, then translated
	 // to the zoomed screen position.
	 if (finalState == PenguinSprite.STATE_LAUNCHER && this.launchBubblePosition == 1
				&& this.currentPenguin >= 19 && this.currentPenguin < 24) {

			Matrix myMatrix = new Matrix();

			myMatrix.setScale(-1, 1, spritesImage[currentPenguin].bmp.getWidth() / 2, 0);
			myMatrix.postTranslate((float) (r.left*zoomd + center_x),
					(float) (r.top*zoomd + center_y));

			c.drawBitmap(spritesImage[this.currentPenguin].bmp, myMatrix, null);

		} else {
			float y = (float) (r.top*zoomd + center_y);
			// Win image 14 is drawn 15 units higher than the sprite's top.
			if (finalState == PenguinSprite.STATE_GAME_WON && currentPenguin == 14)
				y = (float) ((r.top - 15)*zoomd + center_y);
			c.drawBitmap(spritesImage[this.currentPenguin].bmp,
					(float) (r.left*zoomd + center_x),
					y,
					null);

		}

	}

}
