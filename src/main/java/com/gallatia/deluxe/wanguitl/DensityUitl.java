/*
 * Keeps a density set through setDensity, while getDensity reads the current display density from
 * the context's resources, not that field.
 */
package com.gallatia.deluxe.wanguitl;

import android.content.Context;

/**
 * Holds the screen density (DisplayMetrics.density).
 */
public class DensityUitl {

    private static float density = 1.0f;

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static void setDensity(float value) {
        density = value;
    }
}
