/*
 * Animates the creature on a bug bubble from six frames and one skeleton image, all shared by
 * every instance. init() loads them once, cleanUp() recycles them, update() advances this
 * instance's tick, and paintExplosion() draws the frame that tick picks.
 */
package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * The creature sitting on a bug bubble, looping frames smellyball1..6. With the flag
 * (Contents.isBlind) the plain skeleton look smellyballskeleton is drawn instead.
 */
public class BugBubbleEffect {

    // Paints per frame of the loop.
    private static final int FRAME_TICKS = 3;
    private static Bitmap[] frames;
    private static Bitmap skeleton;
    private int tick = 0;

    public static void init() {
        if (frames == null) {
            frames = ExplosionEffect.loadFrames(new int[] { R.drawable.smellyball1,
                    R.drawable.smellyball2, R.drawable.smellyball3, R.drawable.smellyball4,
                    R.drawable.smellyball5, R.drawable.smellyball6 });
            // Loaded inside the same null check, so skeleton is set whenever frames is.
            skeleton = ExplosionEffect.loadFrames(new int[] { R.drawable.smellyballskeleton })[0];
        }
    }

    public static void cleanUp() {
        ExplosionEffect.recycleFrames(frames);
        frames = null;
        if (skeleton != null) {
            skeleton.recycle();
            skeleton = null;
        }
    }

    public int update() {
        // Tick cycles 0..17: six frames of three ticks each. The return value is the frame index,
        // e.g. tick 17 gives 5, and the next call wraps to tick 0, frame 0.
        tick = (tick + 1) % (6 * FRAME_TICKS);
        return tick / FRAME_TICKS;
    }

    public void paintExplosion(Canvas c, float x, float y, boolean flag) {
        Bitmap[] f = frames;
        Bitmap s = skeleton;
        // Draws nothing until init() has loaded both bitmaps, or after cleanUp().
        if (f == null || s == null) {
            return;
        }
        c.drawBitmap(flag ? s : f[tick / FRAME_TICKS], x, y, null);
    }

    public int getWidth() {
        return ExplosionEffect.width(frames);
    }

    public int getHeight() {
        return ExplosionEffect.height(frames);
    }
}
