package com.gallatia.deluxe.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.Digit;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

/**
 * Pop-up over the board: a praise word (type 0 great, 1 excellent, 2 perfect) or a score, which
 * rises, then fades out.
 */
public class TishiState {

    // Updates a praise word and a score stay up.
    private static final int PRAISE_LIFE = 30;
    private static final int SCORE_LIFE = 24;
    /**
     * words and digit are null before init() and after cleanUp(), and paint() then draws nothing.
     */
    private static Bitmap[] words;
    private static Digit digit;
    private final float x;
    private float y;
    private final int score;
    private final int type;
    private int step = 0;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();

    /**
     * Praise word at board (x, y), x being the left edge of the bubble.
     */
    public TishiState(int x, int y, int type) {
        // Score -1 marks a praise word. Any negative score is treated as praise.
        this(x, y, -1, type);
    }

    /**
     * Score at board (x, y), x being the left edge of the bubble.
     */
    public TishiState(int x, int y, int score, int type) {
        this.x = x;
        this.y = y;
        this.score = score;
        this.type = type;
    }

    public static void init() {
        if (words == null) {
            words = ExplosionEffect.loadFrames(new int[] { R.drawable.great,
                    R.drawable.excellent, R.drawable.perfect });
        }
        if (digit == null) {
            Bitmap strip = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.number3);
            // The strip is split into ten cells across its width. A 300 px strip gives 30 px
            // cells.
            digit = new Digit(strip, null, strip.getWidth() / 10, strip.getHeight());
            // The strip is not scaled at load, unlike the words, so the scale is set here at 0.6
            // of the board art scale.
            digit.setScale(Splash.screenScale * 0.6f);
        }
    }

    public static void cleanUp() {
        ExplosionEffect.recycleFrames(words);
        words = null;
        if (digit != null) {
            digit.clearRes();
            digit = null;
        }
    }

    /**
     * Advances one frame; false once the pop-up has expired.
     */
    public boolean update() {
        step++;
        // A praise word rises 0.5 units per update, 15 units over its life. A score rises 1 unit
        // per update, 24 units.
        y -= score < 0 ? 0.5f : 1f;
        return step < (score < 0 ? PRAISE_LIFE : SCORE_LIFE);
    }

    public void paint(Canvas c, double scale, int dx, int dy) {
        int life = score < 0 ? PRAISE_LIFE : SCORE_LIFE;
        int left = life - step;
        // Fades over the last 10 updates. With 5 left, alpha is 127.
        paint.setAlpha(left >= 10 ? 255 : Math.max(0, left * 255 / 10));
        // centre of the 24 unit bubble
        float cx = (float) ((x + 12) * scale + dx);
        float cy = (float) (y * scale + dy);
        if (score < 0) {
            Bitmap[] w = words;
            if (w == null) {
                return;
            }
            // type is clamped to 0..2, so an out-of-range type shows the nearest end word.
            Bitmap b = w[Math.max(0, Math.min(type, w.length - 1))];
            // pops up from half size over the first five updates
            float k = Math.min(1f, 0.5f + step * 0.1f);
            matrix.setScale(k, k);
            matrix.postTranslate(cx - b.getWidth() * k / 2, cy - b.getHeight() * k / 2);
            c.drawBitmap(b, matrix, paint);
        } else {
            Digit d = digit;
            if (d == null) {
                return;
            }
            String s = String.valueOf(score);
            // Centres the number. "120" starts 1.5 digit widths left of cx.
            d.initPosition(cx - s.length() * d.getNumWidth() / 2f, cy - d.getCellHeight() / 2f);
            d.drawSymbol(c, s, paint);
        }
    }
}
