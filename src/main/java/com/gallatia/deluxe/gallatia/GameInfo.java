/*
 * Draws the in-game heads-up display: a centred top strip with the collected/target count, an
 * animated score, the level number and a settings button. It also draws fading bug icons and a
 * swinging board showing the bubble count. The constructor loads raw bitmaps and obtains BmpWrap
 * holders from the shared image list. scaleFrom must run before either paint method, because it
 * fills those holders, builds the digit and font renderers and sets bg_position_x. Animation state
 * lives in fields that are advanced once per paint call. cleanUp recycles everything, so no paint
 * call may follow it.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.utils.Digit;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.gallatia.deluxe.wanguitl.MyFont;

import java.util.Vector;

public class GameInfo {
	/**
	 * Static, so it is shared by every instance; scaleFrom sets it to the x offset that centres
	 * the background strip on the current screen width.
	 */
	public static int bg_position_x = 0;
	Vector<BmpWrap> mImageList;
	Bitmap bgbmp;
	GallaTiaGame gallaTiaGame;
	MyFont myFont;
	Bitmap songbmp1;
	Bitmap level;
	BmpWrap collectBmp;
	BmpWrap setting;
	BmpWrap bugShow;
	BmpWrap levelBwp;
	BmpWrap bg;
	MyFont bubbleFont;
	Digit scoreDigit;
	
	Bitmap setbmp;
	Paint p;
 
	LevelManager levelManager;
	/**
	 * Score currently drawn. It trails levelManager.getScore() and catches up a little each frame
	 * in paint.
	 */
	private int showScore = 0;
	
	public GameInfo(Vector<BmpWrap> mImageList,GallaTiaGame gallaTiaGame ,LevelManager levelManager){
		this.mImageList = mImageList;
		this.gallaTiaGame = gallaTiaGame;
		this.levelManager = levelManager;
		bgbmp = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.heng);
		bg = BmpWrap.NewBmpWrap(mImageList);
		songbmp1 = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.kittenpaopao);
		level = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.level);
		collectBmp = BmpWrap.NewBmpWrap(mImageList);
		setting = BmpWrap.NewBmpWrap(mImageList);
		bugShow = BmpWrap.NewBmpWrap(mImageList);
		levelBwp = BmpWrap.NewBmpWrap(mImageList);
		bubbleBg = BmpWrap.NewBmpWrap(mImageList);
		setbmp = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.pause2);
		showScore = levelManager.getScore();
		p = new Paint();
		bugList = new Vector<BugState>();
	}
	public void setGallaTiaGame(GallaTiaGame gallaTiaGame){
		this.gallaTiaGame = gallaTiaGame;
	}
	Vector<BugState> bugList;
	public void scaleFrom(){

		// Most HUD bitmaps use screenScale times GamePlayView.mis; the bug icon and scoreboard are
		// enlarged a further 1.2 times.
		BmpWrap.scaleFrom(bg, bgbmp,  Splash.screenScale*GamePlayView.mis);
		BmpWrap.scaleFrom(collectBmp, songbmp1, Splash.screenScale*GamePlayView.mis);
		BmpWrap.scaleFrom(setting, setbmp , Splash.screenScale*GamePlayView.mis);
		BmpWrap.scaleFrom(levelBwp, level , Splash.screenScale*GamePlayView.mis);
		BmpWrap.scaleFrom(bugShow, ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.ui3) , Splash.screenScale*GamePlayView.mis*1.2);
		BmpWrap.scaleFrom(bubbleBg, ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.scoreboard) , Splash.screenScale*GamePlayView.mis*1.2);

		
		Bitmap digitbmp = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.number3);
		// The digit strip holds ten equal glyphs side by side, so one glyph is a tenth of its
		// width.
		int w = digitbmp.getWidth()/10;
		int h = digitbmp.getHeight();
		scoreDigit = new Digit(digitbmp, null, w, h);
		scoreDigit.setScale(Splash.screenScale*0.7f);
		// Each digit advances by 36 scaled units times 0.7, the same factor used to scale the
		// glyphs.
		scoreDigit.setNumWidth((int)(36*Splash.screenScale*0.7f));
		
		// Relies on bg.bmp having just been scaled above. For example, a 480-wide screen and a
		// 400-wide strip give an offset of 40.
		bg_position_x = (GamePlayView.curScreen_width-bg.bmp.getWidth())/2;
		Bitmap numbmp = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.numcolooect,  Splash.screenScale*0.85f,  Splash.screenScale*0.85f);
		// glyph start offsets within the font strip
		myFont = new MyFont(numbmp, new int[]{ 0, 30, 52, 79, 104, 134, 160, 188, 216, 245, 272, 296 },
				Splash.screenScale*0.85f);
		// The separator width is negative and grows with screenScale.
		myFont.setSEPARATOR_WIDTH((int)(Splash.screenScale*-3.0f));
		
		Bitmap bubbleNum = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.number,  Splash.screenScale*0.8f,  Splash.screenScale*0.8f);
		bubbleFont = new MyFont(bubbleNum, new int[]{ 0, 35, 62, 94, 125, 161, 196, 230, 265, 300, 333},
				Splash.screenScale*0.8f);
		bubbleFont.setSEPARATOR_WIDTH((int)(Splash.screenScale*-7.0f));
	}
	
	public void saveState(Bundle map) {
	}

	public void restoreState(Bundle map) {
	}

	private class BugState{
		/**
		 * movex is the horizontal offset (0 or 15). bugMove is the vertical drift, which goes more
		 * negative as the icon rises. alpha starts opaque.
		 */
		int movex = 0;
		int bugMove = 0;
		int alpha =255;
	}
	
	
	boolean isCollectAnimal = false;
	/**
	 * curRotate and isleft are declared here, but no code in this class reads them.
	 */
	int curRotate = 70;
	boolean isleft = true;
	/**
	 * Current swing angle of the bubble board. The swing is driven by speed and time, which paint
	 * resets whenever a bug icon spawns.
	 */
	float degrees = 0.0f;
	boolean isLeft = true;
	float speed = 1f;
	int time = 0;
	BmpWrap bubbleBg;
	public void paint(Canvas c,double s,int dx,int dy, boolean isTouchSetting) {
		 
		c.drawBitmap(bg.bmp, bg_position_x, 0,null);
		c.drawBitmap(collectBmp.bmp,(float)(bg_position_x+6*s),(float)(3*s),null);
		myFont.print(levelManager.getCurCollectNum() + "/" + levelManager.getCollectNum(),
				(int) ((bg_position_x+43*s)),(int)(15*s), c,null);
		// let the displayed score count up towards the real score
		if(showScore < levelManager.getScore()){
			// A gap larger than 300 closes in steps of 100, otherwise in steps of 10. For example,
			// going from 500 to 1005: 600, 700, then steps of 10 up to 1005. If a step overshoots
			// a lower target, the else branch snaps the value back down to it.
			if(showScore <levelManager.getScore()-300){
				showScore+=100;
			}else{
				showScore+=10;
			}
		}else{
			showScore = levelManager.getScore();
		}
		String tem = "" + showScore;
		// Half the pixel width of the score string, so the score is centred on 320*s+dx. Four
		// digits at a width of 25 give an offset of 50.
		int l = tem.length()*scoreDigit.getNumWidth()/2;
		scoreDigit.initPosition((int)(320*s+dx-l), (int)(15*s));
		scoreDigit.drawSymbol(c, tem, null);
		if(isTouchSetting){
			c.save();
			// While the settings button is touched, it is drawn 10% larger around a point near its
			// middle.
			c.scale(1.1f, 1.1f,(float)(420*s+dx), (float)(30*s));
			c.drawBitmap(setting.bmp, (float)(415*s+dx),  (float)(5*s), null);
			c.restore();
		}else{
			c.drawBitmap(setting.bmp, (float)(415*s+dx),  (float)(5*s), null);	
		}
		c.drawBitmap(levelBwp.bmp, (float)(370*s+dx),  (float)(5*s), null);
		myFont.print(""+(levelManager.getLevelIndex()+1), (int)(390*s+dx-myFont.getStrWidth(""+(levelManager.getLevelIndex()+1))/2), (int)(20*s),
				c,null);
		// Spawns at most one bug per frame while the level manager has pending bug bubbles.
		// Spawning also restarts the board swing, with 3 left swings at speed 5. Existing bugs are
		// pushed up 10 more units and alternate between x offsets 0 and 15.
		if(levelManager.isShowBugBubble>0){
			BugState bs = new BugState();
			bugList.add(bs);
			time = 3;
			speed = 5.0f;
			levelManager.isShowBugBubble--;
			for(int i = 0; i < bugList.size(); i++){
				BugState bug = bugList.elementAt(i);
				bug.movex = (i%2==0?0:15);
				bug.bugMove -= 10;
			}
		}
		for(int i = 0; i < bugList.size(); i++){
			BugState bug = bugList.elementAt(i);
			p.setAlpha(bug.alpha);
			c.drawBitmap(bugShow.bmp, (float)((240+bug.movex)*s+dx),  (float)((380+bug.bugMove)*s+dy), p);
			// Alpha is applied before it is decremented. A bug starting at 255 is drawn 64 times,
			// reaching alpha 3, before it drops to -1 and is removed.
			bug.alpha -= 4;
			bug.bugMove -- ;
			// Restores full opacity on the shared Paint after each bug is drawn.
			p.setAlpha(255);
			if(bug.alpha < 0 ){
				// Removing inside the index loop shifts the next element into slot i, so i steps
				// back to draw it this frame.
				bugList.remove(bug);
				i--;
			}
		}
	}
	public void paintBubbleNum(Canvas c,double s,int dx,int dy){
		// The board is drawn only while the game reports isReadyFinish.
		if(gallaTiaGame.isReadyFinish){
			c.save();
			// Rotates about the board's bottom centre, so it swings like a hanging sign. The count
			// is then drawn tilted a further 5 degrees.
			c.rotate(degrees, (float)(205*s+dx+bubbleBg.bmp.getWidth()/2),(float)(360*s + dy + bubbleBg.bmp.getHeight()));
			c.drawBitmap(bubbleBg.bmp, (float)(205*s+dx),  (float)(360*s + dy), null);
			c.rotate(-5, (float)(205*s+dx+bubbleBg.bmp.getWidth()/2),(float)(360*s + dy + bubbleBg.bmp.getHeight()));
			bubbleFont.print(""+levelManager.getCurUseBubbleNum(), (int)(225*s+dx-bubbleFont.getStrWidth(""+levelManager.getCurUseBubbleNum())/2), (int)(370*s+dy),
					c,null);
			c.restore();
			// swing the board left and right, then settle back to upright
			if(time>0){
				if(isLeft){
					degrees -= speed;
					if(degrees < -18){
						isLeft = false;
						time--;
					}
				}else{
					degrees += speed;
					if(degrees > 18){
						isLeft = true;
					}
				}
				if(speed > 0.3){
					speed -= 0.06;
				}
			}else{
				// Once the swings are used up, the angle moves toward 0 at the current speed and
				// is clamped at 0 so it cannot cross over.
				if(degrees > 0){
					degrees -= speed;
					if(degrees < 0){
						degrees = 0;
					}
				}else if(degrees < 0){
					degrees += speed;
					if(degrees > 0){
						degrees = 0;
					}
				}
			}
		}
	}

	public void updateScore(){
		// Skips the count-up animation by jumping the displayed score to the real one, but only
		// when the display is behind.
		if(showScore < levelManager.getScore()){
			showScore = levelManager.getScore();
		}
	}

	public void cleanUp() {
		if (bgbmp != null) {
			bgbmp.recycle();
			bgbmp = null;
		}
		if (songbmp1 != null) {
			songbmp1.recycle();
			songbmp1 = null;
		}
		if (myFont != null) {
			myFont.cleanUp();
			myFont = null;
		}

		if (bubbleFont != null) {
			bubbleFont.cleanUp();
			bubbleFont = null;
		}
		if (setbmp != null) {
			setbmp.recycle();
			setbmp = null;
		}
		if (collectBmp.bmp != null) {
			collectBmp.bmp.recycle();
			collectBmp.bmp = null;
		}
		if (bg.bmp != null) {
			bg.bmp.recycle();
			bg.bmp = null;
		}
		if (setting.bmp != null) {
			setting.bmp.recycle();
			setting.bmp = null;
		}
		if (level != null) {
			level.recycle();
			level = null;
		}
		if(bugShow.bmp != null){
			bugShow.bmp.recycle();
			bugShow.bmp = null;
		}
		if(levelBwp.bmp!=null){
			levelBwp.bmp.recycle();
			levelBwp.bmp=null;
		}
		if(scoreDigit!=null){
			scoreDigit.clearRes();
			scoreDigit = null;
		}
		if(bubbleBg!=null){
			// Unlike the other holders, bubbleBg itself is set to null rather than only its
			// bitmap.
			bubbleBg.bmp.recycle();
			bubbleBg = null;
		}
	}
 
}
