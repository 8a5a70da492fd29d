package com.gallatia.deluxe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;
import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Plays the Android host's part for Splash under Robolectric: the surface, audio, frames, touches
 * and keys that a phone would give, and screenshots.
 */
public class SplashHost {
    public final ActivityController<Splash> controller;
    public final Splash splash;
    public final int width, height;
    /**
     * frame is the screen; layer is cleared and reused for each dialog window before it is laid
     * over frame.
     */
    private final Bitmap frame, layer;
    private final Canvas canvas;

    private SplashHost(ActivityController<Splash> controller) {
        this.controller = controller;
        this.splash = controller.get();
        View root = splash.getWindow().getDecorView();
        // The size comes from the display metrics, so a @Config qualifier changes both it and the
        // bitmaps.
        width = root.getResources().getDisplayMetrics().widthPixels;
        height = root.getResources().getDisplayMetrics().heightPixels;
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
    }

    public static SplashHost start() {
        // Native graphics look their JNI classes up on first use; that first use must be on this
        // (main) thread: done first on an image-loading thread it aborts the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // An hour of sound: a short looping track makes the shadow player post events without end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // setup() carries the activity through create, start and resume before the surface exists.
        SplashHost h = new SplashHost(Robolectric.buildActivity(Splash.class).setup());
        h.surface();
        // The host draws the frames itself (frames()): the surface here gives the render thread no
        // canvas, so it is stopped at once rather than left spinning beside the test.
        h.close();
        h.idle(0);
        return h;
    }

    /**
     * Every registered callback gets the full-screen size, as a phone's first layout would give
     * it.
     */
    private void surface() {
        ShadowSurfaceView.FakeSurfaceHolder holder = fakeHolder();
        for (android.view.SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        }
    }

    private ShadowSurfaceView.FakeSurfaceHolder fakeHolder() {
        // The cast holds only while menuView is a SurfaceView under Robolectric's shadow.
        ShadowSurfaceView s = (ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(splash.menuView);
        return s.getFakeSurfaceHolder();
    }

    /** Ends the render thread that surfaceCreated started. */
    public void close() {
        // A null menuView means no surface callbacks were registered, so there is nothing to end.
        if (splash.menuView != null) {
            for (android.view.SurfaceHolder.Callback cb : fakeHolder().getCallbacks()) cb.surfaceDestroyed(fakeHolder());
        }
    }

    private void idle(long ms) {
        // With ms 0 only tasks already due run; otherwise the clock moves on and later posts run
        // too.
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        else shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * n frames, 40 ms apart: SplashView as its render thread would draw it, then the banner and each
     * open dialog window, each window on its own layer laid over the screen as the phone composes them.
     * No frames follow once Splash finishes.
     */
    public void frames(int n) {
        for (int i = 0; i < n && !splash.isFinishing(); i++) {
            SplashView view = splash.menuView;
            frame.eraseColor(Color.BLACK);
            if (view != null) {
                // The draw holds view.holder, so it cannot overlap other code that locks the same
                // holder.
                synchronized (view.holder) {
                    view.draw(canvas);
                }
            }
            // View.draw ignores the view's position, so the banner is moved to its window location
            // first.
            View banner = splash.findViewById(R.id.main_adv_banner_layout1);
            if (banner != null && banner.getVisibility() == View.VISIBLE && banner.getHeight() > 0) {
                int[] at = new int[2];
                banner.getLocationInWindow(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                banner.draw(canvas);
                canvas.restore();
            }
            // Dialogs are composed in the shown list's order, so later ones cover earlier ones.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!d.isShowing()) continue;
                int[] o = layout(d);
                // Clearing to transparent keeps the previous dialog's pixels off this layer;
                // drawBitmap then blends by alpha.
                layer.eraseColor(Color.TRANSPARENT);
                Canvas lc = new Canvas(layer);
                lc.translate(o[0], o[1]);
                d.getWindow().getDecorView().draw(lc);
                canvas.drawBitmap(layer, 0, 0, null);
            }
            // 40 ms per frame is 25 frames a second of game time.
            idle(40);
        }
    }

    /** The top dialog that shows, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search starts at the end so the most recently shown dialog is on top.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** Lays a dialog's window out as the phone's window manager would, returning its origin. */
    private int[] layout(Dialog d) {
        View decor = d.getWindow().getDecorView();
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        decor.measure(spec(lp.width, width), spec(lp.height, height));
        // The window is centred: a 600 px wide dialog on a 720 px screen gets x = 60.
        int x = (width - decor.getMeasuredWidth()) / 2, y = (height - decor.getMeasuredHeight()) / 2;
        // The layout is done at 0,0; callers apply the origin by translating the canvas or the
        // touch.
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return new int[]{x, y};
    }

    /**
     * MATCH_PARENT fills max, a fixed size is clipped to max, and WRAP_CONTENT or 0 may take up to
     * max.
     */
    private static int spec(int size, int max) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(Math.min(size, max), View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
    }

    /**
     * The top dialog takes the touch before menuView, in its own window's coordinates; with
     * neither present the touch is dropped.
     */
    private void touch(int action, float x, float y, long down) {
        // Idling first lets a dialog posted by the last step be shown before it is hit-tested.
        idle(0);
        Dialog d = dialog();
        MotionEvent ev;
        if (d != null) {
            int[] o = layout(d);
            ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - o[0], y - o[1], 0);
            d.getWindow().getDecorView().dispatchTouchEvent(ev);
        } else if (splash.menuView != null) {
            ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            splash.menuView.onTouchEvent(ev);
        } else {
            return;
        }
        // The recycle comes only after dispatch, since the receiver reads the event during the
        // call.
        ev.recycle();
        idle(0);
    }

    public void tap(float x, float y) {
        // Down and up share one down time, as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1, down);
        // Five moves with a frame each: from x 200 to 600 they land at 280, 360, 440, 520 and 600.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, down);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2, down);
    }

    /**
     * Without a dialog, only onKeyDown reaches Splash; no key-up is sent.
     */
    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        idle(0);
        Dialog d = dialog();
        if (d != null) {
            d.dispatchKeyEvent(down);
            d.dispatchKeyEvent(up);
        } else {
            splash.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        }
        idle(0);
    }

    /** The last frame. */
    public Bitmap screen() {
        // The copy keeps later frames from changing a bitmap the caller holds.
        return frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Writes the screen as target/shots/NAME.png. */
    public File shot(String name) {
        return save(screen(), name);
    }

    public static File save(Bitmap b, String name) {
        // The path is relative to the working directory, which is the module root under the build.
        File f = new File("target/shots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            // The IOException is wrapped so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return f;
    }
}
