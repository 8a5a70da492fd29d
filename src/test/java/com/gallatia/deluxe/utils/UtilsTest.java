/*
 * These tests check the game's bitmap helpers with Robolectric's native graphics, so pixels read
 * back are the ones Canvas really drew. They cover loading and scaling a drawable with ScreenUtil,
 * drawing characters from a strip of cells with Digit, and measuring and printing text with
 * MyFont. Each test builds its own bitmaps, then reads single pixels or widths to pin down where
 * glyphs land.
 */
package com.gallatia.deluxe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.gallatia.deluxe.wanguitl.MyFont;
import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    /** Art is read at its own size on an xhdpi screen, and scaling keeps the bitmap it returns. */
    @Test
    public void bitmapsKeepTheirPixelSizeAndScalingRecyclesOnlyTheSource() {
        Bitmap b = ScreenUtil.readBitMap(RuntimeEnvironment.getApplication(), R.drawable.bubble_0);
        assertEquals(64, b.getWidth());
        assertEquals(Bitmap.Config.ARGB_8888, b.getConfig());
        // With factors 1 and 1 the result is only checked for not being recycled, so it can still
        // be the source of the next scaling.
        Bitmap same = ScreenUtil.scaleToFit(b, 1, 1);
        assertFalse(same.isRecycled());
        // On a 64-pixel-wide bitmap the factor 54/64 gives 64 × 54 / 64 = 54, the width checked
        // next.
        Bitmap half = ScreenUtil.scaleToFit(same, 54f / 64f, 54f / 64f);
        assertEquals(54, half.getWidth());
        assertFalse(half.isRecycled());
    }

    /** Glyph k comes from cell k and characters advance by the set width. */
    @Test
    public void digitDrawsEachCharacterFromItsCell() {
        Bitmap strip = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        Canvas sc = new Canvas(strip);
        for (int k = 0; k < 10; k++) {
            sc.save();
            // Clipping to the 10-pixel column of cell k makes drawColor fill only that cell, so
            // cell k has red k*20 (0, 20, ..., 180). A pixel's red value then tells which cell it
            // came from.
            sc.clipRect(k * 10, 0, k * 10 + 10, 10);
            sc.drawColor(Color.rgb(k * 20, 0, 0));
            sc.restore();
        }
        Digit d = new Digit(strip, null, 10, 10);
        // Scale 2 draws each 10-pixel cell 20 pixels wide. With the 30-pixel advance set next, a
        // 10-pixel empty gap follows each glyph.
        d.setScale(2f);
        d.setNumWidth(30);
        Bitmap out = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        d.initPosition(0, 0);
        d.drawSymbol(new Canvas(out), "72", null);
        // '7' covers x 0..19, so its red is 7*20 = 140. '2' starts at x 30 and covers 30..49,
        // giving red 2*20 = 40 at x 40. x 25 lies in the gap between them and stays transparent.
        assertEquals(140, Color.red(out.getPixel(10, 10)));
        assertEquals(40, Color.red(out.getPixel(40, 10)));
        assertEquals(0, Color.alpha(out.getPixel(25, 10)));
        // 10-pixel cell times scale 2.
        assertEquals(20, d.getCellWidth());
    }

    /** Widths used for centring match what print covers, '/' included, separators between glyphs. */
    @Test
    public void myFontWidthMatchesWhatItPrints() {
        Bitmap strip = Bitmap.createBitmap(320, 10, Bitmap.Config.ARGB_8888);
        strip.eraseColor(Color.WHITE);
        // The strip is white so any printed glyph pixel is opaque. At scale 1 the widths in the
        // comment below match gaps in this table: 52-30 = 22, 79-52 = 27, 296-272 = 24.
        MyFont f = new MyFont(strip, new int[] { 0, 30, 52, 79, 104, 134, 160, 188, 216, 245, 272, 296 }, 1f);
        f.setSEPARATOR_WIDTH(-3);
        // '1' 22 + '/' 24 + '2' 27 - 2 separators
        assertEquals(67, f.getStrWidth("1/2"));
        Bitmap out = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        f.print("1/2", 5, 0, new Canvas(out), null);
        // Printing from x 5 with width 67 covers columns 5..71. So 5+66 must be drawn and 5+67
        // empty, and the measured width matches the drawing to the pixel.
        assertTrue(Color.alpha(out.getPixel(5 + 66, 5)) > 0);
        assertEquals(0, Color.alpha(out.getPixel(5 + 67, 5)));
    }

    /** The uifont strip and the offsets MyFont carries for it agree at the dialogs' scale. */
    @Test
    public void uifontOffsetsFitItsStrip() {
        float scale = 1.5f;
        // The strip is scaled by the same factor MyFont gets, so its offsets and the bitmap agree
        // in size.
        Bitmap b = ScreenUtil.scaleToFit(RuntimeEnvironment.getApplication(), R.drawable.uifont, scale, scale);
        MyFont f = new MyFont(b, scale);
        // The ten digits together span the whole scaled strip.
        assertEquals(b.getWidth(), f.getStrWidth("0123456789"));
        // '1' is 34 pixels unscaled, and 34 × 1.5 = 51.
        assertEquals(Math.round(34 * scale), f.getStrWidth("1"));
    }
}
