/*
 * Surface that hosts one MyView at a time (menu, level select or game) and draws it from its own
 * render thread. surfaceCreated starts a loop that about every 40 ms locks the holder's canvas and
 * has the current view draw into it; surfaceDestroyed stops that loop. changeView swaps the
 * current view while holding the lock on holder, the same lock the render thread holds while
 * drawing, so no frame is drawn while a swap is in progress. Touch and surface-size events are
 * passed straight to the current view.
 */
package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.myview.LevelViewN;
import com.gallatia.deluxe.myview.MenuView;
import com.gallatia.deluxe.myview.MyView;

public class SplashView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Target frame period in milliseconds, about 25 frames per second.
     */
    private static final int FRAME_DELAY = 40;
    private long mLastTime;
    /**
     * volatile because surface callbacks write it on the UI thread while the render thread reads
     * it.
     */
    private volatile boolean mRun = true;
    /**
     * Each loop exits once it is no longer the thread stored here, so a later surfaceCreated
     * retires any older loop.
     */
    private volatile Thread renderThread;
    public SurfaceHolder holder;
    public MyView curView;
    public int curViewFlag;
    Paint paint;
    public Splash activity;
    Canvas canvas;
    int dis;
    int start_x;
    int start_y;
    int levelWidth;

    public SplashView(Context context) {
        super(context);
        Log.e("------------>", "SplashView 1");
        getHolder().addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        // The context must be a Splash, otherwise this cast throws ClassCastException.
        activity = (Splash) context;
        curView = new MenuView(this);
        setDrawingCacheEnabled(true);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("------------>", "SplashView 2");
        getHolder().addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        activity = (Splash) context;
        curView = new MenuView(this);
    }

    /**
     * Overrides View.draw without calling super, so only the current view paints.
     */
    public void draw(Canvas canvas) {
        if (curView != null) curView.onDrawcanvas(canvas, paint);
    }

    public void changeView(int flag) {
        // Waits for any frame in progress, because onDrawcanvas holds the same lock while drawing.
        synchronized (holder) {
            switch (flag) {
                case Splash.MENUVIEW:
                    // The old view is cleaned up before its replacement is constructed.
                    curView.cleanUp();
                    curView = null;
                    curView = new MenuView(this);
                    break;
                case Splash.LEVELVIEW:
                    curView.cleanUp();
                    curView = null;
                    curView = new LevelViewN(this);
                    break;
                case Splash.GAMEVIEW:
                    curView.cleanUp();
                    curView = null;
                    curView = new GamePlayView(this);
                    break;
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (curView != null) curView.onTouchEvent(event);
        // Always returns true so this view keeps receiving the rest of each gesture.
        return true;
    }

    public void onDrawcanvas() {
        try {
            synchronized (holder) {
                // lockCanvas can return null, for instance while the surface is not ready, and
                // drawing is skipped then.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posts the canvas even if drawing threw, so the lock is released.
            if (canvas != null) holder.unlockCanvasAndPost(canvas);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        mRun = true;
        // Render loop: redraw roughly every FRAME_DELAY ms until the surface is destroyed
        renderThread = new Thread() {
            @Override
            public void run() {
                while (mRun && renderThread == this) {
                    long now = System.currentTimeMillis();
                    // Sleeps only for the rest of the period; if the last frame started at 1000
                    // and now is 1025, it sleeps 15 ms, and a late frame is drawn at once.
                    long delay = mLastTime + FRAME_DELAY - now;
                    if (delay > 0) {
                        try {
                            sleep(delay);
                        } catch (InterruptedException e) {
                        }
                    }
                    mLastTime = System.currentTimeMillis();
                    // Checked again after sleeping, since the surface may have been destroyed in
                    // the meantime.
                    if (mRun && renderThread == this) onDrawcanvas();
                }
            }
        };
        renderThread.start();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Overwrites the activity-wide height with the surface height before the current view lays
        // itself out.
        Splash.height = height;
        curView.surfaceChanged(width, height);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("------>", "splashview surfaceDestroyed");
        // Only signals the loop to stop and does not wait for the thread to end.
        mRun = false;
    }

    public void cleanUp() {
        curView.cleanUp();
        curView = null;
    }

}
