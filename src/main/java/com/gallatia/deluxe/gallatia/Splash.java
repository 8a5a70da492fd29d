/*
 * Activity that owns the game's shared state. At startup it reads the music and blind-mode
 * settings from the com.gallatia.config preferences, measures the screen into the static width and
 * height, and starts menu music. It also sets up the ad and app-wall services and creates the
 * static SoundManager that playSoundBtn uses. Game views drive navigation by posting codes to
 * handler; its cases close any open GameDialog, open a new one or call SplashView.changeView, and
 * show or hide the banner. The back key, onResume and onSaveInstanceState all branch on or
 * delegate to menuView.curView, so the current view decides what back does and which track
 * restarts.
 */
package com.gallatia.deluxe.gallatia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.myview.LevelViewN;
import com.gallatia.deluxe.myview.MenuView;
import com.gallatia.deluxe.utils.CrashHandler;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.gallatia.deluxe.wanguitl.DensityUitl;
import com.gallatia.deluxe.wanguitl.GameDialog;
import com.obsadex.adv.AdvConfigure;
import com.obsadex.adv.AdvManager;
import com.obsadex.appwall.AppWallConfig;
import com.obsadex.appwall.AppWallParams;
import com.obsadex.appwall.AppWallReceiver;
import com.obsadex.appwall.AppWallView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/**
 * Single activity hosting SplashView; game views post the message codes below to handler to open
 * dialogs or switch views.
 */
public class Splash extends Activity {

    /**
     * Flags accepted by SplashView.changeView to choose which view to build.
     */
    public static final int MENUVIEW = 1;
    public static final int LEVELVIEW = 2;
    public static final int GAMEVIEW = 3;
    /**
     * Dialog message codes share values with the view flags above but go only through handler,
     * never to changeView.
     */
    public static final int WinDialog = 1;
    public static final int OverDialog = 0;
    public static final int GogameDialog = 3;
    public static final int GoLevelView = 2;
    public static final int GoGameView = 4;
    public static final int PauseDialog = 5;
    /**
     * Static so views can play effects through playSoundBtn; it is null before onCreate builds it
     * and after cleanUp, which playSoundBtn checks.
     */
    public static SoundManager mSoundManager;
    /**
     * Screen size in pixels, set in onCreate; SplashView.surfaceChanged later overwrites height
     * with the surface height.
     */
    public static float width, height, screenScale;
    /**
     * Latest count text from the app wall, refreshed by the receiver registered in onCreate.
     */
    public static String appNewNum = "";
    public SplashView menuView;
    MediaPlayer mpBack;
    public Handler handler;
    public GameDialog gameDialog;
    private SharedPreferences sp;
    AppWallView mAppWallIconView;
    AppWallReceiver receiver;
    /**
     * Handed to the ad manager as the action to run when the rate or exit flow decides to close
     * the app.
     */
    private Runnable exitRun = new Runnable() {
        public void run() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // 初始化Crash处理流程
        CrashHandler.getInstance().start();
        ScreenUtil.init(this);

        // 获取当前手机的分辨率
        DensityUitl.setDensity(DensityUitl.getDensity(this));
        GameConfig.getInstance().init(this);

        // 配置数据
        restoreGamePrefs();

        // 播放菜单背景音乐
        playMusic(true, R.raw.menumusic);
        LevelManager.getCoin();

        //获取屏幕尺寸
        try {
            // The older getWidth and getHeight calls are tried first; if they throw, the size is
            // taken from DisplayMetrics instead.
            WindowManager wm = getWindowManager();
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;  // 屏幕宽度（像素）
            height = metric.heightPixels;
        }
        // Fallback values keep later size arithmetic away from a zero dimension.
        if (width == 0) width = 360;
        if (height == 0) height = 480;
        Log.e("------>", "height : " + height);

        sp = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);

        // 加载界面资源库
        setContentView(R.layout.main);
        // The SplashView from the main layout; later code reads its curView, so this must be set
        // before any key, lifecycle or handler code runs.
        menuView = (SplashView) findViewById(R.id.game);

        // 广告配置
        AdvManager.getInstance().init(getApplicationContext(),
                new AdvConfigure().setRateProbability(1F) //评分广告出现概率
                        .setShowRateAdv(false) //是否显示评分广告
                        .setShowRemindButton(false) // 是否显示提醒按钮
                        .setRectFirstShow(true) //矩形广告
                        .setInterstitialFirstShow(true) // 插屏广告
                        .setInterstitialRepeatLoadAllowed(true) // 插屏广告是否重复加载
                        .setInterstitialFirstRepeatLoadAllowed(true) //插屏广告是否首次显示时重复加载
                        .setAwaysShowEnterAdv(true) // 是否总是显示开屏广告
        );

        AdvManager.getInstance().onCreateLoading(this, 0, 3500);

