/*
 * Shows an exit confirmation dialog: a background box, title band, title and message are drawn
 * centered horizontally, with a no button on the one-third line and a yes button on the two-thirds
 * line of the screen width. Every bitmap is scaled by screen height over a 1280-pixel reference,
 * so initBitmap must run before any draw. A touch that goes down and comes up on the same button
 * either closes the host dialog and shows the banner again (no) or finishes the host activity
 * (yes). Bitmaps are recycled when the view leaves its window.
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
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.ScreenUtil;

public class GameExitView extends View {

	private float bg_y;

	private Bitmap title;
	private Bitmap btn_yes;
	private Bitmap btn_no;
	private Bitmap titleBg;
	private Bitmap content;
	private float btn_yes_x;
	private float btn_no_x;
	private float btn_y;
	public Bitmap bg;

	Paint paint;

	/**
	 * Pressed flags are set on ACTION_DOWN over a button and cleared on every ACTION_UP; while one
	 * is set, draw enlarges that button.
	 */
	private boolean isYesTouch = false;
	private boolean isNoTouch = false;

	Canvas canvas;
	public SurfaceHolder holder;

	float scale;

	private Splash splash;

	/**
	 * This inflation constructor is the only one that loads the bitmaps.
	 */
	public GameExitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("------------>", "GameExitView 2");

		paint = new Paint();
		paint.setAntiAlias(true);
		initBitmap();
	}

	/**
	 * Leaves every bitmap null, so initBitmap must be called before this view is drawn or touched.
	 */
	public GameExitView(Context context) {
		super(context);
		Log.e("------------>", "GameExitView 1");

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void initBitmap() {

		Bitmap bgb = ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.information_box);
		// Example: a 1920-pixel-tall screen gives scale 1.5, so btn_y becomes 500 * 1.5 = 750.
		scale = Splash.height / 1280.0f;
		bg = ScreenUtil.scaleToFit(bgb, scale, scale);
		titleBg = ScreenUtil.scaleToFit(
				ScreenUtil.readBitMap(ScreenUtil.context,
						R.drawable.transverseframe), scale, scale);
		title = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(
				ScreenUtil.context, R.drawable.exit), scale, scale);
		content = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(
				ScreenUtil.context, R.drawable.tuichu), scale, scale);

		btn_yes = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(
				ScreenUtil.context, R.drawable.yes_button), scale, scale);
		btn_no = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(
				ScreenUtil.context, R.drawable.no_button), scale, scale);

		bg_y = 0;
		// With width 1080 and a 200-pixel button, no sits at x 260 and yes at x 620; the half
		// width uses integer division.
		btn_no_x = Splash.width / 3.0f - btn_yes.getWidth() / 2;
		btn_yes_x = Splash.width / 3.0f * 2.0f - btn_yes.getWidth() / 2;
		btn_y = 500 * scale;

	}

	/**
	 * Paints every pixel transparent in CLEAR mode, so a surface canvas reused by onDrawcanvas
	 * does not keep the previous frame.
	 */
	public void clear(Canvas aCanvas) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		aCanvas.drawPaint(paint);
	}

	protected void onDraw(Canvas canvas) {
		draw(canvas);
	}

	public void draw(Canvas canvas) {
		if (canvas != null) {

			clear(canvas);
			 
			// Clears no flags and sets anti-aliasing and bitmap filtering for every draw,
			// smoothing the scaled bitmaps.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)); 

			canvas.drawBitmap(bg, (Splash.width - bg.getWidth()) / 2.0f, bg_y, paint);
			canvas.drawBitmap(titleBg, (Splash.width - titleBg.getWidth()) / 2.0f, 70 * scale, paint);
			canvas.drawBitmap(title, (Splash.width - title.getWidth()) / 2.0f, 100 * scale, paint);
			canvas.drawBitmap(content, (Splash.width - content.getWidth()) / 2.0f, 300 * scale, paint);

			if (isNoTouch) {
				// Scales 1.2 wide and 1.1 tall around the button's center to show it pressed; save
				// and restore keep this scale off the buttons drawn after it.
				canvas.save();
				canvas.scale(1.2f, 1.1f, btn_no_x + btn_yes.getWidth() / 2, btn_y + btn_yes.getHeight() / 2);
				canvas.drawBitmap(btn_no, btn_no_x, btn_y, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(btn_no, btn_no_x, btn_y, paint);
			}

			if (isYesTouch) {
				canvas.save();
				canvas.scale(1.2f, 1.1f, btn_yes_x + btn_no.getWidth() / 2, btn_y + btn_no.getHeight() / 2);
				canvas.drawBitmap(btn_yes, btn_yes_x, btn_y, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(btn_yes, btn_yes_x, btn_y, paint);
			}

		}
	}

	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Bounds are strict, so a touch exactly on a button's left or top edge misses it.
			if (x > btn_no_x && x - btn_no_x < btn_yes.getWidth() && y > btn_y && y - btn_y < btn_yes.getHeight()) {
				isNoTouch = true;
				Splash.playSoundBtn();
			} else if (x > btn_yes_x && x - btn_yes_x < btn_no.getWidth() && y > btn_y && y - btn_y < btn_no.getHeight()) {
				isYesTouch = true;
				Splash.playSoundBtn();
			}

			invalidate();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An action fires only if the same button was pressed on down and the finger is still
			// inside it on up; sliding off cancels it.
			if (isNoTouch && x > btn_no_x && x - btn_no_x < btn_yes.getWidth() && y > btn_y
					&& y - btn_y < btn_yes.getHeight()) {
				// 退出游戏暂停界面
				splash.gameDialog.dismiss();
				splash.setBannerAdView(View.VISIBLE);
			} else if (isYesTouch && x > btn_yes_x && x - btn_yes_x < btn_no.getWidth() && y > btn_y
					&& y - btn_y < btn_no.getHeight()) {
				splash.finish();
			}

			// Cleared after every up, whether or not an action fired, so the next frame draws both
			// buttons at normal size.
			isNoTouch = false;
			isYesTouch = false;

			invalidate();
		}
		// Returning true for every event keeps the gesture coming to this view, so ACTION_UP
		// arrives.
		return true;
	}

	/**
	 * Draws straight to the holder's surface, so holder must be set first; the canvas is unlocked
	 * and posted in finally, so a draw that throws still releases the surface.
	 */
	public void onDrawcanvas() {
		try {
			synchronized (holder) {
				this.canvas = holder.lockCanvas();
				if (canvas != null) {
					draw(canvas);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("---------->", "onDetachedFromWindow");
		cleanUp();
	}

	/**
	 * The null checks let this run more than once; afterwards the view cannot be drawn until
	 * initBitmap runs again.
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
		if (title != null) {
			title.recycle();
			title = null;
		}
		if (btn_yes != null) {
			btn_yes.recycle();
			btn_yes = null;
		}
		if (btn_no != null) {
			btn_no.recycle();
			btn_no = null;
		}
		
		if (content != null) {
			content.recycle();
			content = null;
		}
	}

	/**
	 * Must be set before a button is released, since both actions go through this host.
	 */
	public void setSplash(Splash splash) {
		this.splash = splash;
	}
}
