/*
 * Draws the title screen and turns touches into three actions: opening level select, switching
 * music and opening the gift wall. initBitmap loads images scaled by screen height and fixes every
 * button position once; onDrawcanvas and onTouchEvent reuse those positions, so drawn and touched
 * areas match. The sound icon is picked from Contents.musicOn on each frame. surfaceChanged reruns
 * initBitmap when the height changes, and cleanUp recycles the images.
 */
package com.gallatia.deluxe.myview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.obsadex.appwall.AppWallConfig;

/**
 * Title screen: play (to level select), music switch and the gift wall button with its count
 * badge. Positions are in a 720x1280 design space times scale = Splash.height / 1280.
 */
public class MenuView extends MyView {

    // initBitmap runs from the MyView constructor, before field initialisers of this class, so
    // none of the fields below carries an initialiser.
    private SplashView splashView;
    private Bitmap bg, btnPlay, soundOn, soundOff, gift, badge;
    private float scale, loadedHeight;
    private float play_x, play_y, sound_x, sound_y, gift_x, gift_y, badge_x, badge_y;
    private boolean isPlayTouch, isSoundTouch, isGiftTouch;
    private Paint textPaint;

    public MenuView(SurfaceView view) {
        super(view);
    }

    @Override
    public void initBitmap() {
        splashView = (SplashView) view;
        loadedHeight = Splash.height;
        // scale maps design pixels to the screen: a 1920-high screen gives 1.5, so the play
        // button's top at design y 700 lands at 1050.
        scale = Splash.height / 1280f;
        Bitmap bgb = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.mainbg);
        bg = ScreenUtil.scaleToFit(bgb, Splash.width / bgb.getWidth(), Splash.height / bgb.getHeight());
        btnPlay = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.play, scale, scale);
        soundOn = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.btnsound1, scale, scale);
        soundOff = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.btnsound2, scale, scale);
        gift = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.giftbtn, scale, scale);
        badge = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.hongdian, scale, scale);

        play_x = (Splash.width - btnPlay.getWidth()) / 2f;
        play_y = 700 * scale;
        // Sound and gift sit symmetric about the centre: the sound button's left edge is 250
        // design pixels left of it and the gift button's right edge 250 to the right.
        sound_x = Splash.width / 2f - 250 * scale;
        sound_y = 960 * scale;
        gift_x = Splash.width / 2f + 250 * scale - gift.getWidth();
        gift_y = 960 * scale;
        // 红点在礼物按钮右上角
        badge_x = gift_x + gift.getWidth() - badge.getWidth() * 0.7f;
        badge_y = gift_y - badge.getHeight() * 0.3f;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size follows scale so the count keeps its size relative to the badge.
        textPaint.setTextSize(26 * scale);
    }

    @Override
    public void onDrawcanvas(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bg, 0, 0, paint);
        drawPressed(canvas, paint, btnPlay, play_x, play_y, isPlayTouch);
        drawPressed(canvas, paint, Contents.musicOn ? soundOn : soundOff, sound_x, sound_y, isSoundTouch);
        drawPressed(canvas, paint, gift, gift_x, gift_y, isGiftTouch);
        // 礼物墙新应用数
        String num = Splash.appNewNum;
        if (num != null && num.length() > 0 && !"0".equals(num)) {
            canvas.drawBitmap(badge, badge_x, badge_y, paint);
            // Adding a third of the text size to the badge centre lowers the baseline so the
            // digits look vertically centred.
            canvas.drawText(num, badge_x + badge.getWidth() / 2f,
                    badge_y + badge.getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the first matching button is marked, and the button sound plays on press, not
            // on release.
            if (inside(btnPlay, play_x, play_y, x, y)) {
                isPlayTouch = true;
                Splash.playSoundBtn();
            } else if (inside(soundOn, sound_x, sound_y, x, y)) {
                isSoundTouch = true;
                Splash.playSoundBtn();
            } else if (inside(gift, gift_x, gift_y, x, y)) {
                isGiftTouch = true;
                Splash.playSoundBtn();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // An action fires only when the finger lifts inside the button it went down on.
            boolean play = isPlayTouch && inside(btnPlay, play_x, play_y, x, y);
            boolean sound = isSoundTouch && inside(soundOn, sound_x, sound_y, x, y);
            boolean toGift = isGiftTouch && inside(gift, gift_x, gift_y, x, y);
            isPlayTouch = isSoundTouch = isGiftTouch = false;
            if (play) {
                // changeView recycles this view's bitmaps: nothing of this view is used after it.
                splashView.changeView(Splash.LEVELVIEW);
            } else if (sound) {
                // The switch is left to the activity, which is given the menu track.
                splashView.activity.changeMusic(R.raw.menumusic);
            } else if (toGift) {
                AppWallConfig.skipActivity(splashView.activity);
            }
        }
        return true;
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // Runs only when the height differs from the one the images were scaled for; initBitmap
        // also recomputes every position and the text size for the new scale.
        if (height != loadedHeight) {
            // Holding the lock of splashView.holder keeps code that draws under the same lock from
            // seeing bitmaps mid-reload.
            synchronized (splashView.holder) {
                cleanUp();
                initBitmap();
            }
        }
    }

    @Override
    public void cleanUp() {
        recycle(bg, btnPlay, soundOn, soundOff, gift, badge);
        // Fields are nulled after recycling so no recycled bitmap stays reachable from this view.
        bg = btnPlay = soundOn = soundOff = gift = badge = null;
    }
}
