package com.gallatia.deluxe.gallatia;

import android.graphics.Point;

/**
 * Counts the board bubbles per face. Faces are told apart by reference, and the index of a face in
 * the faces array is its colour/type.
 */
public class BubbleManager {

	/**
	 * The array is kept, not copied. Faces are matched by reference against it.
	 */
	private BmpWrap[] bubbleFaces;
	private int[] countBubbles;

	public BubbleManager(BmpWrap[] bubbleFaces) {
		this.bubbleFaces = bubbleFaces;
		this.countBubbles = new int[bubbleFaces.length];
	}

	public void addBubble(BmpWrap face) {
		int i = findBubble(face);
		// A face not in the array is not counted.
		if (i != -1) {
			countBubbles[i]++;
		}
	}

	/**
	 * @return x = how many bubbles of that face are left, y = the face index
	 */
	public Point removeBubble(BmpWrap face) {
		int i = findBubble(face);
		if (i == -1) {
			// (-1, -1) for a face not in the array. isNotBubbles ignores it.
			return new Point(-1, -1);
		}
		// A count never drops below 0.
		if (countBubbles[i] > 0) {
			countBubbles[i]--;
		}
		return new Point(countBubbles[i], i);
	}

	public int countBubbles(int index) {
		return countBubbles[index];
	}

	private int findBubble(BmpWrap face) {
		for (int i = 0; i < bubbleFaces.length; i++) {
			if (bubbleFaces[i] == face) {
				return i;
			}
		}
		return -1;
	}
}
