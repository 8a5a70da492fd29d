package com.gallatia.deluxe.wanguitl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Proportional bitmap font: glyph i of the strip starts at offsets[i] (design pixels, times
 * scale) and ends where the next one starts, the last one at the bitmap's right edge. '0'..'9'
 * are glyphs 0..9 and '/' is glyph 10; characters without a glyph are skipped.
 */
public class MyFont {

    // Glyph starts of the uifont strip (digits 0..9) at design size; the strip is 448 px wide.
    private static final int[] UIFONT_OFFSETS = { 0, 46, 80, 126, 172, 218, 264, 310, 356, 402 };

    private Bitmap font;
    private int[] starts;
    private int SEPARATOR_WIDTH = 0;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    /**
     * For the uifont strip, which carries its own offsets.
     */
    public MyFont(Bitmap font, float scale) {
        // Only ten offsets are given, so '/' has no glyph here and is skipped.
        this(font, UIFONT_OFFSETS, scale);
    }

    public MyFont(Bitmap font, int[] offsets, float scale) {
        this.font = font;
        // One extra entry holds the end of the last glyph. At scale 1.5, glyph 1 spans 69..120 and
        // is 51 px wide.
        starts = new int[offsets.length + 1];
        for (int i = 0; i < offsets.length; i++) {
            starts[i] = Math.round(offsets[i] * scale);
        }
        // Not scaled: the last glyph ends at the bitmap's real width.
        starts[offsets.length] = font.getWidth();
    }

    public void setSEPARATOR_WIDTH(int px) {
        SEPARATOR_WIDTH = px;
    }

    private int glyph(char ch) {
        int g = -1;
        if (ch >= '0' && ch <= '9') {
            g = ch - '0';
        } else if (ch == '/') {
            g = 10;
        }
        // A glyph beyond the offsets given counts as missing.
        return g < starts.length - 1 ? g : -1;
    }

    /**
     * Draws s with its left edge at x and its top edge at y.
     */
    public void print(String s, int x, int y, Canvas c, Paint p) {
        int cx = x;
        int h = font.getHeight();
        for (int i = 0; i < s.length(); i++) {
            int g = glyph(s.charAt(i));
            if (g < 0) {
                continue;
            }
            int w = starts[g + 1] - starts[g];
            src.set(starts[g], 0, starts[g + 1], h);
            dst.set(cx, y, cx + w, y + h);
            c.drawBitmap(font, src, dst, p);
            cx += w + SEPARATOR_WIDTH;
        }
    }

    /**
     * Width in screen px of s as print draws it, separators between glyphs included.
     */
    public int getStrWidth(String s) {
        int w = 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            int g = glyph(s.charAt(i));
            if (g >= 0) {
                w += starts[g + 1] - starts[g];
                n++;
            }
        }
        // Separators go only between glyphs: "12" at scale 1 with separator 2 is 34 + 46 + 2 = 82
        // px.
        return n > 0 ? w + SEPARATOR_WIDTH * (n - 1) : 0;
    }

    public void cleanUp() {
        if (font != null) {
            font.recycle();
            font = null;
        }
    }
}
