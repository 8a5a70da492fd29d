package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * The kitten looking out of a collect bubble, frames maoyanle1..9, drawn over the face at its
 * top-left. Nothing calls an update, so every paint advances it.
 */
public class CollectBubbleEffect {

    /**
     * Nine frames of 3 paints each make a loop of 27 paints.
     */
    private static final int FRAME_TICKS = 3;
    private static Bitmap[] frames;
    private int tick = 0;

    public static void init() {
        if (frames == null) {
            frames = ExplosionEffect.loadFrames(new int[] { R.drawable.maoyanle1,
                    R.drawable.maoyanle2, R.drawable.maoyanle3, R.drawable.maoyanle4,
                    R.drawable.maoyanle5, R.drawable.maoyanle6, R.drawable.maoyanle7,
                    R.drawable.maoyanle8, R.drawable.maoyanle9 });
        }
    }

    /**
     * Once this runs, paintbombEffect draws nothing until init() runs again.
     */
    public static void cleanUp() {
        ExplosionEffect.recycleFrames(frames);
        frames = null;
    }

    /**
     * One call both advances and draws. Before init(), nothing is drawn and tick is kept.
     */
    public void paintbombEffect(Canvas c, float x, float y) {
        tick = ExplosionEffect.paintLoop(c, frames, tick, FRAME_TICKS, x, y);
    }
}
