package com.gallatia.deluxe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** Set-up shared by the tests that start from Splash, and the steps of the stand-in's interstitial. */
public final class TestSetup {

    private TestSetup() {
    }

    /**
     * Splash started with no stand-in ad filling, so no ad window comes between the player and the
     * game's screens, and run past the ad library's 3.5 s loading dialog: on the menu. The caller
     * sets AdRequest.fill back to true when done.
     */
    public static SplashHost startOnMenu() {
        // The static flag outlives this test in the same JVM, so it stays off until the caller
        // resets it.
        AdRequest.fill = false;
        SplashHost h = SplashHost.start();
        // Four seconds clears the 3.5 s dialog with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return h;
    }

    /** The stand-in's ad activity that the app has just started, run as the phone would; or null. */
    public static Activity openAd() {
        // getNextStartedActivity consumes the intent, so a second call sees the next start or
        // null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result is null if nothing started, or if something other than AdActivity did.
        if (next == null || !new ComponentName(RuntimeEnvironment.getApplication(), AdActivity.class).equals(next.getComponent())) return null;
        return Robolectric.buildActivity(AdActivity.class, next).setup().get();
    }

    /** Closes the stand-in's ad activity with its Close button. */
    public static void closeAd(Activity ad) {
        ArrayList<View> close = new ArrayList<View>();
        ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if the window has no view with the text "Close".
        close.get(0).performClick();
        // The idle runs what the click posted, so the ad has closed before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
