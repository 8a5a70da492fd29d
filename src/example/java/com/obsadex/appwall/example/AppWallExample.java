package com.obsadex.appwall.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gallatia.deluxe.SplashHost;
import com.obsadex.appwall.AppWallAnimLayout;
import com.obsadex.appwall.AppWallConfig;
import com.obsadex.appwall.AppWallCountView;
import com.obsadex.appwall.AppWallIconView;
import com.obsadex.appwall.AppWallParams;
import com.obsadex.appwall.AppWallReceiver;
import com.obsadex.appwall.R;
import com.obsadex.appwall.stub.GiftServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * The gift-wall example (README): a caller that places the library's three views on one screen
 * (src/example/res/layout/appwall_example.xml): the rotating gift card AppWallAnimLayout, whose
 * face is the item layout appwall_example_item, an AppWallIconView and an AppWallCountView. They
 * are fed from the gift-server stand-in as the game's start feeds the wall. Run under Robolectric
 * like the start with `mvn -B -Pexample test`; writes target/shots/appwall_example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWallExample {
    /**
     * Held for view() and frame(), which both look things up through the activity.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // native graphics set up on the main thread before the image loader's threads use them
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Started before the wall is set up and stopped only after the shot is saved.
        GiftServer server = GiftServer.start(GiftServer.PORT, new File("stubs/giftserver"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getIdentifier gives 0 for an unknown name, and setContentView(0) throws
        // Resources.NotFoundException.
        activity.setContentView(activity.getResources().getIdentifier("appwall_example", "layout", activity.getPackageName()));
        AppWallAnimLayout card = (AppWallAnimLayout) view("appwall_example_card");
        final AppWallIconView icon = (AppWallIconView) view("appwall_example_icon");
        final AppWallCountView count = (AppWallCountView) view("appwall_example_count");

        // as Splash does: the wall's data, and the count of new gifts from its broadcast
        AppWallConfig.init(activity, new AppWallParams().setAutoSkip(false).setTarget(0));
        // The broadcast's count goes to both views as the same string.
        new AppWallReceiver(new AppWallReceiver.OnNumChangeListener() {
            public void onNumChanged(String num) {
                icon.setAppNum(num);
                count.setText(num);
            }
        }).register(activity);
        // Shows the stored count until the first broadcast arrives.
        count.setText(AppWallConfig.getTitleNum(activity));

        // the card turns to a gift once the list and its icons are in
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Wall-clock limit of 15 s. Each pass advances the main looper 40 ms, then sleeps 20 ms of
        // real time so the loader's own threads can run.
        long end = System.currentTimeMillis() + 15000;
        // The current face is fetched again on every pass because the card turns between faces. An
        // empty name means no gift has arrived yet.
        while (((TextView) card.getCurrentView().findViewById(R.id.appwall_item_name)).length() == 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no gift on the card");
            frame(screen);
            Thread.sleep(20);
        }
        // 25 frames of 40 ms give 1000 ms of looper time.
        for (int i = 0; i < 25; i++) frame(screen); // the flip's second
        System.out.println("shot: " + SplashHost.save(screen, "appwall_example"));
        server.stop();
    }

    /**
     * An unknown name gives id 0, and findViewById then returns null.
     */
    private View view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Draws the screen and lets 40 ms pass. */
    private void frame(Bitmap screen) {
        // Clears to transparent so the previous frame does not show through.
        screen.eraseColor(0);
        activity.getWindow().getDecorView().draw(new Canvas(screen));
        // Runs the main-looper work due within the next 40 ms, so animations advance in step with
        // the drawn frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }
}