        // 自定义添加移动广告条
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_adv_banner_layout1);
        AdvManager.getInstance().showBannerAdv(adContainer);

        AppWallConfig.init(getApplicationContext(), new AppWallParams().setAutoSkip(false).setTarget(0));
        //receiver 注册接收
        receiver = new AppWallReceiver(new AppWallReceiver.OnNumChangeListener() {
            public void onNumChanged(String num) {
                appNewNum = num;
            }
        });
        appNewNum = AppWallConfig.getTitleNum(this);
        receiver.register(this); // 注册receiver
        // At this point curView is still the MenuView that the SplashView constructor created,
        // because changeView has not run yet.
        if (icicle != null) {
            menuView.curView.restoreState(icicle);
        }
        // 音效管理器
        mSoundManager = new SoundManager(this);
        // Created on the main thread in onCreate, so messages sent from any thread are handled on
        // the UI thread, where dialogs and views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // This case and the ones below first dismiss any dialog still showing, so only
                    // one GameDialog is open at a time.
                    case OverDialog: // 游戏失败
                        if (gameDialog != null) {
                            gameDialog.dismiss();
                            gameDialog = null;
                        }
                        stopMusic();
                        gameDialog = new GameDialog(Splash.this, 2);
                        // keyListener consumes back presses, so back does not close the dialog.
                        gameDialog.setOnKeyListener(keyListener);
                        gameDialog.show();
                        // 不显示移动广告条
                        setBannerAdView(View.INVISIBLE);
                        break;

                    case WinDialog: // 游戏胜利
                        if (gameDialog != null) {
                            gameDialog.dismiss();
                            gameDialog = null;
                        }
                        stopMusic();
                        gameDialog = new GameDialog(Splash.this, 1);
                        gameDialog.setOnKeyListener(keyListener);
                        gameDialog.show();

                        // 不显示移动广告条
                        setBannerAdView(View.INVISIBLE);
                        break;
                    case GoLevelView: // 返回关卡选择界面 显示插屏广告
                        if (gameDialog != null) {
                            gameDialog.dismiss();
                            gameDialog = null;
                        }

                        menuView.changeView(LEVELVIEW);
                        // Level select shows an interstitial every time, unlike the random chance
                        // in showRandomAD.
                        AdvManager.getInstance().showInterstitialAdv(Splash.this, false);
                        setBannerAdView(View.VISIBLE); // 展示移动广告条
                        break;
                    case GogameDialog:
                        // 继续游戏
                        if (gameDialog != null) {
                            gameDialog.dismiss();
                            gameDialog = null;
                        }
                        gameDialog = new GameDialog(Splash.this, 3);
                        gameDialog.setOnKeyListener(keyListener);
                        gameDialog.show();

                        // 不显示移动广告条
                        setBannerAdView(View.INVISIBLE);
                        break;
                    case GoGameView: // 开始游戏
                        if (gameDialog != null) {
                            gameDialog.dismiss();
                            gameDialog = null;
                        }
                        // If a game is already the current view, it is restarted in place by
                        // setting it running and replaying, instead of building a new
                        // GamePlayView.
                        if (menuView.curView.getClass() != GamePlayView.class) {
                            menuView.changeView(GAMEVIEW);
                        } else {
                            ((GamePlayView) menuView.curView).setState(GamePlayView.STATE_RUNNING);
                            ((GamePlayView) menuView.curView).replayGame();
                            ((GamePlayView) menuView.curView).setGoGame(false);
                        }
                        // 显示移动广告条
                        setBannerAdView(View.VISIBLE);
                        break;
                    case PauseDialog://暂停

                        if (gameDialog != null) {
                            gameDialog.dismiss();
                            gameDialog = null;
                        }
                        stopMusic();
                        gameDialog = new GameDialog(Splash.this, 4);
                        gameDialog.setOnKeyListener(keyListener);
                        gameDialog.show();

                        setBannerAdView(View.INVISIBLE);
                        break;
                }
            }
        };


    }

    /**
     * 按约三分之一的概率显示插屏广告
     */
    public void showRandomAD() {
        // Seeded from the clock; 34 of the values 0 to 99 are divisible by 3, so the ad shows with
        // probability 0.34.
        Random ran = new Random(System.currentTimeMillis());
        int test = ran.nextInt(100);
        if (test % 3 == 0) {
            AdvManager.getInstance().showInterstitialAdv(this, false);
        }
    }

    @Override
    public void finish() {
        System.gc();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the app-wall receiver from onCreate before releasing music, views and
        // sounds.
        receiver.unRegister(this);
        cleanUp();
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.e("------>", "KeyEvent. " + keyCode);
            // Back moves from level select to the menu. On the menu it runs the rate flow, then
            // the exit interstitial, and opens an exit dialog of kind 5 only when the ad manager
            // shows nothing. In a game it pauses.
            if (menuView.curView.getClass() == LevelViewN.class) {
                menuView.changeView(MENUVIEW);
            } else if (menuView.curView.getClass() == MenuView.class) {

                // 如果允许 展开评分对话框 否则展示退出广告或退出对话框
                if (AdvManager.getInstance().canShowRateDialog()) {
                    AdvManager.getInstance().showRateDialog(this, exitRun);
                    return false;
                } else if (!AdvManager.getInstance().showExitInterstitialAdv(this, exitRun, true)) {
                    gameDialog = new GameDialog(this, 5);
                    gameDialog.setOnKeyListener(keyListener);
                    gameDialog.show();
                    setBannerAdView(View.INVISIBLE);
                }
            } else if (menuView.curView.getClass() == GamePlayView.class) {
                // The pause dialog opens through handler after this method returns, while the game
                // is switched to STATE_PAUSE right away.
                handler.sendEmptyMessage(PauseDialog);
                setBannerAdView(View.INVISIBLE);
                ((GamePlayView) menuView.curView).setState(GamePlayView.STATE_PAUSE);
            }
            // Back is consumed here even when curView is none of the three classes checked.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys are passed on to super so the system still changes the volume;
            // SoundManager then rereads the stream level.
            mSoundManager.setVolume();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        // A new player is built on each resume because onPause and onStop only stop it, and a
        // stopped MediaPlayer cannot start again without prepare; the track follows the current
        // view.
        if (Contents.musicOn) {
            if (mpBack != null) {
                mpBack.release();
                mpBack = null;
            }
            if (menuView.curView.getClass() == GamePlayView.class) {
                mpBack = MediaPlayer.create(this, R.raw.gamemusic);
            } else {
                mpBack = MediaPlayer.create(this, R.raw.menumusic);
            }
            mpBack.setLooping(true);
            mpBack.start();
        }
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        if (Contents.musicOn) {
            if (mpBack != null && mpBack.isPlaying()) mpBack.stop();
        }
        MobclickAgent.onPause(this);
    }

    protected void onStop() {
        super.onStop();
        if (Contents.musicOn && mpBack != null && mpBack.isPlaying()) {
            mpBack.stop();
        }
    }

    /**
     * Releases the music player, then the SplashView and its current view, then the sound pool,
     * nulling each field so a second call does nothing.
     */
    private void cleanUp() {
        if (mpBack != null) {
            mpBack.release();
            mpBack = null;
        }
        if (menuView != null) {
            menuView.cleanUp();
            menuView = null;
        }
        if (mSoundManager != null) {
            mSoundManager.cleanUp();
            mSoundManager = null;
        }
    }

    private void restoreGamePrefs() {
        SharedPreferences mConfig = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
        // Defaults when nothing is stored: music on, blind mode off.
        Contents.musicOn = mConfig.getBoolean("musicOn", true);
        Contents.isBlind = mConfig.getBoolean("isBlind", false);
        LevelManager.getPropData();
        LevelManager.getPropGiving();
    }

    /**
     * 播放背景音乐
     */
    public void playMusic(final boolean startPlaying, final int music) {
        // Replaces any existing player with a fresh looping one for the given track; nothing
        // happens while music is off.
        if (Contents.musicOn) {
            if (mpBack != null) {
                mpBack.release();
                mpBack = null;
            }
            mpBack = MediaPlayer.create(this, music);
            mpBack.setLooping(true);
            mpBack.start();
        }
    }

    public void stopMusic() {
        if (mpBack != null && mpBack.isPlaying()) mpBack.stop();
    }

    public void changeMusic(final int music) {
        // Toggles music and saves the new setting with commit, then either starts the given track
        // or stops the current player.
        Contents.musicOn = !Contents.musicOn;
        SharedPreferences mConfig = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
        mConfig.edit().putBoolean("musicOn", Contents.musicOn).commit();
        if (Contents.musicOn) {
            if (mpBack != null) {
                mpBack.release();
                mpBack = null;
            }
            mpBack = MediaPlayer.create(this, music);
            mpBack.setLooping(true);
            mpBack.start();
        } else {
            if (mpBack != null && mpBack.isPlaying()) mpBack.stop();
        }
    }

    /**
     * 设置移动广告条的可见性
     */
    public void setBannerAdView(int visible) {
        // The banner container is looked up on every call and must exist in the main layout.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_adv_banner_layout1);
        adContainer.setVisibility(visible);
    }

    public void changeBlindMode() {
        // Toggles blind mode and saves it under the same key that restoreGamePrefs reads.
        Contents.isBlind = !Contents.isBlind;
        SharedPreferences mConfig = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
        mConfig.edit().putBoolean("isBlind", Contents.isBlind).commit();
    }

    public void gotoGame(int i) {
        // Stores the chosen level under the key level in the config preferences.
        sp.edit().putInt("level", i).commit();
    }

    public static void playSoundBtn() {
        if (mSoundManager != null) mSoundManager.playSound(Contents.SOUND_BTN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Delegates to the current view, mirroring the restoreState call in onCreate.
        menuView.curView.saveState(outState);
    }

    public void toastShow(String msg) {
        Toast.makeText(getApplicationContext(), msg, 2000).show();
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("------>", "KeyEvent.arg1  " + keyCode);
            // Returning true consumes back; every other key falls through to the dialog's normal
            // handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                return true;
            }
            return false;
        }
    };
}
