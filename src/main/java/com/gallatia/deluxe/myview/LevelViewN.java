/*
 * Draws the level-select page and turns touches into a page change, a return to the menu or the
 * start of a level. initBitmap derives the opening page from the highest reached level, and
 * loadBitmaps scales every image by the screen height. onDrawcanvas lays out a page with the same
 * levelX/levelY geometry that onTouchEvent hit-tests, so drawn and tappable areas match. The touch
 * handler only changes page, and the next draw loads the matching map.
 */
package com.gallatia.deluxe.myview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;
import com.gallatia.deluxe.utils.Digit;
import com.gallatia.deluxe.utils.ScreenUtil;

/**
 * Level select: the 130 levels on eight map pages of 3x6 buttons, turned with the arrow buttons
 * or a sideways swipe. Levels up to the highest reached are open, with their stars; the rest are
 * locked. Positions are in a 720x1280 design space times scale = Splash.height / 1280.
 */
public class LevelViewN extends MyView {

    /**
     * True from a level tap until the pre-game dialog is closed (GoGameView sets it back); taps on
     * levels are ignored meanwhile.
     */
    public static boolean goToGame = false;

    private static final int COLS = 3;
    private static final int ROWS = 6;
    private static final int PAGE_SIZE = COLS * ROWS;
    /**
     * Rounds up so a partly filled last page still counts: with 130 levels, (130 + 17) / 18 = 8
     * pages. MAPS needs one entry per page, since the map is read as MAPS[page].
     */
    private static final int PAGE_NUM = (LevelManager.MAX_LEVEL_NUM + PAGE_SIZE - 1) / PAGE_SIZE;
    private static final int[] MAPS = {R.drawable.cgmap1, R.drawable.cgmap2, R.drawable.cgmap3,
            R.drawable.cgmap4, R.drawable.cgmap5, R.drawable.cgmap6, R.drawable.cgmap7, R.drawable.cgmap8};
    /** 翻页所需的最小水平滑动距离（设计像素） */
    private static final int SWIPE_MIN = 80;

    // initBitmap runs from the MyView constructor, before field initialisers of this class, so
    // none of the fields below carries an initialiser.
    private SplashView splashView;
    private Bitmap bg, map, back, backPressed, prev, next, open, close, star, coinBg;
    private Digit levelDigit, coinDigit;
    private float scale, loadedHeight, x0;
    /**
     * page is the page shown; mapPage is the page whose map is held in map, and each draw compares
     * the two.
     */
    private int page, mapPage;
    private float downX, downY;
    private boolean isBackTouch, isPrevTouch, isNextTouch;
    private Paint dimPaint, dotPaint;

    public LevelViewN(SurfaceView view) {
        super(view);
    }

    @Override
    public void initBitmap() {
        splashView = (SplashView) view;
        // The play button of the pre-game dialog leaves this set; a new level screen starts open.
        goToGame = false;
        LevelManager.getCurMaxLevel();
        LevelManager.getLevelData();
        // Opens on the page holding the highest reached level, e.g. curMaxLevel 40 gives 40 / 18 =
        // page 2; the min keeps a value of MAX_LEVEL_NUM or more on the last page.
        page = Math.min(LevelManager.curMaxLevel, LevelManager.MAX_LEVEL_NUM - 1) / PAGE_SIZE;
        loadBitmaps();
        dimPaint = new Paint();
        dimPaint.setAlpha(70);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
    }

