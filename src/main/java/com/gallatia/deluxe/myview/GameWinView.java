/*
 * Shows the level-complete screen: the level number, the current and best score, a coin reward
 * looked up by star count, an animated row of earned stars, and three buttons (continue, again,
 * menu). initBitmap loads and scales every bitmap and works out all positions from Splash.width
 * and Splash.height. draw reads scores and stars from the LevelManager and grows one star per
 * frame. onTouchEvent arms a button on press and acts only when the finger is released over that
 * same button, calling into GamePlayView and Splash. All three setters must be called before the
 * view draws or takes touches, and cleanUp recycles the bitmaps when the view leaves the window.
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
import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.gallatia.deluxe.wanguitl.MyFont;

public class GameWinView extends View {
	Paint paint;
	private Bitmap btn_again, btn_menu;
	private Bitmap btn_continue;
	public Bitmap bg;
	private Bitmap titleBg;
	private Bitmap[] star1 = new Bitmap[3];
	private Bitmap coin;
	private float bg_x, bg_y, btn_continue_x, btn_again_x, btn_menu_x;
	private float btn_y, level_y, score_x;
	private float[][] star_pos = new float[3][2];
	public SurfaceHolder holder;
	private GamePlayView gamePlayView;
	private Splash splash;
	Canvas canvas;
	/**
	 * The inflation constructor loads bitmaps at once, so ScreenUtil.context and the Splash screen
	 * size must already be set.
	 */
	public GameWinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("------------>", "GameWinView 2");
		paint = new Paint();
		paint.setAntiAlias(true);
		initBitmap();
	}

	/**
	 * This constructor skips initBitmap, so it must be called before the view is drawn or touched.
	 */
	public GameWinView(Context context) {
		super(context);
		Log.e("------------>", "SplashView 1");
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	MyFont myFont;
	MyFont scoreFont;
	float scale;
	/**
	 * Positions are given for a 1280-pixel-high design and multiplied by scale; for a 1920-high
	 * screen scale is 1.5, so level_y is 292.5 and btn_y is 810.
	 */
	public void initBitmap() {
		Bitmap bgb = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.bginto);
		scale = Splash.height / 1280.0f;
		bg = ScreenUtil.scaleToFit(bgb, scale, scale);
		titleBg = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.wincontent), scale,
				scale);
		Bitmap myFontB = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.uifont), scale,
				scale);
		myFont = new MyFont(myFontB, scale);
		btn_again = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.button_again), scale,
				scale);
		btn_continue = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.button_continue),
				scale, scale);
		btn_menu = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.button_return), scale,
				scale);
		star1[0] = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.left_stars), scale, scale);
		star1[1] = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.middle_stars), scale,
				scale);
		star1[2] = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.right_stars), scale,
				scale);
		coin = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.coions), scale * 0.6f,
				scale * 0.6f);
		Bitmap bitmap = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.number, scale, scale);
		int[] offsets = { 0, 35, 62, 94, 125, 161, 196, 230, 265, 300, 333 };
		scoreFont = new MyFont(bitmap, offsets, scale);
		// A negative separator pulls characters closer together; at scale 1.5, (int)(-7.5) gives
		// -7.
		scoreFont.setSEPARATOR_WIDTH((int) (-5 * scale));
		bg_y = 0;
		// The background is centred horizontally and pinned to the top, and the star and score
		// x-positions are measured from its left edge.
		bg_x = (Splash.width - bg.getWidth()) / 2.0f;
		level_y = 195 * scale;
		score_x = bg_x + 408 * scale;
		// getWidth()/4*3 uses integer division; for a 150-pixel button it gives 111, not 112.5.
		// Menu then starts 259 left of centre and ends 109 left of it, while continue starts 111
		// right of it, so both sit just outside the centred again button (centre ±75).
		btn_continue_x = Splash.width/2.0f + btn_again.getWidth()/4*3;
		btn_menu_x = Splash.width/2.0f - btn_again.getWidth()/4*7;
		btn_again_x = (Splash.width - btn_again.getWidth())/2.0f;
		btn_y = 540 * scale;
		// The middle star sits higher (27 against 73 design units) than the two side stars.
		star_pos[0][0] = bg_x + 166 * scale;
		star_pos[0][1] = 73 * scale;
		star_pos[1][0] = bg_x + 293 * scale;
		star_pos[1][1] = 27 * scale;
		star_pos[2][0] = bg_x + 438 * scale;
		star_pos[2][1] = 73 * scale;
	}

	/**
	 * Press flags are set on ACTION_DOWN and cleared on ACTION_UP; while one is set, draw shows
	 * that button enlarged.
	 */
	private boolean isMenuTouch = false;
	private boolean isAgainTouch = false;
	private boolean isContinueTouch = false;

	@Override
	public void draw(Canvas canvas) {
		// Clearing with CLEAR mode erases the previous frame, which matters when drawing onto a
		// locked surface canvas that keeps old pixels.
		if (canvas != null) {
			Paint clearPaint = new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(clearPaint);
			// The draw filter adds anti-aliasing and bitmap filtering to every paint used on this
			// canvas.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bg, bg_x, bg_y, paint);
			canvas.drawBitmap(titleBg, bg_x + 127 * scale, 259 * scale, paint);
			// The level index is zero-based, so it is shown plus one and centred using the
			// string's width, shifted right by 6 design units.
			int levelNum = mLevelManager.getLevelIndex()+1;
			myFont.print(String.valueOf(levelNum),
					(int) (Splash.width / 2.0f - myFont.getStrWidth(String.valueOf(levelNum)) / 2+6 * scale), (int) (level_y),
					canvas, null);
			int curScore = mLevelManager.getScore();
			// Current and best scores share score_x and differ only in row (413 and 466 design
			// units).
			scoreFont.print(curScore + "", (int) (score_x), (int) (413 * scale), canvas, null);
			int maxScore =  mLevelManager.getCurLevelMaxScore();
			scoreFont.print(maxScore + "", (int) (score_x), (int) (466 * scale), canvas, null);
			int starNum = mLevelManager.getCurStar();
			canvas.drawBitmap(coin, score_x, 359 * scale, paint);
			// The coin reward is looked up by star count, so starNum must be a valid index into
			// LevelManager.starCoins.
			scoreFont.print(LevelManager.starCoins[starNum]+"", (int) (score_x+coin.getWidth()), (int) (363 * scale), canvas, null);

			// save/restore confine the 1.2 by 1.1 scale, pivoted on the button centre, to this one
			// button.
			if (isAgainTouch) {
				canvas.save();
				canvas.scale(1.2f, 1.1f, btn_again_x + btn_again.getWidth() / 2, btn_y + btn_again.getHeight() / 2);
				canvas.drawBitmap(btn_again, btn_again_x, btn_y, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(btn_again, btn_again_x, btn_y, paint);
			}

			if (isContinueTouch) {
				canvas.save();
				canvas.scale(1.2f, 1.1f, btn_continue_x + btn_continue.getWidth() / 2, btn_y + btn_continue.getHeight()
						/ 2);
				canvas.drawBitmap(btn_continue, btn_continue_x, btn_y, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(btn_continue, btn_continue_x, btn_y, paint);
			}

			if (isMenuTouch) {
				canvas.save();
				canvas.scale(1.2f, 1.1f, btn_menu_x + btn_menu.getWidth() / 2, btn_y + btn_menu.getHeight() / 2);
				canvas.drawBitmap(btn_menu, btn_menu_x, btn_y, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(btn_menu, btn_menu_x, btn_y, paint);
			}

			// Stars pop in one after another, each growing from nothing before the next starts
			for (int i = 1; i <= 3; i++) {
				if (starNum >= i ) {
					// Only star curStar animates: starScale rises by 0.08 per frame from 0 until
					// it reaches 1.2. It then resets, plays that star's sound, and moves curStar
					// on, so the finished star is drawn at normal size by the else branch. With
					// starNum 2, curStar stops at 3, no star matches, and invalidate is no longer
					// called.
					if (isScale && curStar==i) {
							canvas.save();
			                canvas.scale(starScale, starScale, star_pos[i-1][0] + star1[i-1].getWidth() / 2,
			                        star_pos[i-1][1] + star1[i-1].getHeight() / 2);
			                canvas.drawBitmap(star1[i-1], star_pos[i-1][0], star_pos[i-1][1], paint);
			                canvas.restore();
			                if (starScale < 1.2) {
			                    starScale += 0.08f;
			                } else {
			                    starScale = 0;
			                    if (curStar==1){
			                    	gamePlayView. mFrozenGame.soundManager.playSound(Contents.SOUND_STAR1);
			                    }
			                    else if (curStar==2){
			                    	gamePlayView. mFrozenGame.soundManager.playSound(Contents.SOUND_STAR2);
			                    }else{
			                    	gamePlayView. mFrozenGame.soundManager.playSound(Contents.SOUND_STAR3);
			                    }
			                     curStar++;
			                    if (curStar >= 4) {
			                        isScale = false;
			                    }
			                }
			                // Each animated frame asks for another, which drives the animation
			                // without a timer.
			                invalidate();
						}
					else if (curStar > i) {
		                canvas.drawBitmap(star1[i-1], star_pos[i-1][0], star_pos[i-1][1], paint);
					}
				}
			}
		}
	}

	/**
	 * Animation state lives on the instance, and nothing in this class resets it, so the stars
	 * animate once per view.
	 */
	float starScale = 0;
	boolean isScale = true;
	int curStar = 1;

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (x > btn_continue_x && (x - btn_continue_x) < btn_continue.getWidth() && y > btn_y
					&& (y - btn_y) < btn_continue.getHeight()) {
				isContinueTouch = true;
				Splash.playSoundBtn();
			} else if (x > btn_again_x && (x - btn_again_x) < btn_again.getWidth() && y > btn_y
					&& (y - btn_y) < btn_again.getHeight()) {
				isAgainTouch = true;
				Splash.playSoundBtn();
			} else if (x > btn_menu_x && (x - btn_menu_x) < btn_menu.getWidth() && y > btn_y
					&& (y - btn_y) < btn_menu.getHeight()) {
				isMenuTouch = true;
				Splash.playSoundBtn();
			}
			invalidate();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (isContinueTouch && x > btn_continue_x && (x - btn_continue_x) < btn_continue.getWidth() && y > btn_y
					&& (y - btn_y) < btn_continue.getHeight()) {
				// Continue and again both resume play, dismiss and clear the dialog, and show the
				// banner. Continue then advances the level, while again restarts it.
				gamePlayView.setGoGame(true);
				splash.gameDialog.dismiss();
				splash.gameDialog=null;
				splash.setBannerAdView(View.VISIBLE);
				gamePlayView.nextLevel();
				splash.playMusic(true,R.raw.menumusic);
				splash.handler.sendEmptyMessage(Splash.GogameDialog);
				splash.showRandomAD();
			} else if (isAgainTouch && x > btn_again_x && (x - btn_again_x) < btn_again.getWidth() && y > btn_y
					&& (y - btn_y) < btn_again.getHeight()) { 
				gamePlayView.setGoGame(true);
				splash.gameDialog.dismiss();
				splash.gameDialog=null;
				splash.setBannerAdView(View.VISIBLE);
				splash.showRandomAD();
				gamePlayView.restartLevel();
				splash.playMusic(true,R.raw.menumusic);
				splash.handler.sendEmptyMessage(Splash.GogameDialog);
			} else if (isMenuTouch && x > btn_menu_x && (x - btn_menu_x) < btn_menu.getWidth() && y > btn_y
					&& (y - btn_y) < btn_menu.getHeight()) {
				// Menu only posts GoLevelView and restarts the music; it leaves the dialog to the
				// Splash handler.
				splash.handler.sendEmptyMessage(Splash.GoLevelView);
				splash.playMusic(true,R.raw.menumusic);
			}
			isContinueTouch = false;
			isAgainTouch = false;
			isMenuTouch = false;
			invalidate();
		}
		// Returning true claims the gesture, so the later ACTION_UP is delivered here.
		return true;
	}

	/**
	 * Draws through the SurfaceHolder instead of the view system, so holder must be set first. The
	 * canvas is posted in finally only when the lock succeeded, even if draw throws.
	 */
	public void onDrawcanvas() {
		try {
			synchronized (holder) {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					draw(canvas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("---------->", "onDetachedFromWindow");
		cleanUp();
	}

	/**
	 * Recycles and nulls every bitmap and both fonts; initBitmap must run again before this view
	 * is drawn.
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

		if (btn_continue != null) {
			btn_continue.recycle();
			btn_continue = null;
		}

		if (btn_again != null) {
			btn_again.recycle();
			btn_again = null;
		}
		if (btn_menu != null) {
			btn_menu.recycle();
			btn_menu = null;
		}
		if (myFont != null) {
			myFont.cleanUp();
			myFont = null;
		}
		if (scoreFont != null) {
			scoreFont.cleanUp();
			scoreFont = null;
		}
		if (coin != null) {
			coin.recycle();
			coin = null;
		}
		for (int i = 0; i < 3; i++) {
			if (star1[i] != null) {
				star1[i].recycle();
				star1[i] = null;
			}
		}
	}
	
	/**
	 * Supplies the level index, current and best scores, and star count that draw reads each
	 * frame.
	 */
	LevelManager mLevelManager;
	
	public void setLevelManager(LevelManager mLevelManager){
		this.mLevelManager =mLevelManager;
	}
	
	/**
	 * The GamePlayView receives the continue and again actions, and draw uses its sound manager
	 * for the star sounds.
	 */
	public void setGamePlayView(GamePlayView value) {
		gamePlayView = value;
	}
	/**
	 * Splash owns the dialog, handler, music, and ads that the button actions use.
	 */
	public void setSplash(Splash value){
		splash= value;
	}
}
