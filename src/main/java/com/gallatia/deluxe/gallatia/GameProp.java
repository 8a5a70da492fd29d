/*
 * Shows up to three prop buttons (line, colour, bomb) with their remaining counts and turns taps
 * on them into prop use. setPropY places only the props whose count is above -1. A press marks the
 * touched button. A release over the same box, with a count above 0, calls the matching
 * GallaTiaGame method; on success the count is decremented and saved. Hit tests compare x and y
 * directly against layout coordinates with 30-unit boxes, while paint multiplies those coordinates
 * by s and adds dx and dy. scaleFrom must run before paint, and cleanUp ends the object's use.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.utils.Digit;
import com.gallatia.deluxe.utils.ScreenUtil;

import java.util.Vector;

public class GameProp {
	Vector<BmpWrap> mImageList;
	Bitmap propBtn;
	Bitmap propColorBmp;
	Bitmap propBombBmp;
	
	boolean isTouchProp1 = false;
	boolean isTouchProp2 = false;
	/**
	 * These are set on a press and read both by the release handler and by paint, which draws the
	 * pressed button enlarged.
	 */
	boolean isTouchProp3 = false;
	float propLineY = 0; 
	float propColorY = 0;
	float propBombY = 0;
	
	float propLineX = 0;
	float propColorX = 0;
	float propBombX = 0;
	
	BmpWrap propLineBwp;
	BmpWrap propColorBwp;
	BmpWrap propBombBwp;
	GallaTiaGame gallaTiaGame;
	LevelManager levelManager;
	Digit digit;
	Paint p;
	
	public GameProp(Vector<BmpWrap> mImages,GallaTiaGame gallaTiaGame ){
		mImageList = mImages;
		propBtn = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.propline);
		propColorBmp = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.propcolor);
		propBombBmp = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.propbomb);
		propLineBwp = BmpWrap.NewBmpWrap(mImages) ;
		propColorBwp = BmpWrap.NewBmpWrap(mImages);
		propBombBwp = BmpWrap.NewBmpWrap(mImages);
		this.gallaTiaGame = gallaTiaGame;
		levelManager = gallaTiaGame.levelManager;
		// setPropY reads levelManager, so levelManager must be assigned first; the same order
		// holds in setGallaTiaGame.
		setPropY();
		p = new Paint();
	}
	public void setGallaTiaGame(GallaTiaGame gallaTiaGame){
		this.gallaTiaGame = gallaTiaGame;
		levelManager = gallaTiaGame.levelManager;
		setPropY();
	}
	// lay out the available props in a row; a count of -1 hides the prop
	private void setPropY(){
		// Only props with a count above -1 get a position, each 30 units right of the previous
		// one. Hidden props get Y = 0, and touch and paint both treat Y = 0 as not shown.
		propLineY = propColorY = propBombY = 0;
		// For example, with the line and bomb props available and the colour prop at -1, the line
		// button sits at x 363 and the bomb button at x 393.
		float startX = 363;
		if(levelManager.getPropLineNum()>-1){
			propLineX = startX;
			propLineY = 390;
			startX += 30;
		}
		if(levelManager.getPropColorNum()>-1){
			propColorY = 390;
			propColorX = startX;
			startX += 30;
		}
		if(levelManager.getPropBombNum()>-1){
			propBombY = 390;
			propBombX = startX;
		}
	} 
	public void scaleFrom(){
		// The buttons use mDisplayScale times 0.72, while the count digits below use screenScale.
		BmpWrap.scaleFrom(propLineBwp, propBtn,  GamePlayView.mDisplayScale*0.72f);
		BmpWrap.scaleFrom(propColorBwp, propColorBmp,  GamePlayView.mDisplayScale*0.72f);
		BmpWrap.scaleFrom(propBombBwp, propBombBmp,  GamePlayView.mDisplayScale*0.72f);
		Bitmap digitbmp = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.numbers);
		// The digit strip is read as ten equal-width glyphs.
		digit = new Digit(digitbmp, null, digitbmp.getWidth()/10, digitbmp.getHeight());
		digit.setScale(Splash.screenScale);
	}
 
	public boolean onTouchEvent(MotionEvent event,double x,double y){
		boolean isPointDown = false;
		if(gallaTiaGame.isReadyFinish){
			// A press marks at most one prop, the first box that matches in line, colour, bomb
			// order. The method returns true only when a visible button was hit.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(propLineY>0&&x > propLineX && x < propLineX +  30 && y > propLineY && y < propLineY +  30){
					isTouchProp1 = true;
					isPointDown = true;
				}else if(propColorY>0&&x > propColorX && x < propColorX +  30 && y > propColorY && y < propColorY +  30){
					isTouchProp2 = true;
					isPointDown = true;	
				}else if(propBombY>0&&x > propBombX && x < propBombX +  30 && y > propBombY && y < propBombY +  30){
					isTouchProp3 = true;
					isPointDown = true;
				} 	
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The up handler has no Y > 0 check, so a hidden prop's box at Y = 0 can still
				// match; the touch flag and count checks then decide.
				if (x > propLineX && x < propLineX +  30 && y > propLineY && y < propLineY +  30) {
					// Needs the press to have started on this same prop and a count above 0. If
					// useLineProp returns false, the count is left unchanged, but the flag is
					// cleared and the event is still reported as handled.
					if(isTouchProp1&&levelManager.getPropLineNum()>0){
						if(gallaTiaGame.useLineProp()){
							levelManager.setPropLineNum(levelManager.getPropLineNum()-1);		
							// The decremented count is saved straight away through the static
							// savePropData.
							LevelManager.savePropData();
						}
						isTouchProp1 = false;
						return true;
					}
				} else if (x > propColorX && x < propColorX +  30 && y > propColorY && y < propColorY +  30) {
					if(isTouchProp2&&levelManager.getPropColorNum()>0){
						if(gallaTiaGame.changeToColorBubble()){
							levelManager.setPropColorNum(levelManager.getPropColorNum()-1);
							LevelManager.savePropData();
						}						
						isTouchProp2 = false;
						return true;
					}
				}else if (x > propBombX && x < propBombX +  30 && y > propBombY && y < propBombY +  30
						&& isTouchProp3&&gallaTiaGame.levelManager.getPropBombNum()>0) {
					if(gallaTiaGame.changeToBombBubble()){
						levelManager.setPropBombNum(levelManager.getPropBombNum()-1);
						LevelManager.savePropData();
					}
					isTouchProp3 = false;
					return true;
				}
				// Reached when a release misses every prop, or hits one without a matching press
				// or stock. All flags are cleared so the next press starts fresh.
				isTouchProp1 = false;
				isTouchProp2 = false;
				isTouchProp3 = false;
			}
		}			
		return isPointDown;
	}
	int alpha = 255;
	public void paint(Canvas c, double s ,int dx,int dy){
		if(!gallaTiaGame.isReadyFinish){
			// Hiding the buttons resets alpha, so they fade in again each time isReadyFinish
			// becomes true. Going from 0 in steps of 7, full opacity is clamped at the 37th frame.
			alpha = 0;
			return;
		}
		// fade the props in
		if(alpha < 255){
			alpha += 7;
			if(alpha > 255){
				alpha = 255;
			}
		}else{
			alpha = 255;
		}
		p.setAlpha(alpha);
		if(propLineY>0){
			if(isTouchProp1){
				c.save();
				// A pressed button is drawn 10% larger about its centre. save and restore keep the
				// scale from affecting later draws.
				c.scale(1.1f, 1.1f, (float) (propLineX * s + dx + propLineBwp.bmp.getWidth() / 2),
						(float) (propLineY * s + dy + propLineBwp.bmp.getHeight() / 2));
				c.drawBitmap(propLineBwp.bmp, (float) (propLineX * s + dx), (float) (propLineY * s + dy), p);
				c.restore();
			}else {
				c.drawBitmap(propLineBwp.bmp, (float) (propLineX * s + dx), (float) (propLineY * s + dy), p);
			}		
			// The count is drawn 3 units right and 17 units down from the button's corner. It uses
			// the same Paint, so it fades in with the button.
			digit.initPosition((float)((propLineX+3)*s+dx), (float)((propLineY+17)*s+dy));
			digit.drawNumber(c, gallaTiaGame.levelManager.getPropLineNum(), p);
		}
		if(propColorY>0){
			if(isTouchProp2){
				c.save();
				c.scale(1.1f, 1.1f, (float) (propColorX * s + dx + propColorBwp.bmp.getWidth() / 2),
						(float) (propColorY * s + dy + propLineBwp.bmp.getHeight() / 2));
				c.drawBitmap(propColorBwp.bmp, (float) (propColorX * s + dx), (float) (propColorY * s + dy), p);
				c.restore();
			}else {
				c.drawBitmap(propColorBwp.bmp, (float) (propColorX * s + dx), (float) (propColorY * s + dy), p);
			}
			digit.initPosition((float)((propColorX+3)*s+dx), (float)((propColorY+17)*s+dy));
			digit.drawNumber(c, gallaTiaGame.levelManager.getPropColorNum(), p);
		}
		if(propBombY>0){
			if(isTouchProp3){
				c.save();
				c.scale(1.1f, 1.1f, (float) (propBombX * s + dx + propColorBwp.bmp.getWidth() / 2),
						(float) (propBombY * s + dy + propLineBwp.bmp.getHeight() / 2));
				c.drawBitmap(propBombBwp.bmp, (float) (propBombX * s + dx), (float) (propBombY * s + dy), p);
				c.restore();
			}else {
				c.drawBitmap(propBombBwp.bmp, (float) (propBombX * s + dx), (float) (propBombY * s + dy), p);
			}
			digit.initPosition((float)((propBombX+3)*s+dx), (float)((propBombY+17)*s+dy));
			digit.drawNumber(c, gallaTiaGame.levelManager.getPropBombNum(), p);
		}
	}

	public void cleanUp(){
		if(propBtn!=null){
			propBtn.recycle();
			propBtn = null;
		}
		if(propColorBmp!=null){
			propColorBmp.recycle();
			propColorBmp = null;
		}
		if(propBombBmp!=null){
			propBombBmp.recycle();
			propBombBmp = null;
		}
		if(digit!=null){
			digit.clearRes();
			digit = null;
		}
		// Each holder's bitmap is recycled and the holder itself set to null, so paint cannot run
		// after this.
		if(propLineBwp!=null){
			propLineBwp.bmp.recycle();
			propLineBwp = null;
		}
		if(propColorBwp!=null){
			propColorBwp.bmp.recycle();
			propColorBwp = null;
		}
		if(propBombBwp!=null){
			propBombBwp.bmp.recycle();
			propBombBwp = null;
		}
	}
}
