package com.gallatia.deluxe.myview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * A full-screen screen drawn on SplashView: SplashView hands it every frame, touch and surface
 * change. The constructor loads the bitmaps through initBitmap().
 */
public abstract class MyView {

    public SurfaceView view;

    /**
     * initBitmap runs here, before a subclass's field initializers. A field set in initBitmap that
     * also has an initializer is overwritten afterwards.
     */
    public MyView(SurfaceView view) {
        this.view = view;
        initBitmap();
    }

    // 加载图片资源
    public abstract void initBitmap();

    // 每帧由SplashView的绘制线程调用
    public abstract void onDrawcanvas(Canvas canvas, Paint paint);

    /**
     * Returning true consumes every touch by default.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    // 回收图片资源
    public void cleanUp() {
    }

    public void surfaceChanged(int width, int height) {
    }

    public Bundle saveState(Bundle map) {
        return map;
    }

    public void restoreState(Bundle map) {
    }

    // A pressed button is drawn 1.1 times larger about its centre.
    protected static void drawPressed(Canvas canvas, Paint paint, Bitmap b, float x, float y, boolean pressed) {
        if (pressed) {
            // save and restore keep the scale from reaching later draws on the same canvas.
            canvas.save();
            canvas.scale(1.1f, 1.1f, x + b.getWidth() / 2f, y + b.getHeight() / 2f);
            canvas.drawBitmap(b, x, y, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(b, x, y, paint);
        }
    }

    /**
     * A point exactly on the left or top edge counts as outside.
     */
    protected static boolean inside(Bitmap b, float bx, float by, float x, float y) {
        return x > bx && x - bx < b.getWidth() && y > by && y - by < b.getHeight();
    }

    protected static void recycle(Bitmap... all) {
        for (Bitmap b : all) {
            if (b != null) b.recycle();
        }
    }
}
