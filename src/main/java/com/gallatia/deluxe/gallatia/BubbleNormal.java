/*
 * A plain bubble that draws the base face and, after a collision, plays the collision effect
 * centered on the face until the effect's frame passes 8. When eliminated it joins the game's
 * jumping bubbles.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Rect;

public class BubbleNormal extends BubbleSprite {

	public BubbleNormal(Rect area, int color, BmpWrap bubbleFace,
			BmpWrap bubbleBlink, BmpWrap[] bubbleFaces, BubbleManager bubbleManager,
			SoundManager soundManager, GallaTiaGame frozen) {
		super(area, color, bubbleFace, bubbleBlink, bubbleFaces, bubbleManager, soundManager, frozen);
	}
	
	/**
	 * Same as above, but also passes an aim y to the base class.
	 */
	public BubbleNormal(Rect area, int aimY, int color, BmpWrap bubbleFace,
			BmpWrap bubbleBlink, BmpWrap[] bubbleFaces, BubbleManager bubbleManager, SoundManager soundManager, GallaTiaGame frozen) {
		super(area, aimY, color, bubbleFace, bubbleBlink, bubbleFaces, bubbleManager, soundManager, frozen);
	}

	protected void drawBubbleFace(int tempX, int tempY, Canvas canvas,
			double screenScale, int bubbleTrackRight, int bubbleTrackTop) {
		super.drawBubbleFace(tempX, tempY, canvas,
				screenScale,bubbleTrackRight,bubbleTrackTop);
	}
	
	public void paint(Canvas canvas, double screenScale, int bubbleTrackRight,
			int bubbleTrackTop) {
		super.paint(canvas, screenScale,bubbleTrackRight,bubbleTrackTop);
		
		// update advances the effect on each paint call; frames up to 8 are drawn centered on the
		// face, and the first frame past 8 ends the effect without being drawn.
		if(isCollision){
			int t = collisionEffect.update();
			if(t>8)isCollision = false;
			else	
			collisionEffect.paintExplosion(canvas, (float)(realX*screenScale+bubbleTrackRight+bubbleFace.bmp.getWidth()/2-collisionEffect.getWidth()/2f),
				(float)(realY*screenScale+bubbleTrackTop+bubbleFace.bmp.getHeight()/2-collisionEffect.getHeight()/2f));
		}
	}

	@Override
	protected void doEliminateEffect(int soundNum, int delayEffect) {
		super.doEliminateEffect(soundNum, delayEffect);
		frozen.addJumpingBubble(this);
		// Only a positive sound number also removes the bubble from the manager; otherwise it
		// stays managed while it jumps.
		if(soundNum > 0){
			removeFromManager();
		}
		
	}

}
