/*
 * A collectible bubble that turns into an animated sprite after it pops. When it is eliminated or
 * falls, it counts toward the level's collect total and joins the game's collect list. addCollec
 * then steps the pop each call, and past frame 7 it moves the bubble to the collect-move list.
 * From there, updateCollectMove drops it to y 360 and then runs or jumps it, and paint chooses
 * between the explosion, the sprite and the plain face from the flags these steps set.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.gallatia.deluxe.effects.CollectBubbleEffect;

public class BubbleCollect extends BubbleSprite {

	CollectBubbleEffect collectSprite;
	float collect_Scale = 0.5f;
	boolean isCollect = false;
	int collect_frame = 0;
	float frameIndex = 0;
	/**
	 * Frame indices into collect for running; entries 0 to 4 play once, then 5 to 12 loop because
	 * frameIndex wraps from 13 back to 5.
	 */
	int[] maoRun = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 6, 9,10, 11, 6 };
	/**
	 * Jump cycle for a won game; frameIndex goes 0 to under 10 in steps of 0.2, so each entry
	 * shows for five calls.
	 */
	int[] maoJump = { 7,6,5,4,3,2,3,4,6,7 };
	

	public BubbleCollect(Rect area, int color, BmpWrap bubbleFace,
			BmpWrap bubbleBlink, BmpWrap[] bubbleFaces, BubbleManager bubbleManager,
			SoundManager soundManager, GallaTiaGame frozen) {
		super(area, color, bubbleFace, bubbleBlink, bubbleFaces,bubbleManager, soundManager, frozen);
		collectSprite = new CollectBubbleEffect();
	}

	public void addCollec() {
		
		// Counts down the delay (for example the one set by doFallEffect) before the pop starts.
		if (vectorDelay > 0) {
			vectorDelay--;
		} else {
			// Clearing fixed on the first pass makes the pop sounds play once.
			if(fixed) {
				fixed = false;
				doSound();	
				soundManager.playSound(Contents.SOUND_CAT, 4);
			} 
			
			int curFrame = explosionEffect.update();
			isDisappear = true;
			// After explosion frame 2 the sprite shows and grows by 0.05 per call up to 1; past
			// frame 7 it gets zero vertical speed and a horizontal speed in [0.3, 1.3).
			if (curFrame > 2) {
				isCollect = true;
				if (collect_Scale < 1f)
					collect_Scale += 0.05f;
				if (curFrame > 7) {
					isDisappear = false;
					frozen.deleteCollecBubble(this);
					moveY = 0;
					moveX = 0.3+frozen.getRandom().nextDouble();
					frozen.addCollecMoveBubble(this);
					collect_Scale = 1f;
				}
			}

		}
	}

	float collectdy = 0;
	
	public void updateCollectMove() {
		// Falls with 0.3 added to the speed per call until it passes 10; an overshoot lands at 360
		// plus half a pixel per moving bubble, so landed sprites rest at slightly different
		// heights.
		if (realY < 360) {
			realY += moveY;
			if (realY > 360) realY = 360+0.5f*frozen.collectMove.size();
			if (moveY < 10) {
				moveY += 0.3;
			}
		} else {
			// On a win, frameIndex under 4 or frame 2 squashes the sprite to 0.9, and collectdy
			// moves the scale pivot down by half a frame height.
			if(GallaTiaGame.gameResult == 1){				
				frameIndex += 0.2f;
				if(frameIndex>=10)frameIndex = 0;
				if(frameIndex<4){
					collect_Scale = 0.9f;
					collectdy = collect[4].getHeight()/2;
				}else{
					collect_Scale = 1f;
					collectdy = 0;
				}
				collect_frame = maoJump[(int)frameIndex];				
				if(collect_frame == 2)collect_Scale = 0.9f;
			}else{			
				this.moveRealX(moveX);//排除超边界的X坐标
				// Early frames step 0.5 per call, later ones 0.7 times the speed, so moveX 1.0
				// steps 0.7.
				if (frameIndex < 5) {
					frameIndex += 0.5f;
				} else {
					frameIndex += Math.abs(moveX)*0.7f;
				}
				if (frameIndex >= 13) {
					frameIndex = 5;
				}
				collect_frame = maoRun[(int) frameIndex];
			}
			
		}
		super.absoluteMove(new Point((int)realX, (int) realY));
	}

	protected void doEliminateEffect(int soundNum, int delayEffect) {
		super.doEliminateEffect(soundNum, delayEffect);
		frozen.levelManager.addCurCollectNum();
		frozen.addCollecBubble(this);
		removeFromManager();
	}
	
	/**
	 * A falling collect bubble counts and scores at once, and waits delayEffect calls before
	 * popping.
	 */
	protected void doFallEffect(int delayEffect) {
		this.setVectorDelay(delayEffect);
		frozen.levelManager.addCurCollectNum();
		removeFromManager();
		frozen.levelManager.addScore(bubbleScore);
		frozen.addCollecBubble(this);
	}
	
	protected void drawBubbleFace(int tempX, int tempY, Canvas canvas, double screenScale, int bubbleTrackRight, int bubbleTrackTop) {
		super.drawBubbleFace(tempX, tempY, canvas, screenScale,bubbleTrackRight,bubbleTrackTop);
		collectSprite.paintbombEffect(canvas, (float) (tempX * screenScale + bubbleTrackRight),
						(float) (tempY * screenScale + bubbleTrackTop));
	}

	
	public void paint(Canvas canvas, double screenScale, int bubbleTrackRight,
			int bubbleTrackTop) {
		
		checkJump = false;
		checkFall = false;
		Point p = getSpritePosition();
		
		Point pt = doVibration(p);
		int tempX = pt.x;
		int tempY = pt.y;
		
		double bubbleCenter_X = tempX * screenScale + bubbleTrackRight+bubbleFace.bmp.getWidth()/2;
		double bubbleCenter_Y = tempY * screenScale + bubbleTrackTop+bubbleFace.bmp.getHeight()/2; 
		
		//当判断为吸附显示碰撞效果动画（不管是否灰掉都展示）
		if(this.isDisappear){
			explosionEffect.paintExplosion(
					canvas,
					(float) (bubbleCenter_X
							- explosionEffect.getWidth() / 2f), 
							(float) (bubbleCenter_Y - explosionEffect
							.getHeight() / 2f));
		}
		//当判断为吸附显示动画
		if (isCollect) {
			// On a win, frames 2 and 3 are drawn 10 scaled pixels higher.
			if(GallaTiaGame.gameResult == 1 && (collect_frame==2 || collect_frame==3)){			
				paintOfCollect(canvas,(float) (bubbleCenter_X),(float) (bubbleCenter_Y-10*screenScale)); 
			}else{
				paintOfCollect(canvas,(float) (bubbleCenter_X),(float) (bubbleCenter_Y)); 
			}
		} else {
			drawBubbleFace(tempX, tempY, canvas, screenScale,
					bubbleTrackRight, bubbleTrackTop);
		}

	}

	
	private void paintOfCollect(Canvas c,float x,float y){
		c.save();
		c.scale(collect_Scale, collect_Scale, x,collectdy+y);
		Matrix matrix = new Matrix();
		// Mirrors the frame about its middle when moving left, then centers it on (x, y) using
		// frame 0's size.
		matrix.setScale(moveX < 0 ? -1:1, 1, collect[collect_frame].getWidth() / 2, 0);
		matrix.postTranslate(x-collect[0].getWidth()/2, y-collect[0].getHeight()/2);
		c.drawBitmap(collect[collect_frame], matrix, null);
		c.restore();
	}
	
}
