package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * Bubble burst, frames explode1..7. The frames are shared and looked up at draw time, because
 * bubbles create their effect before init() has run.
 */
public class ExplosionEffect {

    /**
     * Shared by all bursts. It is null before init() and after cleanUp().
     */
    private static Bitmap[] frames;
    private int step = 0;

    public static void init() {
        if (frames == null) {
            frames = loadFrames(new int[] { R.drawable.explode1, R.drawable.explode2,
                    R.drawable.explode3, R.drawable.explode4, R.drawable.explode5,
                    R.drawable.explode6, R.drawable.explode7 });
        }
    }

    public static void cleanUp() {
        recycleFrames(frames);
        frames = null;
    }

    /**
     * Loads the frames scaled by Splash.screenScale, the scale the board art is drawn at.
     */
    static Bitmap[] loadFrames(int[] ids) {
        // Each image is decoded, then scaled by screenScale on both axes. The array never has null
        // slots.
        Bitmap[] f = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            f[i] = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, ids[i]),
                    Splash.screenScale, Splash.screenScale);
        }
        return f;
    }

    static void recycleFrames(Bitmap[] f) {
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                // Callers set their field to null right after this, so nothing draws a recycled
                // bitmap.
                f[i].recycle();
            }
        }
    }

    /**
     * Draws frame step - 1 of f, held at the first and the last, at (x, y); nothing before init().
     */
    static void paintFrame(Canvas c, Bitmap[] f, int step, float x, float y) {
        if (f == null) {
            return;
        }
        // With 7 frames, step 0 shows frame 0, step 3 shows frame 2, and step 20 shows frame 6.
        int i = Math.max(0, Math.min(step - 1, f.length - 1));
        c.drawBitmap(f[i], x, y, null);
    }

    /**
     * Draws the next frame of the loop f at (x, y), each frame held frameTicks paints; returns the
     * new tick (unchanged before init()).
     */
    static int paintLoop(Canvas c, Bitmap[] f, int tick, int frameTicks, float x, float y) {
        if (f == null) {
            return tick;
        }
        // tick advances before the draw. With 4 frames of 3 ticks, it cycles 1..11 then 0, and
        // frame 0 covers ticks 0, 1 and 2.
        tick = (tick + 1) % (f.length * frameTicks);
        c.drawBitmap(f[tick / frameTicks], x, y, null);
        return tick;
    }

    // Size of the first frame of f, 0 before init().
    static int width(Bitmap[] f) {
        // The first frame's size stands for the whole set.
        return f == null ? 0 : f[0].getWidth();
    }

    static int height(Bitmap[] f) {
        return f == null ? 0 : f[0].getHeight();
    }

    /**
     * The first call returns 1; steps 1..7 show frames 1..7 and the count keeps growing after.
     */
    public int update() {
        // Pre-increment, so the first paint after an update shows frame 0.
        return ++step;
    }

    public void paintExplosion(Canvas c, float x, float y) {
        paintFrame(c, frames, step, x, y);
    }

    public int getWidth() {
        return width(frames);
    }

    public int getHeight() {
        return height(frames);
    }
}
