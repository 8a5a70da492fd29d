package com.gallatia.deluxe.h2tmp;

import com.gallatia.deluxe.SplashHost;
import com.gallatia.deluxe.effects.TishiState;
import com.gallatia.deluxe.gallatia.GallaTiaGame;
import com.gallatia.deluxe.myview.GamePlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2ScratchTest {
    @Test
    public void shots() {
        SplashHost host = SplashHost.start();
        host.shot("h2_menu");
        host.splash.gotoGame(0);
        host.splash.hangdler.sendEmptyMessage(4);
        host.frames(3);
        host.shot("h2_intro");
        GallaTiaGame game = ((GamePlayView) host.splash.menuView.curvView).mFrozenGame;
        for (int i = 0; i < 60 && !game.isReadyFinish; i++) host.frames(1);
        host.frames(20);
        host.shot("h2_ready");
        game.setLightning(true, 300, 150, 5);
        game.setBombEffect(250, 120);
        game.tiShiList.add(new TishiState(300, 250, 1));
        game.tiShiList.add(new TishiState(230, 420, 30, 1));
        game.setJarLight(2);
        host.frames(4);
        host.shot("h2_effects");
        host.frames(10);
        host.shot("h2_effects2");
    }
}
