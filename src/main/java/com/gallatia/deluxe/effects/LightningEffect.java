package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * Lightning strike along one grid row: a flash at the start point (lightningeffects1..4) and a
 * bolt (lightningeffectslong1..4) that spreads from it to both walls of the board. The frames are
 * loaded on first use, since nothing else calls init().
 */
public class LightningEffect {

    // Board x of the left and right walls the bolt runs between.
    private static final float LEFT = 175f;
    private static final float RIGHT = 450f;
    // Updates the strike lasts, updates per animation frame, updates the bolt takes to spread.
    private static final int FRAMES = 16;
    private static final int FRAME_TICKS = 2;
    private static final int SPREAD = 4;
    /**
     * i is taken from the flash count and also indexes the bolt frames, so both sets must hold the
     * same number of frames.
     */
    private static Bitmap[] flash;
    private static Bitmap[] bolt;
    private final float x;
    private final float y;
    private int step = 0;
    private final Paint paint = new Paint();
    private final RectF dst = new RectF();

    /**
     * (x, y) is the start point in board units; y is also the line of the strike, the centre of
     * grid row row.
     */
    public LightningEffect(float x, float y, int row) {
        this.x = x;
        this.y = y;
        // Loads the frames at construction, so paint() has them.
        init();
    }

    public static void init() {
        if (flash == null) {
            flash = ExplosionEffect.loadFrames(new int[] { R.drawable.lightningeffects1,
                    R.drawable.lightningeffects2, R.drawable.lightningeffects3,
                    R.drawable.lightningeffects4 });
            bolt = ExplosionEffect.loadFrames(new int[] { R.drawable.lightningeffectslong1,
                    R.drawable.lightningeffectslong2, R.drawable.lightningeffectslong3,
                    R.drawable.lightningeffectslong4 });
        }
    }

    public static void cleanUp() {
        ExplosionEffect.recycleFrames(flash);
        ExplosionEffect.recycleFrames(bolt);
        flash = null;
        bolt = null;
    }

    /**
     * Advances one frame; false when the strike is over.
     */
    public boolean update() {
        step++;
        return step < FRAMES;
    }

    public void paint(Canvas c, double scale, int dx, int dy) {
        init();
        Bitmap[] f = flash;
        Bitmap[] b = bolt;
        // (step / 2) % 4: steps 0-1 show frame 0, steps 2-3 frame 1, and steps 8-9 frame 0 again.
        int i = (step / FRAME_TICKS) % f.length;
        // fades out over the last quarter
        int left = FRAMES - step;
        // FRAMES / 4 is 4. In integer math, 3 updates left give 191, 2 give 127 and 1 gives 63.
        paint.setAlpha(left >= FRAMES / 4 ? 255 : Math.max(0, 255 * left / (FRAMES / 4)));

        float cy = (float) (y * scale + dy);
        // p is 0.25 at step 0 and reaches 1 from step 3 on, so the bolt covers both walls by then.
        float p = Math.min(1f, (step + 1) / (float) SPREAD);
        // l moves from x to LEFT. Example: x = 300, p = 0.5 gives 300 - 125 * 0.5 = 237.5 board
        // units, and r moves likewise to RIGHT.
        float l = (float) ((x - (x - LEFT) * p) * scale + dx);
        float r = (float) ((x + (RIGHT - x) * p) * scale + dx);
        float h = b[i].getHeight();
        c.save();
        // The bolt is always stretched over the whole row and the clip reveals only the spread
        // part. save/restore keeps the clip off the flash.
        c.clipRect(l, cy - h / 2, r, cy + h / 2);
        dst.set((float) (LEFT * scale + dx), cy - h / 2, (float) (RIGHT * scale + dx), cy + h / 2);
        c.drawBitmap(b[i], null, dst, paint);
        c.restore();

        float cx = (float) (x * scale + dx);
        // The flash is drawn last so it sits on the bolt, centred on the start point.
        c.drawBitmap(f[i], cx - f[i].getWidth() / 2f, cy - f[i].getHeight() / 2f, paint);
    }
}
