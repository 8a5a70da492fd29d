/*
 * Shows the level-failed dialog: a background box, title band, two paw bitmaps framing the level
 * number drawn with MyFont, a failed banner, and again and menu buttons, plus a continue button
 * while LevelManager.isNextLevelOpen() is true. Bitmaps are loaded by initBitmap and scaled by
 * screen height over 1280. The level manager, play view and host must be set before the view is
 * drawn and touched. A press and release on one button restarts the level, returns to the level
 * list through the host handler, or moves to the next level; bitmaps and the font are freed on
 * detach.
 */
package com.gallatia.deluxe.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.gallatia.deluxe.wanguitl.MyFont;

public class GameOverView extends View {

	private float level_y;
	private float bg_y;

	private Bitmap zhuazi ;
	private Bitmap failed ;
	private Bitmap btn_again;
	private Bitmap btn_menu;
	private Bitmap btn_continue;
	private float btn_again_x;
	private float btn_menu_x;
	private float btn_continue_x;
	private float btn_y;

	private Bitmap[] star1 = new Bitmap[3];
	
	public Bitmap bg;
	private Bitmap titleBg;

	Paint paint;

	/**
	 * Bitmap font built from the uifont sheet at the same scale; it draws the level number.
	 */
	MyFont myFont;
	
	private boolean isMenuTouch = false;
	private boolean isAgainTouch = false;
	private boolean isContinueTouch = false;

	LevelManager mLevelManager;


	Canvas canvas;
	public SurfaceHolder holder;

	float scale;
	
	private GamePlayView gamePlayView;
	private Splash splash;
	/**
	 * Set on the first continue release so nextLevel runs at most once for this view instance;
	 * nothing resets it.
	 */
	boolean isNext = false;

	public GameOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("------------>", "GameOverView 2");

