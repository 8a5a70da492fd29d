/*
 * A bubble variant that paints a bug effect over its face on every frame, and when eliminated
 * joins the game's jumping bubbles and flags a bug-bubble collision to the level manager.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.gallatia.deluxe.effects.BugBubbleEffect;

public class BubbleBug extends BubbleSprite {
	
	public BubbleBug(Rect area, int color, BmpWrap bubbleFace,
			BmpWrap bubbleBlink, BmpWrap[] bubbleFaces, BubbleManager bubbleManager,
			SoundManager soundManager, GallaTiaGame frozen) {
		super(area, color, bubbleFace, bubbleBlink, bubbleFaces, bubbleManager, soundManager, frozen);
		bugBubbleEffect = new BugBubbleEffect();
	}
	
	protected void drawBubbleFace(int tempX, int tempY, Canvas canvas, double screenScale, int bubbleTrackRight, int bubbleTrackTop) {
		super.drawBubbleFace(tempX, tempY, canvas, screenScale,bubbleTrackRight,bubbleTrackTop);
		bugBubbleEffect.update();
		// The effect is centered horizontally on the face, and its top sits 0.6 of its height
		// above the face center; Contents.isBlind is passed through to it.
		bugBubbleEffect.paintExplosion(
				canvas, 
				(float) (tempX * screenScale + bubbleTrackRight
						- bugBubbleEffect.getWidth()/2.0f+(bubbleFace.bmp.getWidth()/2)), 
				(float) (tempY * screenScale + bubbleTrackTop 
						- bugBubbleEffect.getHeight() * 0.6f+bubbleFace.bmp.getHeight()/2), Contents.isBlind);
	}

	@Override
	protected void doEliminateEffect(int soundNum, int delayEffect) {
		super.doEliminateEffect(soundNum, delayEffect);
		frozen.addJumpingBubble(this);
		// It leaves the manager only when a positive sound number is given.
		if (soundNum > 0) {
			removeFromManager();
		}
		frozen.levelManager.setCollisionBugBubble();
	}

}
