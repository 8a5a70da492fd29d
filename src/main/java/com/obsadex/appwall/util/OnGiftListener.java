package com.obsadex.appwall.util;

/**
 * A class with empty bodies, so callers override only the events they need.
 */
public class OnGiftListener {


    /**
     * Called when the gift has been loaded.
     */
    public void onGiftLoaded() {
    }

    /**
     * Called when loading the gift has failed.
     */
    public void onGiftLoadFailed() {
    }

    /**
     * Called when the gift has been opened.
     */
    public void onGiftOpened() {
    }

    /**
     * Called when the gift has been closed.
     */
    public void onGiftClosed() {
    }

}
