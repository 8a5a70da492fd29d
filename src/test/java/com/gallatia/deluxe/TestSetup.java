package com.gallatia.deluxe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.time.Duration;

/** Set-up shared by the tests that start from Splash. */
public final class TestSetup {

    private TestSetup() {
    }

    /**
     * Splash started with no stand-in ad filling, so no ad window comes between the player and the
     * game's screens, and run past the ad library's 3.5 s loading dialog: on the menu. The caller
     * sets AdRequest.fill back to true when done.
     */
    public static SplashHost startOnMenu() {
        AdRequest.fill = false;
        SplashHost h = SplashHost.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return h;
    }
}
