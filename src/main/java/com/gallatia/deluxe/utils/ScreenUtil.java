package com.gallatia.deluxe.utils;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading and scaling shared by every view. The art is used at its own pixel size: the
 * callers' scale constants assume it, so no density scaling is applied.
 */
public class ScreenUtil {

    public static Context context;

    public static void init(Context c) {
        context = c;
    }

    /**
     * Decodes a drawable as ARGB_8888 at the file's own pixel size.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inScaled = false;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // Returns null when the stream cannot be decoded.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // A close failure is ignored, since the bitmap is already decoded.
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Scales by the factors sx, sy. The source is recycled only when a new bitmap was made; at
     * factor 1 createScaledBitmap may hand back the source itself.
     */
    public static Bitmap scaleToFit(Bitmap src, float sx, float sy) {
        // Math.round: a 101 px side at factor 0.5 gives 50.5, so 51 px.
        int w = Math.round(src.getWidth() * sx);
        int h = Math.round(src.getHeight() * sy);
        Bitmap dst = Bitmap.createScaledBitmap(src, w, h, true);
        // Callers must use only the returned bitmap, because the source is recycled whenever a
        // copy was made.
        if (dst != src) {
            src.recycle();
        }
        return dst;
    }

    public static Bitmap scaleToFit(Context context, int resId, float sx, float sy) {
        return scaleToFit(readBitMap(context, resId), sx, sy);
    }
}
