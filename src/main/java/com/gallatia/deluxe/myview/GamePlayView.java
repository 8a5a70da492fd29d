/*
 * Runs the play screen of a bubble-shooting game on an Android SurfaceView. It loads and scales
 * bitmaps, advances the game once per frame, draws the scene, and turns touches into aiming,
 * firing and button presses. initBitmap loads the unscaled source bitmaps and registers empty
 * BmpWrap holders in a shared image list. surfaceChanged then derives the screen scale and
 * offsets, and resizeBitmaps fills each holder from its source, after which doDraw starts drawing.
 * Each frame, onDrawcanvas runs updateGameState while the mode is STATE_RUNNING and then doDraw.
 * Touch handling leaves an aim point and a fire flag that the next frame consumes and clears, and
 * the methods that change state lock view.holder.
 */
package com.gallatia.deluxe.myview;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.gallatia.BmpWrap;
import com.gallatia.deluxe.gallatia.GallaTiaGame;
import com.gallatia.deluxe.gallatia.BubbleSprite;
import com.gallatia.deluxe.gallatia.GameInfo;
import com.gallatia.deluxe.gallatia.GameProp;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.SoundManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;
import com.gallatia.deluxe.gallatia.Sprite;
import com.gallatia.deluxe.utils.ScreenUtil;

import java.util.Random;
import java.util.Vector;

public class GamePlayView extends MyView {

    public static final int GAMEFIELD_WIDTH = 640;
    public static final int GAMEFIELD_HEIGHT = 960;
    /**
     * mDisplayDX centres a span of this many game units, scaled by mDisplayScale, across the
     * screen width.
     */
    public static final int EXTENDED_GAMEFIELD_WIDTH = 1280;

    /**
     * The state of the game. One of RUNNING or PAUSE
     */
    private int mMode = STATE_RUNNING;
    /**
     * Default aim point of (318, 410) in raw touch pixels. It lasts only until the first frame,
     * because updateGameState nulls it after every play call.
     */
    private double[] mTouchPoint = new double[] { 636 / 2.0, 820 / 2.0 };
    /**
     * Set only by a release inside the firing band and cleared after every frame, so each release
     * fires at most once.
     */
    private boolean mTouchFire = false;
    /**
     * Indicate whether the surface has been created & is ready to draw
     */
    private boolean mImagesReady = false;
    /**
     * When true, doDraw paints only the background and skips the whole game scene.
     */
    boolean isGoGame = false;
    /**
     * scale in effect
     */
    public static double mDisplayScale;
    /**
     * Vertical pixel offset. It is positive when the screen is taller than 16:9, e.g. 2160 − 1080
     * / 0.5625 = 240 on a 1080x2160 screen.
     */
    public static int mDisplayDY;
    private int mDisplayDX;
    public static int curScreen_width, curScreen_height;
    public static final int STATE_RUNNING = 1;
    private static final double TOUCH_BUTTON_THRESHOLD = 32.0;
    public static final int STATE_PAUSE = 2;
    /**
     * Scale factor applied to the compressor head image when it is loaded.
     */
    public static float mis = 3f / 4f;
    /**
     * Vertical offset of the jar images in game units. doDraw holds it at 50 until the game is
     * ready, then slides it to 0 in steps of 5.
     */
    int jarMoveY = 0;
    /**
     * These are the x positions of the five jar glow spots. Their order matches jarLightAlpha.
     */
    int[] jarLight = new int[] { 177, 228, 279, 333, 386 };
    /**
     * Cleared on a loss, so the board ignores input behind the game-over dialog; replayGame sets
     * it again.
     */
    boolean isTouchAble = true;
    /**
     * True between a press and a release on the settings button; passed to gameInfo.paint so the
     * frame can show it.
     */
    boolean isTouchSetting = false;
    boolean isFirst = true;
    /**
     * Armed by a press on the change-bubble button. A release swaps the bubble only if this press
     * also landed on the button.
     */
    boolean isChangeBubble = false;
    // <image>
    private Bitmap mChangeBubbleOrig;
    private BmpWrap mBackground;
    private BmpWrap mBackgroundGrey;
    private BmpWrap mChangeBubble;
    private BmpWrap[] mBubbles;
    private BmpWrap[] mBubblesBlind;
    private Bitmap[] mBubblesBlindOrig;
    private Bitmap[] mBubblesOrig;
    private BmpWrap[] mPenguins;
    private Bitmap[] mPenguinsOrig;
    // </image>
    private Vector<BmpWrap> mImageList;
    private LevelManager mLevelManager;
    private SoundManager mSoundManager;
    public GallaTiaGame mFrozenGame;
    private GameInfo gameInfo;
    private BmpWrap compressorHead;
    private Bitmap compressorHead_Orig;
    private Bitmap mBackgroundOrig;
    private Bitmap mBackgroundblack;
    private BmpWrap[] jarbwp;
    private Bitmap[] jarbmp;
    private BmpWrap[] leftTs_bwp;
    private Bitmap[] leftTs_orig;
    private GameProp gameProp;
    private SplashView view;

