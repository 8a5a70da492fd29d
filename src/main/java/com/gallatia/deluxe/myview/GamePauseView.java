/*
 * Draws a pause panel over the game with three action buttons (again, resume, return) and two
 * on/off toggles, and turns taps on them into calls on the Splash host and the GamePlayView.
 * initBitmap loads and scales every bitmap and fixes the layout positions; onDraw paints them, and
 * onTouchEvent records which control a press landed on so that onDraw can enlarge it. The action
 * only runs on release inside that same control. The host must supply splash and gamePlayView
 * through the setters before any release on a control, and cleanUp recycles the bitmaps when the
 * view leaves its window.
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

public class GamePauseView extends View {
	/**
	 * Panel background, drawn horizontally centred at the top of the view (bg_y stays 0).
	 */
	public Bitmap bg;
	
	private Bitmap btn_continue;
	private float  btn_continue_x;
	
	private Bitmap btn_again;
	private float  btn_again_x;
	
	private Bitmap btn_menu;
	private float  btn_menu_x;
	
	private Bitmap soundOn, soundOff;//声音开关图片
	private float  soundbtn_x, soundbtn_y;
	
	/**
	 * The second toggle reuses the soundOn/soundOff images and is drawn directly below the sound
	 * toggle at the same x.
	 */
	private float blindbtn_x,blindbtn_y;
	
	private Bitmap title;
	private Bitmap titleBg;
	private Bitmap content;
	private Bitmap decoration;

	/**
	 * One shared top edge for all three action buttons, so their hit tests differ only in x and
	 * width.
	 */
	private float  btn_y;
	private float  bg_y;
	
	/**
	 * Press flags. onTouchEvent sets at most one of them on ACTION_DOWN and clears all of them on
	 * ACTION_UP. While a flag is set, onDraw draws that control enlarged.
	 */
	private boolean isMenuTouch = false;
	private boolean isAgainTouch = false;
	private boolean isContinueTouch = false;
	private boolean isSoundTouch = false;
	
	private boolean isBlindTouch = false;
	
	private GamePlayView gamePlayView;
	private Splash splash;
	LevelManager mLevelManager;
	
	
	public SurfaceHolder holder;
	Paint paint;
	Canvas canvas;
	
	float scale;
	
	/**
	 * This constructor does not call initBitmap, so initBitmap must run before the view is drawn
	 * or touched.
	 */
	public GamePauseView(Context context) {
		super(context);
		Log.e("------------>","SplashView 1");
		
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public GamePauseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("------------>","GameWinView 2");
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		initBitmap();
		
	}
	
	/**
	 * Scales every image by the screen height over a 1280-pixel design height, so positions below
	 * are design pixels times scale. For example, a 1920-pixel-high screen gives scale 1.5 and
	 * btn_y 750.
	 */
	public void initBitmap() {
		
		Bitmap bgb = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.information_box);
		scale = Splash.height / 1280f;
		bg = ScreenUtil.scaleToFit(bgb, scale, scale);
		titleBg = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.transverseframe), scale, scale);
		title = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.pause), scale, scale);
		
		content = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.shengyin), scale, scale);
		decoration =  ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.colorof), scale, scale);
		
		btn_again = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.button_again), scale, scale);
		btn_continue = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.button_resume), scale, scale);
		btn_menu= ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.button_return), scale, scale);
	
		soundOn = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.on_button), scale, scale);
		soundOff = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.off_button), scale, scale);
		
		bg_y = 0;
		
		// The offsets use integer quarters of the again-button width W. With a 1080-wide screen
		// and W 200, again sits at 440 (centred), continue at 540 + 150 = 690, and menu at 540 -
		// 350 = 190.
		btn_continue_x = Splash.width/2f + (btn_again.getWidth()/4)*3;
		btn_menu_x = Splash.width / 2f - (btn_again.getWidth() / 4) * 7;
		btn_again_x = (Splash.width - btn_again.getWidth()) / 2f;
		btn_y = 500 * scale;
		
		// Both toggles start 55% of the way across the centred panel, so they sit in its right
		// half, 80 design pixels apart vertically.
		soundbtn_x = (Splash.width - bg.getWidth()) / 2f + bg.getWidth()*0.55f;
		soundbtn_y = 290*scale;
		
		blindbtn_x = (Splash.width - bg.getWidth()) / 2f + bg.getWidth()*0.55f;
		blindbtn_y = 370*scale;
		
	}
	
	/**
	 * Drawing with the CLEAR transfer mode wipes the whole canvas to transparent, so nothing from
	 * the previous frame shows around the panel's edges.
	 */
	public void clear(Canvas aCanvas) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		aCanvas.drawPaint(paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		if(canvas==null){
			return;
		}
		 clear(canvas);
		 canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

		canvas.drawBitmap(bg, (Splash.width - bg.getWidth()) / 2f, bg_y,
				paint);
		
		canvas.drawBitmap(titleBg, (Splash.width - titleBg.getWidth()) / 2f, 70*scale,
				paint);
		
		canvas.drawBitmap(title, (Splash.width - title.getWidth()) / 2f, 100 * scale,
				paint);		
		canvas.drawBitmap(decoration, (Splash.width - decoration.getWidth()) / 2f, 190*scale,
				paint);		
		canvas.drawBitmap(content, (Splash.width - content.getWidth()) / 2f, 280*scale,
				paint);
		//声音开关
		if(Contents.musicOn ) {
			if(isSoundTouch ){
				canvas.save();
				// Scaling 1.2 by 1.1 about the image centre enlarges a pressed control in place.
				// save and restore keep the scale from reaching later drawing.
				canvas.scale(1.2f, 1.1f, soundbtn_x+soundOn.getWidth()/2, soundbtn_y+soundOn.getHeight()/2);
				canvas.drawBitmap(soundOn, soundbtn_x, soundbtn_y, paint);
				canvas.restore();
			}else{
				canvas.drawBitmap(soundOn, soundbtn_x, soundbtn_y, paint);
			}
		}else{
			if(isSoundTouch ){
				canvas.save();
				canvas.scale(1.2f, 1.1f, soundbtn_x+soundOff.getWidth()/2, soundbtn_y+soundOff.getHeight()/2);
				canvas.drawBitmap(soundOff, soundbtn_x, soundbtn_y, paint);
				canvas.restore();
			}else{
				canvas.drawBitmap(soundOff, soundbtn_x, soundbtn_y, paint);
			}
		}		
		//辅助气泡
		
		if(Contents.isBlind ) {
			if(isBlindTouch ){
				canvas.save();
				canvas.scale(1.2f, 1.1f, blindbtn_x+soundOn.getWidth()/2, blindbtn_y+soundOn.getHeight()/2);
				canvas.drawBitmap(soundOn, blindbtn_x, blindbtn_y, paint);
				canvas.restore();
			}else{
				canvas.drawBitmap(soundOn, blindbtn_x, blindbtn_y, paint);
			}
		}else{
			if(isBlindTouch ){
				canvas.save();
				canvas.scale(1.2f, 1.1f, blindbtn_x+soundOff.getWidth()/2, blindbtn_y+soundOff.getHeight()/2);
				canvas.drawBitmap(soundOff, blindbtn_x, blindbtn_y, paint);
				canvas.restore();
			}else{
				canvas.drawBitmap(soundOff, blindbtn_x, blindbtn_y, paint);
			}
		}		
		
		if(isAgainTouch) {
			canvas.save();
			canvas.scale(1.2f, 1.1f, btn_again_x+btn_again.getWidth()/2, btn_y+btn_again.getHeight()/2);
			canvas.drawBitmap(btn_again, btn_again_x, btn_y, 
					paint);
			canvas.restore();
		} else {
			canvas.drawBitmap(btn_again, btn_again_x, btn_y, paint);
		}
		
		if(isContinueTouch) {
			canvas.save();
			canvas.scale(1.2f, 1.1f, btn_continue_x+btn_continue.getWidth()/2, btn_y+btn_continue.getHeight()/2);
			canvas.drawBitmap(btn_continue, btn_continue_x, btn_y, paint);
			canvas.restore();
		} else {
			canvas.drawBitmap(btn_continue, btn_continue_x, btn_y, paint);
		}
		if(isMenuTouch) {
			canvas.save();
			canvas.scale(1.2f, 1.1f, btn_menu_x+btn_menu.getWidth()/2, btn_y+btn_menu.getHeight()/2);
			canvas.drawBitmap(btn_menu, btn_menu_x, btn_y, paint);
			canvas.restore();
		} else {
			canvas.drawBitmap(btn_menu, btn_menu_x, btn_y, paint);
		}
		

	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("---------->", "onDetachedFromWindow");
		cleanUp();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Hit tests use strict bounds, so a touch exactly on a control's left or top edge
			// misses. The else-if chain picks the first match in the order continue, again, menu,
			// sound, blind.
			if(x > btn_continue_x && (x - btn_continue_x) < btn_continue.getWidth()&&
					y > btn_y && (y - btn_y) < btn_continue.getHeight()) {
				isContinueTouch = true;
				Splash.playSoundBtn();
			}else if(x > btn_again_x && (x - btn_again_x) < btn_again.getWidth()&&
					y > btn_y && (y - btn_y) < btn_again.getHeight()) {
				isAgainTouch = true;
				Splash.playSoundBtn();
			}else if(x > btn_menu_x && (x - btn_menu_x) < btn_menu.getWidth()&&
					y > btn_y && (y - btn_y) <btn_menu.getHeight()) {
				isMenuTouch = true;
				Splash.playSoundBtn();
			}else if(x > soundbtn_x && (x - soundbtn_x) < soundOn.getWidth()&&
					y >soundbtn_y && (y - soundbtn_y) < soundOff.getHeight()){
				isSoundTouch = true;
				Splash.playSoundBtn();
			}else if(x > blindbtn_x && (x - blindbtn_x) < soundOn.getWidth()&&
					y >blindbtn_y && (y - blindbtn_y) < soundOff.getHeight()){
				isBlindTouch = true;
				Splash.playSoundBtn();
			}
			invalidate();
		}else if(event.getAction() == MotionEvent.ACTION_UP) {
			
			// An action fires only if the press began on the same control and the release is still
			// inside it. Sliding off a control before lifting cancels it.
			if(isContinueTouch && x > btn_continue_x && (x - btn_continue_x) < btn_continue.getWidth() &&
					y > btn_y  && (y - btn_y) < btn_continue.getHeight() ) {
				// "Continue" hands the game back through STATE_RUNNING and closes the dialog, but
				// keeps splash.gameDialog set.
				gamePlayView.setState(GamePlayView.STATE_RUNNING);
				splash.gameDialog.dismiss();
				splash.setBannerAdView(View.VISIBLE);
				splash.playMusic(true, R.raw.gamemusic);
			} else if (isAgainTouch && x > btn_again_x && (x - btn_again_x) < btn_again.getWidth() &&
					y > btn_y  && (y - btn_y) < btn_again.getHeight()){
				// "Again" clears splash.gameDialog after dismissing it, then restarts the level,
				// shows an ad and sends GogameDialog to the handler.
				gamePlayView.setGoGame(true);
				splash.gameDialog.dismiss();
				splash.gameDialog=null;
				gamePlayView.restartLevel();
				splash.showRandomAD();
				splash.setBannerAdView(View.VISIBLE);
				splash.playMusic(true, R.raw.menumusic);
				splash.handler.sendEmptyMessage(Splash.GogameDialog);
			} else if (isMenuTouch && x > btn_menu_x && (x - btn_menu_x) < btn_menu.getWidth() &&
					y > btn_y  && (y - btn_y) <btn_menu.getHeight()) {
				// "Menu" leaves all the navigation to handler message GoLevelView.
				splash.handler.sendEmptyMessage(Splash.GoLevelView);
				splash.playMusic(true, R.raw.menumusic);
			}else if( isSoundTouch && x > soundbtn_x && (x - soundbtn_x) < soundOn.getWidth() &&
					y > soundbtn_y  && (y - soundbtn_y) < soundOff.getHeight() ) {
				// The toggle's image follows Contents.musicOn on the next draw, which invalidate
				// below requests.
				splash.changeMusic(R.raw.gamemusic);
				isSoundTouch = false;
			} else if ( isBlindTouch && x > blindbtn_x && (x - blindbtn_x) < soundOn.getWidth() &&
					y > blindbtn_y  && (y - blindbtn_y) < soundOff.getHeight()) {
				// Switches the blind mode on the host and also switches the bubble mode of the
				// running game's mFrozenGame.
				splash.changeBlindMode();
				gamePlayView.mFrozenGame.changeBubbleMode();
			}
			// All press flags are cleared on every release, whether or not an action fired.
			isSoundTouch = isBlindTouch = isContinueTouch = isAgainTouch = isMenuTouch = false;
			invalidate();
		}
		return true;
	}
	/**
	 * Draws this view into the externally set holder's surface through draw, which calls onDraw.
	 * The canvas is posted in finally only when lockCanvas returned one, and exceptions are
	 * printed rather than thrown.
	 */
	public void onDrawcanvas(){
		try{
			synchronized (holder) {		
				canvas = holder.lockCanvas();
				if(canvas!=null){
					draw(canvas);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(canvas!=null){
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	/**
	 * Recycles the bitmaps and nulls them. After this, onDraw and the touch hit tests need
	 * initBitmap again before they can use the missing images.
	 */
	public void cleanUp() {
		if(bg!=null){
		bg.recycle();
		bg=null;}
		if(titleBg!=null){
		titleBg.recycle();
		titleBg=null;}
		if(title!=null){
		title.recycle();
		title=null;}
		if(btn_continue!=null){
		btn_continue.recycle();
		btn_continue=null;}
		if(btn_again!=null){
		btn_again.recycle();
		btn_again=null;}
		if(btn_menu!=null){
		btn_menu.recycle();
		btn_menu=null;}
		if(soundOn!=null){
		soundOn.recycle();
		soundOn=null;}
		if(soundOff!=null){
		soundOff.recycle();
		soundOff=null;}
	}
	public void setLevelManager(LevelManager mLevelManager) {
		this.mLevelManager = mLevelManager;
	}

	public void setGamePlayView(GamePlayView gamePlayView) {
		this.gamePlayView = gamePlayView;
	}

	public void setSplash(Splash splash) {
		this.splash = splash;
	}
}
