package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.Vector;

/**
 * Base of every board sprite. The area is in board units; drawing maps a board point to the screen
 * as point * scale + (dx, dy).
 */
public abstract class Sprite {

	public static final int TYPE_BUBBLE = 1;
	public static final int TYPE_LAUNCH_BUBBLE = 2;
	public static final int TYPE_PENGUIN = 3;

	// One paint for every drawImage, so a caller can fade a draw by setting its alpha.
	private static Paint paint = new Paint();

	private Rect spriteArea;
	private int saved_id;

	public Sprite(Rect area) {
		spriteArea = area;
		saved_id = -1;
	}

	/**
	 * Gives this sprite the next id of the pass, appends it and stores its area and type under
	 * "id-" keys.
	 */
	public void saveState(Bundle map, Vector savedSprites) {
		// A sprite that was already given an id in this pass is stored only once. clearSavedId
		// must reset it before the next pass.
		if (saved_id != -1) {
			return;
		}
		// The id equals the sprite's index in savedSprites. For example, the third sprite saved
		// gets id 2 and keys "2-left" to "2-type".
		saved_id = savedSprites.size();
		savedSprites.addElement(this);
		map.putInt(String.format("%d-left", saved_id), spriteArea.left);
		map.putInt(String.format("%d-right", saved_id), spriteArea.right);
		map.putInt(String.format("%d-top", saved_id), spriteArea.top);
		map.putInt(String.format("%d-bottom", saved_id), spriteArea.bottom);
		map.putInt(String.format("%d-type", saved_id), getTypeId());
	}

	public int getSavedId() {
		return saved_id;
	}

	public void clearSavedId() {
		saved_id = -1;
	}

	public abstract int getTypeId();

	public Point getSpritePosition() {
		return new Point(spriteArea.left, spriteArea.top);
	}

	/**
	 * Returns the live Rect, so changing it moves the sprite.
	 */
	public Rect getSpriteArea() {
		return spriteArea;
	}

	/**
	 * offsetTo keeps the width and height and only moves the top-left corner.
	 */
	public void absoluteMove(Point p) {
		spriteArea.offsetTo(p.x, p.y);
	}

	public void absoluteMove(int x, int y) {
		spriteArea.offsetTo(x, y);
	}

	public abstract void paint(Canvas c, double scale, int dx, int dy);

	public static Paint getPaint() {
		return paint;
	}

	public static void drawImage(BmpWrap image, int x, int y, Canvas c, double scale, int dx, int dy) {
		c.drawBitmap(image.bmp, (float) (x * scale + dx), (float) (y * scale + dy), paint);
	}

	public static void drawImage(BmpWrap image, float x, float y, Canvas c, double scale, int dx, int dy) {
		c.drawBitmap(image.bmp, (float) (x * scale + dx), (float) (y * scale + dy), paint);
	}
}
