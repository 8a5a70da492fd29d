package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * Sparkle over a lightning bubble, frames linght1..4, drawn at the bubble's top-left. Nothing
 * calls an update, so every paint advances it.
 */
public class LightBubbleEffect {

    /**
     * Four frames of 3 paints each make a loop of 12 paints.
     */
    private static final int FRAME_TICKS = 3;
    private static Bitmap[] frames;
    private int tick = 0;

    public static void init() {
        if (frames == null) {
            frames = ExplosionEffect.loadFrames(new int[] { R.drawable.linght1,
                    R.drawable.linght2, R.drawable.linght3, R.drawable.linght4 });
        }
    }

    public static void cleanUp() {
        ExplosionEffect.recycleFrames(frames);
        frames = null;
    }

    public void paintExplosion(Canvas c, float x, float y) {
        // Advances and draws in one call. Before init(), nothing is drawn and tick is kept.
        tick = ExplosionEffect.paintLoop(c, frames, tick, FRAME_TICKS, x, y);
    }
}