    /**
     * Calls surfaceChanged with the splash size, which runs resizeBitmaps over the fields set by
     * initBitmap, so those bitmaps must exist before this point. view is assigned afterwards, so
     * nothing on that path may use it.
     */
    public GamePlayView(SurfaceView view) {

        super(view);
        Log.e("---->", "GamePlayView");

        surfaceChanged((int) Splash.width, (int) Splash.height);

        this.view = (SplashView) view;
    }

    /**
     * Loads each source bitmap once, creates the matching empty wrappers, reads the saved level
     * and builds the game, info and prop objects that share them. The wrappers stay empty until
     * resizeBitmaps fills them.
     */
    @Override
    public void initBitmap() {
        Log.e("---->", "GamePlayView initBitmap");

        this.mSoundManager = Splash.mSoundManager;

        compressorHead_Orig = ScreenUtil.readBitMap(ScreenUtil.context,
                R.drawable.shuteng);
        compressorHead_Orig = ScreenUtil.scaleToFit(compressorHead_Orig,
                mis, mis);

        // Save the original images. Needed when resizing images occurs
        float bsize = 54f;

        // Sixteen bubble images. Entries 11 to 15 are extra images kept paired with bubbles 0 to 4
        // by the swaps below.
        int[] r = new int[] { R.drawable.bubble_0, R.drawable.bubble_1,
                R.drawable.bubble_2, R.drawable.bubble_3, R.drawable.bubble_4,
                R.drawable.bubble_5, R.drawable.bubble_11, R.drawable.bubble_8,
                R.drawable.bubble_9, R.drawable.bubble_10,
                R.drawable.bubble_6, R.drawable.bubble_0a, R.drawable.bubble_1a,
                R.drawable.bubble_2a, R.drawable.bubble_3a, R.drawable.bubble_4a };

        mBubblesOrig = new Bitmap[16];
        for (int i = 0; i < 16; i++) {
            mBubblesOrig[i] = ScreenUtil.readBitMap(ScreenUtil.context, r[i]);
            mBubblesOrig[i] = ScreenUtil.scaleToFit(mBubblesOrig[i], bsize / 64f,
                    bsize / 64f);
        }
        // /////色盲
        mBubblesBlindOrig = new Bitmap[11];
        // Eleven colour-blind images that line up with the first eleven entries of r; from index 5
        // on they reuse the same resources.
        int[] re_color_blind = new int[] { R.drawable.bubble_colourblind_0,
                R.drawable.bubble_colourblind_1,
                R.drawable.bubble_colourblind_2,
                R.drawable.bubble_colourblind_3,
                R.drawable.bubble_colourblind_4, R.drawable.bubble_5,
                R.drawable.bubble_11,
                R.drawable.bubble_8,
                R.drawable.bubble_9,
                R.drawable.bubble_10, R.drawable.bubble_6 };
        for (int i = 0; i < 11; i++) {
            mBubblesBlindOrig[i] = ScreenUtil.readBitMap(ScreenUtil.context,
                    re_color_blind[i]);
            mBubblesBlindOrig[i] = ScreenUtil.scaleToFit(
                    mBubblesBlindOrig[i], bsize / 64f,
                    bsize / 64f);
        }

        // Randomly rotate the colours of the first five bubbles
        int temp = Math.abs(new Random(System.currentTimeMillis()).nextInt()
                % 4) + 1;
        // temp is 1 to 4, since nextInt() % 4 lies in −3..3 and its absolute value in 0..3. Each
        // step swaps slot i with (i + temp) % 5 and applies the same swap to slots i + 11 and to
        // the colour-blind set, so a colour keeps its paired images. With temp = 1 the order
        // a,b,c,d,e ends as a,c,d,e,b.
        for (int i = 0; i < 5; i++) {
            int t = (i + temp) % 5;
            Bitmap bwp = mBubblesOrig[i];
            mBubblesOrig[i] = mBubblesOrig[t];
            mBubblesOrig[t] = bwp;
            bwp = mBubblesOrig[i + 11];
            mBubblesOrig[i + 11] = mBubblesOrig[t + 11];
            mBubblesOrig[t + 11] = bwp;

            Bitmap bitmap = mBubblesBlindOrig[i];
            mBubblesBlindOrig[i] = mBubblesBlindOrig[t];
            mBubblesBlindOrig[t] = bitmap;
        }

        mChangeBubbleOrig = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.genhuan);

