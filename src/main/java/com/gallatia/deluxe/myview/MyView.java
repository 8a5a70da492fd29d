package com.gallatia.deluxe.myview;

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

    public MyView(SurfaceView view) {
        this.view = view;
        initBitmap();
    }

    // 加载图片资源
    public abstract void initBitmap();

    // 每帧由SplashView的绘制线程调用
    public abstract void onDrawcanvas(Canvas canvas, Paint paint);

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
}
