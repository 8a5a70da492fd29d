/*
 * Draws decimal numbers from bitmap art at a set position and scale. drawSymbol walks the string
 * left to right, maps each digit to a glyph, draws it into dst and moves the pen right by an
 * advance. Set scale, advance and position first, since drawing reads them. clearRes recycles the
 * art.
 */
package com.gallatia.deluxe.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws the characters '0'..'9' as glyph 0..9, either from one strip of equal cells or from an
 * array of separate bitmaps (glyph k = cells[k]).
 */
public class Digit {

    private Bitmap strip;
    private Bitmap[] cells;
    private int cellW;
    private int cellH;
    /**
     * Scales every drawn cell; the integer getters truncate the product.
     */
    private float scale = 1f;
    // advance per character in screen px; -1 means the scaled cell width
    private int numWidth = -1;
    private float x;
    private float y;
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public Digit(Bitmap strip, Object unused, int cellW, int cellH) {
        this.strip = strip;
        this.cellW = cellW;
        this.cellH = cellH;
    }

    public Digit(Bitmap[] cells, Object unused, int cellW, int cellH) {
        this.cells = cells;
        this.cellW = cellW;
        this.cellH = cellH;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setNumWidth(int px) {
        this.numWidth = px;
    }

    public int getNumWidth() {
        // For the strip, a 15 px cell at scale 1.5 advances 22 px, though it is drawn 22.5 px
        // wide.
        return numWidth >= 0 ? numWidth : getCellWidth();
    }

    public int getCellWidth() {
        return (int) (cellW * scale);
    }

    public int getCellHeight() {
        return (int) (cellH * scale);
    }

    public void initPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void drawSymbol(Canvas c, String s, Paint p) {
        float cx = x;
        for (int i = 0; i < s.length(); i++) {
            // Any other character falls outside 0..9 and is skipped without moving the pen, so '-'
            // in drawNumber(-5) gives k = -3 and only the 5 is drawn.
            int k = s.charAt(i) - '0';
            if (k < 0 || k > 9) {
                continue;
            }
            float w;
            // Array glyphs keep their own sizes and advance by their own scaled width unless
            // setNumWidth fixed one; a digit past the array's end is skipped.
            if (cells != null) {
                if (k >= cells.length) {
                    continue;
                }
                Bitmap b = cells[k];
                w = b.getWidth() * scale;
                dst.set(cx, y, cx + w, y + b.getHeight() * scale);
                c.drawBitmap(b, null, dst, p);
                if (numWidth >= 0) {
                    w = numWidth;
                }
            } else {
                // Glyph k is the k-th cellW-wide column of the strip, so with cellW 20 the digit
                // '3' is read from x 60 to 80.
                src.set(k * cellW, 0, (k + 1) * cellW, cellH);
                dst.set(cx, y, cx + cellW * scale, y + cellH * scale);
                c.drawBitmap(strip, src, dst, p);
                w = getNumWidth();
            }
            cx += w;
        }
    }

    public void drawNumber(Canvas c, int n, Paint p) {
        drawSymbol(c, String.valueOf(n), p);
    }

    /**
     * Both sources are set to null after recycling, so a second call does nothing.
     */
    public void clearRes() {
        if (strip != null) {
            strip.recycle();
            strip = null;
        }
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].recycle();
                    cells[i] = null;
                }
            }
            cells = null;
        }
    }
}