        int[] gouresR = new int[] { R.drawable.gourest1, R.drawable.gourest2,
                R.drawable.gourest3, R.drawable.gourest4, R.drawable.gourest5,
                R.drawable.gourest6, R.drawable.gourest7, R.drawable.gourest8,
                R.drawable.gourest9, R.drawable.gourest10,
                R.drawable.gourest11, R.drawable.gourest12,
                R.drawable.gourest13, R.drawable.gourest14,
                R.drawable.gourest15, R.drawable.gourest16,
                R.drawable.gourest17, R.drawable.gourest18,
                R.drawable.gourest19, R.drawable.gourest20,
                R.drawable.gourest21, R.drawable.gourest22,
                R.drawable.gourest23, R.drawable.gourest24,
                R.drawable.gourest25, };
        mPenguinsOrig = new Bitmap[25];

        for (int i = 0; i < 25; i++) {
            mPenguinsOrig[i] = ScreenUtil.readBitMap(ScreenUtil.context, gouresR[i]);
            mPenguinsOrig[i] = ScreenUtil.scaleToFit(mPenguinsOrig[i], 1, 1);
        }
        int[] leftTsRs = new int[] { R.drawable.completets };
        leftTs_orig = new Bitmap[leftTsRs.length];
        for (int i = 0; i < leftTs_orig.length; i++) {
            leftTs_orig[i] = ScreenUtil.readBitMap(ScreenUtil.context, leftTsRs[i]);
            leftTs_orig[i] = ScreenUtil.scaleToFit(leftTs_orig[i], 0.8f, 0.8f);
        }

        // Pre-allocate sprites as needed
        mImageList = new Vector<BmpWrap>();

        // Creation order fixes each wrapper's index in mImageList.
        mBackground = NewBmpWrap();
        mBackgroundGrey = NewBmpWrap();
        mChangeBubble = NewBmpWrap();

        leftTs_bwp = new BmpWrap[leftTsRs.length];
        for (int i = 0; i < leftTs_bwp.length; i++) {
            leftTs_bwp[i] = NewBmpWrap();
        }

        mBubbles = new BmpWrap[16];
        for (int i = 0; i < mBubbles.length; i++) {
            mBubbles[i] = NewBmpWrap();
        }
        mBubblesBlind = new BmpWrap[11];
        for (int i = 0; i < mBubblesBlind.length; i++) {
            mBubblesBlind[i] = NewBmpWrap();
        }

        compressorHead = NewBmpWrap();

        mPenguins = new BmpWrap[25];
        for (int i = 0; i < mPenguins.length; i++) {
            mPenguins[i] = NewBmpWrap();
        }
        jarbwp = new BmpWrap[4];
        jarbwp[0] = NewBmpWrap();
        jarbwp[1] = NewBmpWrap();
        jarbwp[2] = NewBmpWrap();
        jarbwp[3] = NewBmpWrap();

