package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * Blast of a bomb shot at a board point: the glow play_effect_baozha_glow4 grows and fades out.
 * The glow is loaded on first use, since nothing else calls init().
 */
public class BombExplosionEffect {

    // Updates the blast lasts.
    private static final int FRAMES = 14;
    /**
     * Shared by all blasts. It is null before the first init() and after cleanUp().
     */
    private static Bitmap glow;
    private final float x;
    private final float y;
    private int step = 0;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();

    public BombExplosionEffect(float x, float y) {
        this.x = x;
        this.y = y;
        // Loads the glow at construction, so paint() has it.
        init();
    }

    public static void init() {
        if (glow == null) {
            glow = ExplosionEffect.loadFrames(new int[] { R.drawable.play_effect_baozha_glow4 })[0];
        }
    }

    /**
     * After this, the next paint() reloads the glow through init().
     */
    public static void cleanUp() {
        if (glow != null) {
            glow.recycle();
            glow = null;
        }
    }

    /**
     * Advances one frame; false when the blast is over.
     */
    public boolean update() {
        step++;
        // With FRAMES 14, calls 1 to 13 return true and the 14th returns false.
        return step < FRAMES;
    }

    /**
     * Draws the glow centred on the blast point; screen = board * scale + (dx, dy).
     */
    public void paint(Canvas c, double scale, int dx, int dy) {
        init();
        Bitmap g = glow;
        // t runs from 0 to 1. The clamp keeps k at most 1.5 and alpha at least 0 if updates
        // continue past the end.
        float t = Math.min(step, FRAMES) / (float) FRAMES;
        // grows from 0.3 to 1.5 of the frame size while fading out in the second half
        float k = 0.3f + 1.2f * t;
        // Example: t = 0.75 gives alpha 255 * 0.25 * 2 = 127.
        paint.setAlpha(t < 0.5f ? 255 : (int) (255 * (1 - t) * 2));
        float cx = (float) (x * scale + dx);
        float cy = (float) (y * scale + dy);
        matrix.setScale(k, k);
        // Offsets by half the scaled size so the centre lands on (cx, cy). A 100 px glow at k =
        // 1.5 is shifted 75 px.
        matrix.postTranslate(cx - g.getWidth() * k / 2, cy - g.getHeight() * k / 2);
        c.drawBitmap(g, matrix, paint);
    }
}