    private void loadBitmaps() {
        loadedHeight = Splash.height;
        // x0 centres the 720-wide design area: on a 1200x1920 screen scale is 1.5 and x0 = (1200 -
        // 1080) / 2 = 60.
        scale = Splash.height / 1280f;
        x0 = (Splash.width - 720 * scale) / 2f;
        Bitmap bgb = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.levelbg);
        bg = ScreenUtil.scaleToFit(bgb, Splash.width / bgb.getWidth(), Splash.height / bgb.getHeight());
        map = ScreenUtil.scaleToFit(ScreenUtil.context, MAPS[page], scale, scale);
        mapPage = page;
        back = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.backbtn, scale, scale);
        backPressed = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.backbtn2, scale, scale);
        prev = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.xuanguan, scale, scale);
        next = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.xuanguan1, scale, scale);
        open = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.levelopen, scale, scale);
        close = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.levelclose, scale, scale);
        star = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.star, scale, scale);
        coinBg = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.digitbg, scale, scale);
        // Both digit strips hold the ten digits 0..9 in equal cells.
        Bitmap lv = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.numberlv2, scale, scale);
        levelDigit = new Digit(lv, null, lv.getWidth() / 10, lv.getHeight());
        Bitmap cn = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.numlvcoin, scale, scale);
        coinDigit = new Digit(cn, null, cn.getWidth() / 10, cn.getHeight());
    }

    // 关卡按钮左上角
    private float levelX(int i) {
        // The slot on the page gives the column (slot % 3) and row (slot / 3), 200 and 150 design
        // pixels apart: index 22 is slot 4, column 1, row 1, so x = x0 + 290 * scale and y = 350 *
        // scale.
        return x0 + (90 + (i % PAGE_SIZE) % COLS * 200) * scale;
    }

    private float levelY(int i) {
        return (200 + (i % PAGE_SIZE) / COLS * 150) * scale;
    }

    private float backX() {
        return x0 + 30 * scale;
    }

    private float prevX() {
        return x0 + 40 * scale;
    }

    private float nextX() {
        // Puts the right edge of the next arrow at design x 680, 40 from the right as prev is 40
        // from the left.
        return x0 + 680 * scale - next.getWidth();
    }

    private float arrowY() {
        return 1080 * scale;
    }

    @Override
    public void onDrawcanvas(Canvas canvas, Paint paint) {
        // Only onTouchEvent changes page; the map for the new page is loaded here, after the old
        // one is recycled.
        if (mapPage != page) {
            // 换页时换地图
            map.recycle();
            map = ScreenUtil.scaleToFit(ScreenUtil.context, MAPS[page], scale, scale);
            mapPage = page;
        }
        canvas.drawBitmap(bg, 0, 0, paint);
        canvas.drawBitmap(map, (Splash.width - map.getWidth()) / 2f, 160 * scale, paint);
        canvas.drawBitmap(isBackTouch ? backPressed : back, backX(), 40 * scale, paint);

        // 金币
        float coinX = x0 + 690 * scale - coinBg.getWidth();
        canvas.drawBitmap(coinBg, coinX, 45 * scale, paint);
        // Positioned on every frame: the digits start 80 design pixels into the coin background
        // and are centred on its height.
        coinDigit.initPosition(coinX + 80 * scale, 45 * scale + (coinBg.getHeight() - coinDigit.getCellHeight()) / 2f);
        coinDigit.drawNumber(canvas, LevelManager.COIN, paint);

        int first = page * PAGE_SIZE;
        // The last page stops at MAX_LEVEL_NUM: with 130 levels, page 7 covers indices 126 to 129
        // only.
        int last = Math.min(first + PAGE_SIZE, LevelManager.MAX_LEVEL_NUM);
        for (int i = first; i < last; i++) {
            float x = levelX(i);
            float y = levelY(i);
            // curMaxLevel is a zero-based index and is itself open; the label shows i + 1.
            if (i <= LevelManager.curMaxLevel) {
                canvas.drawBitmap(open, x, y, paint);
                String num = String.valueOf(i + 1);
                // Centres the digits across the button and within its upper 80 percent.
                levelDigit.initPosition(x + (open.getWidth() - levelDigit.getCellWidth() * num.length()) / 2f,
                        y + (open.getHeight() * 0.8f - levelDigit.getCellHeight()) / 2f);
                levelDigit.drawSymbol(canvas, num, paint);
                // 三颗星，未得的星半透明
                float sx = x + (open.getWidth() - star.getWidth() * 3) / 2f;
                // The star row hangs 20 percent of a star's height below the button's bottom edge.
                float sy = y + open.getHeight() - star.getHeight() * 0.8f;
                for (int s = 0; s < 3; s++) {
                    // Star s is full when the record exceeds s: a record of 2 lights stars 0 and 1
                    // and draws star 2 at alpha 70.
                    canvas.drawBitmap(star, sx + s * star.getWidth(), sy,
                            LevelManager.starRecord[i] > s ? paint : dimPaint);
                }
            } else {
                canvas.drawBitmap(close, x, y, paint);
            }
        }

        if (page > 0) {
            drawPressed(canvas, paint, prev, prevX(), arrowY(), isPrevTouch);
        }
        if (page < PAGE_NUM - 1) {
            drawPressed(canvas, paint, next, nextX(), arrowY(), isNextTouch);
        }
        // 页码圆点
        float r = 9 * scale;
        float dx = 30 * scale;
        // Centres the row of dots: with 8 pages the first dot sits 105 design pixels left of the
        // screen middle.
        float startX = Splash.width / 2f - dx * (PAGE_NUM - 1) / 2f;
        for (int p = 0; p < PAGE_NUM; p++) {
            dotPaint.setColor(p == page ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + p * dx, arrowY() + prev.getHeight() / 2f, r, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Down only records the start point and which button was hit; every action waits for up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            if (inside(back, backX(), 40 * scale, x, y)) {
                isBackTouch = true;
                Splash.playSoundBtn();
            } else if (page > 0 && inside(prev, prevX(), arrowY(), x, y)) {
                isPrevTouch = true;
                Splash.playSoundBtn();
            } else if (page < PAGE_NUM - 1 && inside(next, nextX(), arrowY(), x, y)) {
                isNextTouch = true;
                Splash.playSoundBtn();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A button acts only if the finger lifts inside the button it went down on; the flags
            // are cleared first so no press carries into the next gesture.
            boolean toBack = isBackTouch && inside(back, backX(), 40 * scale, x, y);
            boolean toPrev = isPrevTouch && inside(prev, prevX(), arrowY(), x, y);
            boolean toNext = isNextTouch && inside(next, nextX(), arrowY(), x, y);
            isBackTouch = isPrevTouch = isNextTouch = false;
            // A swipe needs more than 80 design pixels sideways and more sideways than vertical
            // travel; moving right goes back a page, moving left forward, clamped at both ends.
            float dx = x - downX;
            if (toBack) {
                // changeView recycles this view's bitmaps: nothing of this view is used after it.
                splashView.changeView(Splash.MENUVIEW);
            } else if (toPrev || (dx > SWIPE_MIN * scale && Math.abs(dx) > Math.abs(y - downY))) {
                if (page > 0) page--;
            } else if (toNext || (-dx > SWIPE_MIN * scale && Math.abs(dx) > Math.abs(y - downY))) {
                if (page < PAGE_NUM - 1) page++;
            } else if (!goToGame) {
                int first = page * PAGE_SIZE;
                int last = Math.min(first + PAGE_SIZE, LevelManager.MAX_LEVEL_NUM);
                for (int i = first; i < last; i++) {
                    // A level counts as tapped when both down and up land on its button.
                    if (inside(open, levelX(i), levelY(i), x, y) && inside(open, levelX(i), levelY(i), downX, downY)) {
                        // Locked buttons use the same hit box; a tap on one ends the search
                        // without action.
                        if (i <= LevelManager.curMaxLevel) {
                            Splash.playSoundBtn();
                            // The chosen level goes to the activity before the message that opens
                            // the pre-game dialog.
                            splashView.activity.gotoGame(i);
                            goToGame = true;
                            splashView.activity.handler.sendEmptyMessage(Splash.GogameDialog);
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // Reloads only when the height differs from the one the images were scaled for; it calls
        // loadBitmaps, not initBitmap, so page and goToGame are kept.
        if (height != loadedHeight) {
            // Holding the lock of splashView.holder keeps code that draws under the same lock from
            // using bitmaps between recycle and reload.
            synchronized (splashView.holder) {
                cleanUp();
                loadBitmaps();
            }
        }
    }

    @Override
    public void cleanUp() {
        recycle(bg, map, back, backPressed, prev, next, open, close, star, coinBg);
        bg = map = back = backPressed = prev = next = open = close = star = coinBg = null;
        // The null checks let cleanUp run again after an earlier call without touching cleared
        // digits.
        if (levelDigit != null) {
            levelDigit.clearRes();
            levelDigit = null;
        }
        if (coinDigit != null) {
            coinDigit.clearRes();
            coinDigit = null;
        }
    }
}