        SharedPreferences settings = ScreenUtil.context
                .getSharedPreferences("com.gallatia.config", 0);
        // Level to resume from, stored under "level"; it is 0 when nothing has been saved.
        final int startingLevel = settings.getInt("level", 0);

        mBackgroundOrig = ScreenUtil.readBitMap(ScreenUtil.context,
                R.drawable.background2);
        mBackgroundOrig = ScreenUtil.scaleToFit(mBackgroundOrig, 0.7515625f,
                0.7515625f);
        jarbmp = new Bitmap[4];
        jarbmp[0] = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.jar);
        jarbmp[0] = ScreenUtil
                .scaleToFit(jarbmp[0], 158f / 212f, 158f / 212f);
        jarbmp[1] = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.jar1);
        jarbmp[1] = ScreenUtil
                .scaleToFit(jarbmp[1], 158f / 212f, 158f / 212f);
        jarbmp[2] = ScreenUtil
                .readBitMap(ScreenUtil.context, R.drawable.jarlight);
        jarbmp[2] = ScreenUtil
                .scaleToFit(jarbmp[2], 158f / 212f, 158f / 212f);
        jarbmp[3] = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.jar2);
        jarbmp[3] = ScreenUtil.scaleToFit(jarbmp[3], 1, 1);
        mBackgroundblack = ScreenUtil.readBitMap(ScreenUtil.context,
                R.drawable.blackbg1);
        mBackgroundblack = ScreenUtil
                .scaleToFit(mBackgroundblack, 640 / 320f, 640 / 320f);

        mLevelManager = new LevelManager(ScreenUtil.context, startingLevel);

        // The game receives the wrappers, not bitmaps, so resizeBitmaps can later swap in rescaled
        // images without rebuilding the game.
        mFrozenGame = new GallaTiaGame(mImageList, mBubbles,
                mBubblesBlind, mPenguins, mSoundManager, mLevelManager,
                mChangeBubble, compressorHead, leftTs_bwp);

        this.gameInfo = new GameInfo(mImageList, mFrozenGame, mLevelManager);
        this.gameProp = new GameProp(mImageList, mFrozenGame);
        Log.e("---->", "GamePlayView initBitmap success");
    }

    /**
     * Unlike the game layers, the background is drawn with the single mDisplayScale rather than
     * the doubled one.
     */
    private void drawBackground(Canvas canvas) {
        Sprite.drawImage(mBackground, 280, 0, canvas,
                mDisplayScale, mDisplayDX, mDisplayDY);
    }

    public void setGoGame(boolean isgo) {
        isGoGame = isgo;
    }

    /**
     * Draws the game to the provided Canvas
     */
    private void doDraw(Canvas canvas) {

        // Skips the frame until resizeBitmaps has filled the wrappers, and again once cleanUp has
        // started.
        if (!mImagesReady)
            return;

        // With a positive offset, part of the screen lies outside the scaled scene, so it is
        // cleared to black first.
        if (mDisplayDX > 0 || mDisplayDY > 0) {
            canvas.drawRGB(0, 0, 0);
        }
        drawBackground(canvas);

        // Layers are painted back to front: jarbwp[0] lies under the board drawn by paint, the
        // glows and jarbwp[1] are drawn over it, and gameInfo.paint comes last.
        if (!isGoGame) {
            mFrozenGame.drawCollectMove(canvas, mDisplayScale * 2,
                    mDisplayDX, mDisplayDY);
            gameInfo.paintBubbleNum(canvas, mDisplayScale * 2,
                    mDisplayDX, mDisplayDY);
            Sprite.drawImage(jarbwp[0], 184, 428 + jarMoveY, canvas,
                    mDisplayScale * 2, mDisplayDX, mDisplayDY);
            mFrozenGame.paint(canvas, mDisplayScale * 2, mDisplayDX,
                    mDisplayDY);
            mFrozenGame.paintLight(canvas, mDisplayScale * 2, mDisplayDX,
                    mDisplayDY, mBackgroundGrey);
            gameProp.paint(canvas, mDisplayScale * 2, mDisplayDX,
                    mDisplayDY);

            mFrozenGame.paintFallVector(canvas, mDisplayScale * 2,
                    mDisplayDX, mDisplayDY);
            mFrozenGame.drawCollect(canvas, mDisplayScale * 2,
                    mDisplayDX, mDisplayDY);

            mFrozenGame.paintIsLeftTishi(canvas, mDisplayScale * 2,
                    mDisplayDX, mDisplayDY);
            mFrozenGame.paintGreatTishi(canvas, mDisplayScale * 2,
                    mDisplayDX, mDisplayDY);

            // jarLightAlpha[i] gives the strength of the glow at jarLight[i]. The shared paint's
            // alpha is restored to 255 right after, so later images are not faded.
            for (int i = 0; i < 5; i++) {
                if (mFrozenGame.jarLightAlpha[i] > 0) {
                    Sprite.getPaint().setAlpha(mFrozenGame.jarLightAlpha[i]);
                    Sprite.drawImage(jarbwp[2], jarLight[i], 410, canvas,
                            mDisplayScale * 2, mDisplayDX, mDisplayDY);
                    Sprite.getPaint().setAlpha(255);
                }
            }
            Sprite.drawImage(jarbwp[1], 180.0f,
                    (434.7f + jarMoveY), canvas, mDisplayScale * 2,
                    mDisplayDX, mDisplayDY);

            // This jar image uses the single mDisplayScale, like the background, so its
            // coordinates are in different units from the layers around it.
            Sprite.drawImage(jarbwp[3], 240, jarMoveY + 705, canvas,
                    mDisplayScale, mDisplayDX, mDisplayDY);

            // Slide the jar up into place once the game is ready
            if (mFrozenGame.isReady) {
                // Starting from 50, it reaches 0 after ten ready frames; while the game is not
                // ready it is pinned at 50.
                if (jarMoveY > 0) {
                    jarMoveY -= 5;
                }
            } else {
                jarMoveY = 50;
            }

            gameInfo.paint(canvas, mDisplayScale * 2, mDisplayDX,
                    mDisplayDY, isTouchSetting);
        }
    }

    /**
     * Advances the game one step with the touch input gathered since the last frame, raises the
     * end-of-game dialog when that step reports one, then consumes the input.
     */
    private void updateGameState() {
        // play() receives the touch gathered since the last frame. A null mTouchPoint means no new
        // aim.
        if (!mFrozenGame.play(mTouchFire, mTouchPoint)) {

            // Resetting gameResult to 0 after posting makes each dialog go out once, even though
            // play keeps returning false. A loss (2) also locks touches until replayGame; a win
            // (1) updates the score before its dialog.
            if (mFrozenGame.endOfGame) {

                if (GallaTiaGame.gameResult == 2) {
                    view.activity.handler.sendEmptyMessage(Splash.OverDialog);
                    isTouchAble = false;
                    GallaTiaGame.gameResult = 0;
                }
                if (GallaTiaGame.gameResult == 1) {
                    gameInfo.updateScore();
                    view.activity.handler.sendEmptyMessage(Splash.WinDialog);
                    GallaTiaGame.gameResult = 0;
                }
            }

        }
        // Clearing here means a shot or aim is handled by at most one frame.
        mTouchFire = false;
        mTouchPoint = null;
    }

    /**
     * In STATE_PAUSE the scene is still drawn, but the game does not advance.
     */
    @Override
    public void onDrawcanvas(Canvas c, Paint paint) {
        if (mMode == STATE_RUNNING) {
            updateGameState();
        }

        doDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While disabled, every event is swallowed.
        if (!isTouchAble) {
            return true;
        }

        double x = event.getX();
        double y = event.getY();

        // Game-field coordinates, used for the button hit tests; the aim point keeps the raw
        // pixels x and y.
        double xScr = xFromScr(event.getX());
        double yScr = yFromScr(event.getY());

        // Until the game reports isReadyFinish, only the pause button works, and only while no
        // result is pending.
        if (!mFrozenGame.isReadyFinish) {
            // Adding mDisplayDY back cancels the offset, so the button is tested at y / (2 ×
            // scale) near 5, measured from the screen's top edge. With scale 2, a touch at y = 20
            // gives 5.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.abs(xScr - 440) <= TOUCH_BUTTON_THRESHOLD
                    && (Math.abs(yFromScr(event.getY() + mDisplayDY) - 5)
                    <= TOUCH_BUTTON_THRESHOLD) && GallaTiaGame.gameResult == 0) {
                view.activity.handler.sendEmptyMessage(Splash.PauseDialog);
                setState(STATE_PAUSE);
            }

            return true;
        }

        // A touch that the props panel handles goes no further, and the method returns false.
        if (gameProp.onTouchEvent(event, xScr, yScr)) {
            return false;
        }

        // Buttons are squares reaching 32 units either way from their centre: settings around
        // (440, 5), change-bubble around (272, 400). Any other press goes to the game.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Math.abs(xScr - 440) <= TOUCH_BUTTON_THRESHOLD
                    && Math.abs(yScr - 5) <= TOUCH_BUTTON_THRESHOLD) {
                isTouchSetting = true;
            } else if (Math.abs(xScr - 272) <= TOUCH_BUTTON_THRESHOLD
                    && Math.abs(yScr - 400) <= TOUCH_BUTTON_THRESHOLD) {
                isChangeBubble = true;
            } else {
                mFrozenGame.onTouchEvent(event);
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Aiming only follows moves above y = 365.
            if (yScr < 365) {
                mTouchPoint = new double[] { x, y };
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // Same top-edge test as the pre-ready check; no pause is offered once the game has
            // ended.
            if (Math.abs(xScr - 440) <= TOUCH_BUTTON_THRESHOLD
                    && (Math.abs(yFromScr(event.getY() + mDisplayDY) - 5) <= TOUCH_BUTTON_THRESHOLD)) {
                Log.e("------>", " touch setting");
                if (!mFrozenGame.endOfGame) {
                    view.activity.handler.sendEmptyMessage(Splash.PauseDialog);
                    setState(STATE_PAUSE);
                }
            } else if (isChangeBubble && Math.abs(xScr - 272) <= TOUCH_BUTTON_THRESHOLD
                    && Math.abs(yScr - 400) <= TOUCH_BUTTON_THRESHOLD) {
                changeBubble();
            } else if (yScr < 365 && yScr > 30) {
                // Under the draw thread's lock, so the frame's reset cannot drop this shot.
                synchronized (view.holder) {
                    // A release strictly between y = 30 and 365 fires toward the release point.
                    mTouchPoint = new double[] { x, y };
                    mTouchFire = true;
                }
            }
            // Both flags clear on every release, wherever it lands, and the game still receives
            // the release.
            isChangeBubble = false;
            isTouchSetting = false;
            mFrozenGame.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Pauses the physics update & animation.
     */
    public void pause() {

        // Only a running game is paused, so a repeated call does nothing.
        synchronized (view.holder) {
            if (mMode == STATE_RUNNING)
                setState(STATE_PAUSE);
        }
    }

    /** 清理资源 */
    @Override
    public void cleanUp() {
        // Runs under the draw lock. mImagesReady goes false before any recycling, so a later frame
        // returns early instead of drawing recycled bitmaps.
        synchronized (view.holder) {

            // sprites
            if (mFrozenGame != null) {
                mFrozenGame.cleanUp();
                mFrozenGame = null;
            }
            mImagesReady = false;
            mBackgroundOrig.recycle();
            mBackgroundOrig = null;
            mBackgroundblack.recycle();
            mBackgroundblack = null;

            for (int i = 0; i < mBubblesOrig.length; i++) {
                mBubblesOrig[i].recycle();
                mBubblesOrig[i] = null;
            }
            mBubblesOrig = null;
            for (int i = 0; i < mPenguinsOrig.length; i++) {
                mPenguinsOrig[i].recycle();
                mPenguinsOrig[i] = null;
            }
            for (int i = 0; i < leftTs_orig.length; i++) {
                leftTs_orig[i].recycle();
                leftTs_orig[i] = null;
            }
            // Scaled copies are recycled through their wrappers after the sources above.
            mBackground.bmp.recycle();
            for (int i = 0; i < mBubbles.length; i++) {
                if (mBubbles[i] != null) {
                    mBubbles[i].bmp.recycle();
                    mBubbles[i] = null;
                }
            }
            mBackgroundGrey.bmp.recycle();
            mBackgroundGrey = null;
            mBackground.bmp = null;
            mBackground = null;
            for (int i = 0; i < mBubblesBlindOrig.length; i++) {
                mBubblesBlindOrig[i].recycle();
                mBubblesBlindOrig[i] = null;
            }

            for (int i = 0; i < mBubblesBlind.length; i++) {
                mBubblesBlind[i].bmp.recycle();
                mBubblesBlind[i] = null;
            }
            for (int i = 0; i < leftTs_bwp.length; i++) {
                leftTs_bwp[i].bmp.recycle();
                leftTs_bwp[i] = null;
            }
            for (int i = 0; i < mPenguins.length; i++) {
                if (mPenguins[i] != null) {
                    mPenguins[i].bmp.recycle();
                    mPenguins[i] = null;

                }
            }
            mImageList = null;

            mLevelManager = null;
            if (gameInfo != null) {
                gameInfo.cleanUp();
                gameInfo = null;
            }
            gameProp.cleanUp();

            mChangeBubbleOrig.recycle();
            mChangeBubbleOrig = null;
            compressorHead_Orig.recycle();
            compressorHead_Orig = null;
            compressorHead.bmp.recycle();
            compressorHead = null;

            mChangeBubble.bmp.recycle();
            mChangeBubble = null;
            for (int i = 0; i < jarbmp.length; i++) {
                jarbmp[i].recycle();
                jarbmp[i] = null;
            }
            for (int i = 0; i < jarbwp.length; i++) {
                jarbwp[i].bmp.recycle();
                jarbwp[i] = null;
            }

        }
    }

    /**
     * Allocate a new image wrapper and register it in the image list.
     */
    private BmpWrap NewBmpWrap() {
        // The new wrapper's index is the list size before adding, so indexes run 0, 1, 2 and on in
        // creation order.
        BmpWrap new_img = new BmpWrap(mImageList.size());
        mImageList.addElement(new_img);
        return new_img;
    }

    /**
     * Replaces image.bmp with bmp scaled by mDisplayScale, recycling the previous scaled copy
     * unless it is bmp itself. Within 0.00001 of 1 the source is shared with no copy. Otherwise
     * sizes are truncated: a 54-pixel source becomes 81 pixels at scale 1.5 and 102 at scale 1.9.
     */
    private void scaleFrom(BmpWrap image, Bitmap bmp) {
        if (image.bmp != null && image.bmp != bmp) {
            image.bmp.recycle();
        }

        if ((mDisplayScale > 0.99999) && (mDisplayScale < 1.00001)) {
            image.bmp = bmp;
        } else {
            int dstWidth = (int) (bmp.getWidth() * mDisplayScale);
            int dstHeight = (int) (bmp.getHeight() * mDisplayScale);

            image.bmp = Bitmap
                    .createScaledBitmap(bmp, dstWidth, dstHeight, true);
        }
    }

    /**
     * Resize images
     */
    private void resizeBitmaps() {
        // resize the bg
        scaleFrom(mBackground, mBackgroundOrig);
        scaleFrom(mBackgroundGrey, mBackgroundblack);

        // resize balls
        for (int i = 0; i < mBubblesOrig.length; i++) {
            scaleFrom(mBubbles[i], mBubblesOrig[i]);
        }
        for (int i = 0; i < mBubblesBlind.length; i++) {
            scaleFrom(mBubblesBlind[i], mBubblesBlindOrig[i]);
        }

        for (int i = 0; i < mPenguins.length; i++) {

            scaleFrom(mPenguins[i], mPenguinsOrig[i]);
        }
        scaleFrom(mChangeBubble, mChangeBubbleOrig);
        scaleFrom(compressorHead, compressorHead_Orig);
        scaleFrom(jarbwp[0], jarbmp[0]);
        scaleFrom(jarbwp[1], jarbmp[1]);
        scaleFrom(jarbwp[2], jarbmp[2]);
        scaleFrom(jarbwp[3], jarbmp[3]);
        for (int i = 0; i < leftTs_orig.length; i++) {
            scaleFrom(leftTs_bwp[i], leftTs_orig[i]);
        }
        // Digits and the info and prop images are rebuilt after the wrappers. mImagesReady is set
        // last, so doDraw only ever sees a complete set.
        BubbleSprite.initDigit();
        gameInfo.scaleFrom();
        gameProp.scaleFrom();
        mImagesReady = true;
    }

    /**
     * The scale reduces to width / 540: height / 960 times (width / height) / 0.5625. On a
     * 1080x2160 screen it is 2.0, mDisplayDX = (1080 − 2560) / 2 = −740 and mDisplayDY = 2160 −
     * 1920 = 240; a 16:9 screen gives mDisplayDY = 0. Game layers are drawn at twice this scale.
     */
    @Override
    public void surfaceChanged(int width, int height) {
        Log.e("----------->", "surfaceChanged");
        mDisplayScale = (height * 1.0 / (GAMEFIELD_HEIGHT * 1.0))
                * ((width * 1.0 / height) / (0.5625));

        mDisplayDX = (int) ((width - (mDisplayScale * EXTENDED_GAMEFIELD_WIDTH))
                / 2.0);

        mDisplayDY = (int) (height - height
                * ((width * 1.0 / height) / (0.5625)));

        GamePlayView.curScreen_width = width;
        GamePlayView.curScreen_height = height;
        Splash.screenScale = (float) mDisplayScale;

        // The offset expressed in game units, e.g. −240 / 4 = −60 for the screen above.
        GallaTiaGame.moveDown_flag = (0 - mDisplayDY / (mDisplayScale * 2));
        // Recreates every scaled image, so it needs the sources loaded by initBitmap.
        resizeBitmaps();
    }

    /**
     * Inverse of the drawing transform at twice mDisplayScale. With scale 2 and mDisplayDX −740, x
     * = 1020 maps back to (1020 + 740) / 4 = 440.
     */
    private double xFromScr(float x) {
        return ((x - mDisplayDX) / mDisplayScale) / 2.0;
    }

    /**
     * Same inverse on the vertical axis, using mDisplayDY.
     */
    private double yFromScr(float y) {
        return ((y - mDisplayDY) / mDisplayScale) / 2.0;
    }

    /**
     * Taken under the draw lock, so the mode changes between frames rather than during one.
     */
    public void setState(int mode) {
        synchronized (view.holder) {
            mMode = mode;
        }
    }

    private void changeBubble() {
        mFrozenGame.changeBubble();
    }

    /**
     * Builds a fresh game on the same wrappers and level manager, and points the info and prop
     * objects at it. The jar drops back to 50 to slide in again, and touches are re-enabled after
     * the lock is released.
     */
    public void replayGame() {
        synchronized (view.holder) {
            mFrozenGame.cleanUp();
            mFrozenGame = null;
            mFrozenGame = new GallaTiaGame(mImageList, mBubbles,
                    mBubblesBlind, mPenguins, mSoundManager, mLevelManager,
                    mChangeBubble, compressorHead, leftTs_bwp);
            this.gameInfo.setGallaTiaGame(mFrozenGame);
            this.gameProp.setGallaTiaGame(mFrozenGame);
            jarMoveY = 50;
            BubbleSprite.initDigit();
        }
        isTouchAble = true;
    }

    /**
     * Changes only the level manager; the current game object is left as it is.
     */
    public void nextLevel() {
        mLevelManager.goToNextLevel();
    }

    public void restartLevel() {
        mLevelManager.restartLevel();
    }

    /**
     * A null map is returned unchanged, without saving anything.
     */
    @Override
    public Bundle saveState(Bundle map) {
        synchronized (view.holder) {
            if (map != null) {
                mFrozenGame.saveState(map);
                mLevelManager.saveState(map);
            }
            return map;
        }
    }

    /**
     * Pauses before restoring, so the restored game stays still until setState(STATE_RUNNING) is
     * called.
     */
    @Override
    public synchronized void restoreState(Bundle map) {
        synchronized (view.holder) {
            setState(STATE_PAUSE);
            mFrozenGame.restoreState(map, mImageList);
            mLevelManager.restoreState(map);
        }
    }

    public LevelManager getmLevelManager() {
        return mLevelManager;
    }
}
