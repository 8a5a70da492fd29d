/*
 * These tests exercise the gift wall library against GiftServer, an HTTP server on loopback that
 * serves the gift list and icons from stubs/giftserver. They cover fetching and caching the list,
 * the menu badge count, and GiftActivity's grid with its clicks, store launches and package
 * broadcasts. They also cover the full-screen and dialog gifts opened through AppWallConfig, the
 * animated card, icon and count views, the image cache under several threads, and falling back to
 * a second URL. Robolectric keeps static state between tests, so setUp calls restart to clear the
 * library's singletons by reflection, and ad fill is turned off so no startup interstitial covers
 * the menu. Server replies arrive in real time, so waitFor keeps idling the main looper and
 * polling until the expected state appears or 10 seconds pass.
 */
package com.obsadex.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatia.deluxe.SplashHost;
import com.gallatia.deluxe.TestSetup;
import com.gallatia.deluxe.gallatia.Splash;
import com.google.android.gms.ads.AdRequest;
import com.obsadex.appwall.image.AppWallImageLoader;
import com.obsadex.appwall.stub.GiftServer;
import com.obsadex.appwall.util.AppWallPreferences;
import com.obsadex.appwall.util.GiftUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The gift wall's jobs, with the gift-list server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    private GiftServer server;
    private SplashHost host;

    @Before
    public void setUp() throws Exception {
        AdRequest.fill = false; // no startup interstitial over the menu
        // Clears state an earlier test left in the library's singletons.
        restart();
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        // Stops the server so the next test can bind the same port.
        if (server != null) server.stop();
        AdRequest.fill = true;
    }

    private void serverUp() throws Exception {
        // The port is fixed; the second-URL test uses PORT+1 as an address where nothing listens.
        server = GiftServer.start(GiftServer.PORT, new File("stubs/giftserver"));
    }

    /** Splash with the startup loading screen gone. */
    private SplashHost splash() {
        host = TestSetup.startOnMenu();
        assertNull(host.dialog());
        return host;
    }

    /** Taps the menu's gift button; returns the wall the game starts, created only. */
    private ActivityController<GiftActivity> tapGift() {
        Bitmap gift = BitmapFactory.decodeResource(host.splash.getResources(),
                com.minetro.MineTroRescue.gallatia.birdbubble.bird.R.drawable.giftbtn);
        // The tap lands half the button's width left of x 610 and half its height below y 960,
        // using the decoded bitmap's size.
        host.tap(610 - gift.getWidth() / 2f, 960 + gift.getHeight() / 2f);
        Intent next = shadowOf(host.splash).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), next.getComponent().getClassName());
        // The activity is only created here. visible() drives it further, so a test can look at
        // the wall before the grid fills.
        return Robolectric.buildActivity(GiftActivity.class, next).create();
    }

    @Test
    public void startFetchesListAndBadgeGetsCount() throws Exception {
        serverUp();
        splash();
        // The badge string reaches "3" once the list is fetched; the list is also saved to
        // preferences.
        waitFor(() -> "3".equals(Splash.appNewNum));
        assertNotNull(AppWallPreferences.getInstance().getAppWallDataPreferenceValue());
        // every icon lands in the cache and joins the switch list
        waitFor(() -> AppWallData.getInstance().getSwitchList().size() == 3);
    }

    @Test
    public void giftButtonOpensWallSpinnerThenGrid() throws Exception {
        // Splash starts while the server is down, so nothing is cached and the wall must fetch the
        // list itself.
        splash(); // server down: nothing cached
        serverUp();
        ActivityController<GiftActivity> wall = tapGift();
        // The spinner shows and the content stays hidden until the list arrives.
        assertEquals(View.VISIBLE, wall.get().findViewById(R.id.iv_gift_loading).getVisibility());
        assertEquals(View.GONE, wall.get().findViewById(R.id.appwall_content).getVisibility());

        final GridView grid = visible(wall);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(View.GONE, wall.get().findViewById(R.id.iv_gift_loading).getVisibility());
        View item = grid.getChildAt(0);
        assertEquals("Gift Puzzle", ((TextView) item.findViewById(R.id.tv_gift_title)).getText().toString());
        assertEquals("A made-up puzzle game", ((TextView) item.findViewById(R.id.tv_gift_des)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.new_image).getVisibility());
        // the downloaded icons (72 px) replace the placeholder (96 px)
        for (int i = 0; i < 3; i++) {
            final ImageView icon = grid.getChildAt(i).findViewById(R.id.iv_gift_icon);
            // Each icon is polled until its bitmap is 72 px wide.
            waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 72);
        }
    }

    @Test
    public void clickMarksGiftAndOpensStoreKeptAfterRestart() throws Exception {
        serverUp();
        splash();
        waitFor(() -> "3".equals(Splash.appNewNum));
        ActivityController<GiftActivity> controller = tapGift();
        GridView grid = visible(controller);
        GiftActivity wall = controller.get();
        // Clicking the first gift drops the badge from 3 to 2, hides that item's new mark, and
        // starts the store for its package.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals("2", Splash.appNewNum);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.new_image).getVisibility());
        Intent store = shadowOf(wall).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.gift.puzzle"), store.getData());

        // a phone without a store
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The item click shows this toast when no store resolves.
        assertEquals("AppStore is not found!", ShadowToast.getTextOfLatestToast());

        // Memory is cleared but saved preferences stay, so the state read below comes from what
        // was saved.
        restart();
        AppWallConfig.init(wall, new AppWallParams().setAutoSkip(false).setTarget(0));
        GiftEntity first = AppWallData.getInstance().getFirstEntity();
        assertTrue(first.isHasClicked());
        // The clicked gift's show count is raised to the maximum.
        assertEquals(AppWallData.getInstance().getMaxCount(), first.getShowCount());
        assertEquals("1", AppWallConfig.getTitleNum(wall));
    }

    @Test
    public void serverDownGivesEmptyGridAndToast() throws Exception {
        // No serverUp here, so the list fetch fails.
        splash();
        ActivityController<GiftActivity> controller = tapGift();
        GridView grid = visible(controller);
        GiftActivity wall = controller.get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(wall.getString(R.string.gift_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.gift_empty_view).getVisibility());
    }

    @Test
    public void packageBroadcastUpdatesList() throws Exception {
        serverUp();
        splash();
        waitFor(() -> "3".equals(Splash.appNewNum));
        GridView grid = visible(tapGift());
        Context app = RuntimeEnvironment.getApplication();
        // Installing one gift's package drops it from the grid (3 to 2). Removing the package
        // brings it back.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gift.racer")));
        idle();
        assertEquals(2, grid.getCount());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gift.racer")));
        idle();
        assertEquals(3, grid.getCount());
    }

    @Test
    public void fullScreenGiftOpensThroughConfig() throws Exception {
        serverUp();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With target 2, IntentActivity starts GiftShowActivity.
        AppWallConfig.init(game, new AppWallParams().setAutoSkip(false).setTarget(2));
        // IntentActivity must wait until the entity has loaded.
        waitFor(AppWallConfig::isEntityLoaded);
        AppWallConfig.IntentActivity(game);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GiftShowActivity.class.getName(), next.getComponent().getClassName());

        GiftShowActivity show = Robolectric.buildActivity(GiftShowActivity.class, next).setup().get();
        assertNotNull(((ImageView) show.findViewById(R.id.gift_show_image)).getDrawable());
        View tip = show.findViewById(R.id.gift_show_tip);
        assertEquals(View.GONE, tip.getVisibility());
        // Tapping the tip icon shows the hidden tip.
        show.findViewById(R.id.gift_show_tip_icon).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        show.findViewById(R.id.gift_show_close).performClick();
        assertTrue(show.isFinishing());
        // closing it opens the wall
        assertEquals(GiftActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Opening the full-screen gift counts one show for it.
        assertEquals(1, AppWallData.getInstance().getFirstEntity().getShowCount());
    }

    @Test
    public void giftDialogOpensThroughConfig() throws Exception {
        serverUp();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With target 1, IntentActivity shows a dialog instead of an activity.
        AppWallConfig.init(game, new AppWallParams().setAutoSkip(false).setTarget(1));
        waitFor(() -> AppWallData.getInstance().hasData());
        AppWallConfig.IntentActivity(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Gift Puzzle", ((TextView) dialog.findViewById(R.id.appwall_name)).getText().toString());
        dialog.findViewById(R.id.appwall_dialog_button2).performClick();
        assertFalse(dialog.isShowing());
        // the store, started after the wall
        assertEquals(Uri.parse("market://details?id=com.example.gift.puzzle"), shadowOf(game).getNextStartedActivity().getData());
        assertEquals(GiftActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppWallData.getInstance().getFirstEntity().isHasClicked());
    }

    @Test
    public void animLayoutFlipsCachedGiftsIconAndCountViewsShow() throws Exception {
        serverUp();
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallConfig.init(game, new AppWallParams());
        // The switch list fills as the three icons land in the cache.
        waitFor(() -> AppWallData.getInstance().getSwitchList().size() == 3);

        // An AppWallAnimLayout with the example's item layout (src/example/res), an icon view and a count view.
        AppWallAnimLayout card = new AppWallAnimLayout(game, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemLayout, "@layout/appwall_example_item")
                .addAttribute(R.attr.animStyle, "flipClockwise")
                .addAttribute(R.attr.switchInterval, "3000")
                .build());
        AppWallIconView icon = new AppWallIconView(game);
        AppWallCountView count = new AppWallCountView(game, null);
        LinearLayout page = new LinearLayout(game);
        page.addView(card);
        page.addView(icon);
        page.addView(count);
        // Attaching the views and idling lets the card bind a gift and the icon and count views
        // fill in.
        game.setContentView(page);
        idle();

        String first = shownName(card);
        assertTrue(first, first.startsWith("Gift "));
        assertNotNull(((ImageView) card.getCurrentView().findViewById(R.id.appwall_item_image)).getDrawable());
        // Once the 3000 ms switch interval passes, the card flips to a different gift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNotEquals(first, shownName(card));

        // The icon view shows the count of new gifts.
        assertEquals("3", ((TextView) icon.findViewById(R.id.tv_des_num)).getText().toString());
        assertNotNull(((ImageView) icon.findViewById(R.id.iv_des_icon)).getDrawable());
        count.setText(AppWallConfig.getTitleNum(game));
        count.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(count.getHeight() > 0);
        // The count view draws square, as tall as it is wide.
        assertEquals(count.getHeight(), count.getWidth());
    }

    @Test
    public void animCardKeepsItsGiftOutOfPoolAndLetsGoOnDetach() throws Exception {
        serverUp();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallConfig.init(game, new AppWallParams());
        final List<GiftEntity> pool = AppWallData.getInstance().getSwitchList();
        waitFor(() -> pool.size() == 3);
        AppWallAnimLayout card = new AppWallAnimLayout(game, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemLayout, "@layout/appwall_example_item").build());
        LinearLayout page = new LinearLayout(game);
        page.addView(card);
        game.setContentView(page);
        idle();
        assertEquals(2, pool.size()); // the gift on the card is not offered to other cards
        // Detaching the card returns its gift to the pool.
        page.removeView(card);
        assertEquals(3, pool.size());
        // a changed list no longer reaches the detached card, so it takes no gift
        AppWallData.getInstance().doInstalledOperaion("com.example.gift.racer", false);
        // The pool stays at 3 after the install update, so the detached card took no gift.
        idle();
        assertEquals(3, pool.size());
    }

    @Test
    public void iconViewTakesBackgroundFromLayout() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The background comes from the standard android:background attribute.
        AppWallIconView icon = new AppWallIconView(game, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@drawable/appwall_gift_count_bg").build());
        assertNotNull(icon.getBackground());
    }

    @Test
    public void imageCacheKeepsIconsLoadedAtOnce() throws Exception {
        // Four threads load 5000 distinct URLs each, 20000 in all, at the same time.
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            final String prefix = "http://127.0.0.1/" + t + "/";
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 5000; i++) AppWallImageLoader.load(prefix + i);
            });
            threads[t].start();
        }
        for (Thread t : threads) t.join();
        // The private static cache, read by reflection, must hold one entry per URL loaded.
        assertEquals(20000, ((Map<?, ?>) field(AppWallImageLoader.class, "mCache").get(null)).size());
    }

    @Test
    public void failedListFetchTurnsToSecondUrl() throws Exception {
        AppWallConfig.init(RuntimeEnvironment.getApplication(), new AppWallParams()); // server down
        // init with the server down fails the fetch and sets the flag to use the second URL.
        waitFor(() -> AppWallPreferences.getInstance().getIsUseSecondUrlPreferenceValue());
        serverUp();
        // Nothing listens on PORT+1, so this URL fails.
        String dead = "http://127.0.0.1:" + (GiftServer.PORT + 1) + "/gifts.xml";
        String live = "http://127.0.0.1:" + GiftServer.PORT + "/gifts.xml";
        // A non-null result means the load moved on to the live second URL.
        assertNotNull(GiftUtils.loadGiftXmlFromNet(new AppWallUrl(dead, live)));
    }

    // ---- helpers

    /** A new process: the library's singletons start over (Robolectric keeps statics between tests). */
    private static void restart() throws Exception {
        AppWallData data = AppWallData.getInstance();
        // Fields are reset by name. Renaming one in AppWallData makes getDeclaredField throw
        // NoSuchFieldException, and every test fails in setUp.
        for (String name : new String[]{"context", "mParams", "mReceiver", "mNextShowGift", "mAppWallUrl"}) {
            field(AppWallData.class, name).set(data, null);
        }
        field(AppWallData.class, "isRunning").set(data, false);
        for (String name : new String[]{"mData", "mSwitchList", "mListeners", "mAppWallListeners",
                "mClickedPackageNames", "mUpdatePackageNames"}) {
            ((List<?>) field(AppWallData.class, name).get(data)).clear();
        }
        // Drops the cached preferences instance; the data in the preferences file stays.
        field(AppWallPreferences.class, "instance").set(null, null);
        ((Map<?, ?>) field(AppWallImageLoader.class, "mCache").get(null)).clear();
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds fields declared on that class only, not inherited ones.
        // setAccessible allows reading and writing private fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static GridView visible(ActivityController<GiftActivity> wall) {
        // Taking the wall through start, resume and visible makes the grid lay out its children.
        wall.start().resume().visible();
        idle();
        return wall.get().findViewById(R.id.appwall_gridview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so results posted by other threads are
            // applied first.
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    private static String shownName(AppWallAnimLayout card) {
        return ((TextView) card.getCurrentView().findViewById(R.id.appwall_item_name)).getText().toString();
    }
}