		paint = new Paint();
		paint.setAntiAlias(true);
		initBitmap();
	}

	/**
	 * Leaves every bitmap and the font null, so initBitmap must be called before this view is
	 * drawn or touched.
	 */
	public GameOverView(Context context) {
		super(context);
		Log.e("------------>", "GameOverView 1");

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void initBitmap() {

		Bitmap bgb = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.information_box);
		// Example: a 1920-pixel-tall screen gives scale 1.5, so the buttons sit at y 525 * 1.5 =
		// 787.5.
		scale = Splash.height / 1280.0f;
		bg = ScreenUtil.scaleToFit(bgb ,scale , scale);
		
		titleBg = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.lantiao), scale,scale);
		
		zhuazi = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.footprints), scale,scale);
		
		myFont = new MyFont(ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.uifont), scale,scale), scale);
		
		btn_again = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.button_again), scale,scale);
		
		btn_menu = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.button_return), scale,scale);
		
		btn_continue = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.button_continue), scale,scale);

		star1[0] = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.left_stars), scale,scale);
		
		star1[1] = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.middle_stars), scale,scale);
		
		star1[2] = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.right_stars), scale,scale);

		failed = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.failed), scale,scale);

		bg_y = 0;
		level_y = 195 * scale;
		
		// The layout is chosen once here, at setup time. With width 1080 and a 200-pixel button,
		// 200 / 4 is 50 in integer math, so continue sits at 540 + 150 = 690, menu at 540 - 350 =
		// 190 and again at 440. Without continue, menu is at 260 and again at 620.
		if(LevelManager.isNextLevelOpen()){
			btn_continue_x = Splash.width / 2.0f + btn_again.getWidth() / 4 * 3;
			btn_menu_x = Splash.width / 2.0f - btn_again.getWidth() / 4 * 7;
			btn_again_x = (Splash.width - btn_again.getWidth()) / 2.0f;
		}else{
			btn_menu_x = Splash.width / 3.0f - btn_again.getWidth() / 2;
			btn_again_x = Splash.width / 3.0f * 2.0f - btn_again.getWidth() / 2;
		}
		
		btn_y = 525 * scale;

	}

	protected void onDraw(Canvas canvas) {
		draw(canvas);
	}

	public void draw(Canvas canvas) {
		if (canvas != null) {

			// Clears to transparent first, so a reused canvas does not keep the previous frame.
			Paint paint1 = new Paint();
			paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint1);
			
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)); 

			canvas.drawBitmap(bg, (Splash.width - bg.getWidth()) / 2.0f, bg_y, paint);
			canvas.drawBitmap(titleBg, (Splash.width - titleBg.getWidth()) / 2.0f, 20 * scale, paint);
			
			// Each paw ends two paw widths from the center, leaving a symmetric gap for the level
			// number between them.
			canvas.drawBitmap(zhuazi, Splash.width / 2.0f - zhuazi.getWidth() * 3, 207 * scale, paint);
			canvas.drawBitmap(zhuazi, Splash.width / 2.0f + zhuazi.getWidth() * 2, 207 * scale, paint);
			
			// getLevelIndex is zero-based, so index 0 shows 1; the text is centered by its MyFont
			// width and shifted 6 * scale to the right.
			int level = mLevelManager.getLevelIndex() + 1;
			myFont.print((level) + "", (int) (Splash.width / 2.0f - myFont.getStrWidth((level) + "") / 2 + 6 * scale) , (int) level_y, canvas, null);
			
			canvas.drawBitmap(failed, Splash.width / 2.0f - failed.getWidth() / 2, 290 * scale, paint);
			
			// Scales 1.2 wide and 1.1 tall around the button's center to show it pressed; save and
			// restore keep this scale off the later buttons.
			if (isAgainTouch) {
				canvas.save();
				canvas.scale(1.2f, 1.1f, btn_again_x + btn_again.getWidth() / 2, btn_y + btn_again.getHeight() / 2);
				canvas.drawBitmap(btn_again, btn_again_x, btn_y, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(btn_again, btn_again_x, btn_y, paint);
			}

			if (isMenuTouch) {
				canvas.save();
				canvas.scale(1.2f, 1.1f, btn_menu_x + btn_menu.getWidth() / 2, btn_y + btn_menu.getHeight() / 2);
				canvas.drawBitmap(btn_menu, btn_menu_x, btn_y, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(btn_menu, btn_menu_x, btn_y, paint);
			}
			
			// Checked again each frame, so the continue button is drawn only while the next level
			// is open.
			if(LevelManager.isNextLevelOpen()){
				if (isContinueTouch) {
					canvas.save();
					canvas.scale(1.2f, 1.1f, btn_continue_x + btn_continue.getWidth() / 2, btn_y + btn_continue.getHeight() / 2);
					canvas.drawBitmap(btn_continue, btn_continue_x, btn_y, paint);
					canvas.restore();
				} else {
					canvas.drawBitmap(btn_continue, btn_continue_x, btn_y, paint);
				}
			}

		}
	}

	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// Buttons are tested in the order again, menu, continue, and only the first hit is
			// marked, so at most one flag is set per press.
			if (x > btn_again_x && x - btn_again_x < btn_again.getWidth() && y > btn_y && y - btn_y < btn_again.getHeight()) {
				isAgainTouch = true;
				Splash.playSoundBtn();
			} else if (x > btn_menu_x && x - btn_menu_x < btn_menu.getWidth() && y > btn_y && y - btn_y < btn_menu.getHeight()) {
				isMenuTouch = true;
				Splash.playSoundBtn();
			} else if(LevelManager.isNextLevelOpen() && x > btn_continue_x && x - btn_continue_x < btn_continue.getWidth() && y > btn_y && y - btn_y < btn_continue.getHeight()){
				isContinueTouch = true;
				Splash.playSoundBtn();
			}

			invalidate();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			
			// Fires only if the same button was pressed on down and the finger is still inside it
			// on up. The host dialog is dismissed before its reference is dropped, and the level
			// is reset before GogameDialog is posted to the host handler.
			if (isAgainTouch && x > btn_again_x && x - btn_again_x < btn_again.getWidth() && y > btn_y
					&& y - btn_y < btn_again.getHeight()) {
				// 重新开始游戏
				gamePlayView.setGoGame(true);
				splash.gameDialog.dismiss();	
				splash.gameDialog = null;
				splash.setBannerAdView(View.VISIBLE);
				gamePlayView.restartLevel();
				splash.showRandomAD();
				splash.playMusic(true, R.raw.menumusic);
				splash.handler.sendEmptyMessage(Splash.GogameDialog);
			} else if (isMenuTouch && x > btn_menu_x && x - btn_menu_x < btn_menu.getWidth() && y > btn_y
					&& y - btn_y < btn_menu.getHeight()) {
				// This branch only posts GoLevelView and starts the music; it does not dismiss the
				// dialog itself.
				splash.handler.sendEmptyMessage(Splash.GoLevelView);
				splash.playMusic(true, R.raw.menumusic);
			} else if (LevelManager.isNextLevelOpen() && isContinueTouch && x > btn_continue_x && x - btn_continue_x < btn_continue.getWidth() && y > btn_y
					&& y - btn_y < btn_continue.getHeight()) {
				// 进入下一关
				gamePlayView.setGoGame(true);
				splash.gameDialog.dismiss();	
				splash.gameDialog = null;
				splash.setBannerAdView(View.VISIBLE);
				splash.showRandomAD();
				// Guards against repeated continue releases on this view advancing the level more
				// than once.
				if(!isNext) {
					isNext = true;
					gamePlayView.nextLevel();
				}
				splash.playMusic(true, R.raw.menumusic);
				splash.handler.sendEmptyMessage(Splash.GogameDialog);
			}
			
			// Cleared after every up, whether or not an action fired, so the next frame draws all
			// buttons at normal size.
			isAgainTouch = false;
			isMenuTouch = false;
			isContinueTouch = false;

			invalidate();
		}
		return true;
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("---------->", "onDetachedFromWindow");
		cleanUp();
	}

	/**
	 * Frees every bitmap and the font's own resources through MyFont.cleanUp; draw must not run
	 * afterwards.
	 */
	public void cleanUp() {

		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		if (titleBg != null) {
			titleBg.recycle();
			titleBg = null;
		}
		
		if (btn_again != null) {
			btn_again.recycle();
			btn_again = null;
		}
		if (btn_menu != null) {
			btn_menu.recycle();
			btn_menu = null;
		}
		
		if(myFont != null){
			myFont.cleanUp();
			myFont =null;
		}
		
		if(failed != null){
			failed.recycle();
			failed =null;
		}
		
		for (int i = 0; i < 3; i++) {
			if (star1[i] != null) {
				star1[i].recycle();
				star1[i] = null;
			}
		}
		
		zhuazi.recycle();
		zhuazi = null;
		btn_continue.recycle();
		btn_continue = null;
	}

	/**
	 * draw reads the level index from this manager, so it must be set before the view is first
	 * drawn.
	 */
	public void setLevelManager(LevelManager mLevelManager) {
		this.mLevelManager = mLevelManager;
	}


	/**
	 * Target of the restart and next-level actions on touch release.
	 */
	public void setGamePlayView(GamePlayView gamePlayView) {
		this.gamePlayView = gamePlayView;
	}

	public void setSplash(Splash splash) {
		this.splash = splash;
	}

}
