/*
 * A normal bubble that also paints a light effect at its top-left corner, and on a special
 * collision starts the game's lightning at its position with a sound.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.gallatia.deluxe.effects.LightBubbleEffect;

public class BubbleLight extends BubbleNormal {

	LightBubbleEffect lightEffect = new LightBubbleEffect();

	public BubbleLight(Rect area, int color, BmpWrap bubbleFace,
			BmpWrap bubbleBlink, BmpWrap[] bubbleFaces, BubbleManager bubbleManager,
			SoundManager soundManager, GallaTiaGame frozen) {
		super(area, color, bubbleFace, bubbleBlink, bubbleFaces, bubbleManager, soundManager, frozen);
		
	}

	
	
	protected void drawBubbleFace(int tempX, int tempY, Canvas canvas, double screenScale, int bubbleTrackRight, int bubbleTrackTop) {
		super.drawBubbleFace(tempX, tempY, canvas, screenScale,bubbleTrackRight,bubbleTrackTop);
		lightEffect.paintExplosion(canvas, (float)(tempX*screenScale+bubbleTrackRight), 
				(float)(tempY*screenScale+bubbleTrackTop));
	}

	
	protected int doCollisionSpecial()
	{
		// The lightning origin is offset by 10 from the bubble's corner, and the grid row from
		// currentPosition().y is passed along.
		frozen.setLightning(true, (float)realX+10, (float)realY+10, this.currentPosition().y);
		soundManager.playSound(Contents.Sound_LIGHT);
		eliminateTime++;
		return 1;
	}

}
