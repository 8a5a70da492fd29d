package com.gallatia.deluxe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.QueuedWork;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obsadex.appwall.stub.GiftServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * The start: runs the game with Robolectric as the Android host. With -Dscript=FILE it plays the
 * script's lines (tap x y, drag x1 y1 x2 y2, back, frames n, shot name); without one it runs a
 * few seconds of frames, closes the startup ad (its Close button at the top right) and writes
 * target/shots/start.png. The gift-server stand-in runs beside it. The run stops when Splash
 * finishes; the app's data directory is kept in target/appdata from one run to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final Path APPDATA = Paths.get("target/appdata");
    private SplashHost host;
    /** An activity the game started, shown over Splash until it finishes. */
    private Activity top;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "");
        // An unexpanded "${...}" placeholder counts as no script.
        List<String> lines = script.isEmpty() || script.startsWith("${")
                ? Collections.singletonList("frames 100\ntap 660 40\nframes 10\nshot start")
                : Files.readAllLines(Paths.get(script));
        // The gift wall's list comes from the gift-server stand-in on this machine.
        GiftServer server = GiftServer.start(GiftServer.PORT, new java.io.File("stubs/giftserver"));
        // The app's data (shared preferences, files) lives on from run to run in target/appdata.
        Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
        // Copied in before Splash starts, so the app reads the kept preferences on its first
        // access.
        copy(APPDATA, data);
        host = SplashHost.start();
        try {
            run:
            for (String block : lines) {
                for (String line : block.split("\n")) {
                    step(line.trim().split("\\s+"));
                    // Checked after every line. The label ends all remaining blocks at once.
                    if (host.splash.isFinishing()) {
                        System.out.println("The game has ended (Splash finished).");
                        break run;
                    }
                }
            }
        } finally {
            // Waits for SharedPreferences writes queued by apply(), so they are on disk before the
            // copy back.
            QueuedWork.waitToFinish();
            copy(data, APPDATA);
            server.stop();
        }
    }

    /** Copies the files under from, if it is there, into to. */
    private static void copy(Path from, Path to) throws IOException {
        // Files are only added or overwritten, never deleted. A missing source copies nothing.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path q = to.resolve(from.relativize(p).toString());
                // Files.walk lists a directory before its contents, so it exists before its files
                // are copied.
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private void step(String[] w) {
        switch (w[0]) {
            case "tap":
                if (top != null) tapTop(f(w[1]), f(w[2]));
                else host.tap(f(w[1]), f(w[2]));
                break;
            case "drag":
                host.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
                break;
            case "back":
                if (top != null) top.onBackPressed();
                else host.back();
                break;
            case "frames":
                host.frames(Integer.parseInt(w[1]));
                break;
            case "shot":
                System.out.println("shot: " + (top != null ? shootTop(w[1]) : host.shot(w[1])));
                break;
            default:
                // Blank lines and lines starting with # are ignored; any other unknown word
                // throws.
                if (!w[0].isEmpty() && !w[0].startsWith("#")) throw new IllegalArgumentException(w[0]);
        }
        // Runs work posted to the main thread before the next step looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        if (top != null && top.isFinishing()) top = null;
        // At most one started intent is taken per step. One with a component class becomes top;
        // any other is only printed.
        Intent next = shadowOf(top != null ? top : host.splash).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } else if (next != null) {
            System.out.println("intent: " + next);
        }
    }

    private void tapTop(float x, float y) {
        View decor = top.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at the same time and place make a click without movement.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private java.io.File shootTop(String name) {
        View decor = top.getWindow().getDecorView();
        // Drawn at the host's size, so shots of Splash and of top match.
        Bitmap b = Bitmap.createBitmap(host.width, host.height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        return SplashHost.save(b, name);
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}
