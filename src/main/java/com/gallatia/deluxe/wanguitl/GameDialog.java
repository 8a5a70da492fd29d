package com.gallatia.deluxe.wanguitl;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.myview.GameExitView;
import com.gallatia.deluxe.myview.GameOverView;
import com.gallatia.deluxe.myview.GamePauseView;
import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.myview.GameWinView;
import com.gallatia.deluxe.myview.GoGameView;

/**
 * The in-game dialogs: 1 win, 2 over, 3 go-game (before a level), 4 pause, 5 exit. The window is
 * full-screen, untitled and transparent, exactly over SplashView, because the views draw and
 * hit-test in screen coordinates. Their bitmaps are recycled on dismiss, so a dialog is built anew
 * each time.
 */
public class GameDialog extends Dialog {

    public GameDialog(Context context, int type) {
        super(context, R.style.dialog);
        // The context must be the Splash activity; any other context fails this cast.
        Splash splash = (Splash) context;
        // Must come before setContentView, because the platform refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating runs each view's XML constructor, which loads its bitmaps.
        switch (type) {
            // A type outside 1..5 matches no case and leaves the dialog empty.
            case 1: { // 胜利
                setContentView(R.layout.gamewinview);
                // Types 1, 2 and 4 need GamePlayView as the current view, else this cast throws.
                GamePlayView gpv = (GamePlayView) splash.menuView.curView;
                GameWinView v = (GameWinView) findViewById(R.id.GameWinView);
                v.setSplash(splash);
                v.setLevelManager(gpv.getmLevelManager());
                v.setGamePlayView(gpv);
                break;
            }
            case 2: { // 失败
                setContentView(R.layout.gameoverview);
                GamePlayView gpv = (GamePlayView) splash.menuView.curView;
                GameOverView v = (GameOverView) findViewById(R.id.GameOverView);
                v.setSplash(splash);
                v.setLevelManager(gpv.getmLevelManager());
                v.setGamePlayView(gpv);
                break;
            }
            case 3: { // 进入游戏
                setContentView(R.layout.intogameview);
                ((GoGameView) findViewById(R.id.IntoGameView)).setSplash(splash);
                break;
            }
            case 4: { // 暂停
                setContentView(R.layout.gamepauseview);
                GamePlayView gpv = (GamePlayView) splash.menuView.curView;
                GamePauseView v = (GamePauseView) findViewById(R.id.GamePauseView);
                v.setSplash(splash);
                v.setLevelManager(gpv.getmLevelManager());
                v.setGamePlayView(gpv);
                break;
            }
            case 5: { // 退出
                setContentView(R.layout.exitgameview);
                ((GameExitView) findViewById(R.id.GameExitView)).setSplash(splash);
                break;
            }
        }
        // Dialog windows wrap their content by default. This stretches the window to the whole
        // screen, where the views' screen coordinates hold.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
