// Stand-in for the Google Mobile Ads SDK (old API): not the real SDK. Sizes in dp; the stand-in
// AdView draws its placeholder at this size (a width of -1 fills the container's width).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /**
     * Height fixed; real SDK adapts.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
