/*
 * Plays the nine impact frames once per instance; the loaded bitmaps are shared by all instances.
 * init() loads them once, cleanUp() recycles them, update() advances the step, and
 * paintExplosion() draws the frame that paintFrame derives from it.
 */
package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * Impact ring around a bubble that a shot stuck to, frames collision1..9.
 */
public class CollisionBubbleEffect {

    private static Bitmap[] frames;
    private int step = 0;

    public static void init() {
        if (frames == null) {
            frames = ExplosionEffect.loadFrames(new int[] { R.drawable.collision1,
                    R.drawable.collision2, R.drawable.collision3, R.drawable.collision4,
                    R.drawable.collision5, R.drawable.collision6, R.drawable.collision7,
                    R.drawable.collision8, R.drawable.collision9 });
        }
    }

    public static void cleanUp() {
        ExplosionEffect.recycleFrames(frames);
        frames = null;
    }

    /**
     * The first call returns 0; steps 0..8 are the nine frames.
     */
    public int update() {
        // After the first update the step is 1, which paintFrame maps to frame 0; steps past 9
        // keep showing the last frame.
        return step++;
    }

    public void paintExplosion(Canvas c, float x, float y) {
        ExplosionEffect.paintFrame(c, frames, step, x, y);
    }

    public int getWidth() {
        return ExplosionEffect.width(frames);
    }

    public int getHeight() {
        return ExplosionEffect.height(frames);
    }
}
