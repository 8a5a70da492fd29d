/*
 * Shows the pre-level dialog: the chosen level's number, its best score or a placeholder, its
 * earned stars, three power-ups that can be bought, and play and close buttons. Every position
 * comes from a 1280-pixel-high layout scaled to the screen height. initBitmap loads and scales the
 * bitmaps, fixes the coordinates and reads lock and free-gift state from LevelManager, and dodraw
 * paints from that state. onTouchEvent marks a target on ACTION_DOWN and acts only when ACTION_UP
 * lands inside the same target. Prices of selected power-ups build up in curUseCoin and leave
 * LevelManager.COIN only when play is released.
 */
package com.gallatia.deluxe.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.Digit;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.gallatia.deluxe.wanguitl.MyFont;

public class GoGameView extends View
{
	public Bitmap bg;//游戏背景
	MyFont myFont;
	MyFont scoreFont;
	private Splash splash;
	private Bitmap btn_play;
	public SurfaceHolder holder ;
	private Bitmap close;
	private Bitmap scoreBg;
	/**
	 * Left, middle and right star bitmaps; index i is drawn when the level has more than i stars.
	 */
	private Bitmap[] star1=new Bitmap[3];
	/**
	 * Top-left x and y of each star, matching star1 by index.
	 */
	private float[][] star_pos=new float[3][2];
	private Bitmap wenhao;
    float scale;
    private Digit propdigit ;
   
    /**
     * Left edges of the three power-up icons, offset by bg_x so they follow the centred
     * background.
     */
    private float propLine_x;//位置
    private float propColor_x;
    private float propBomb_x;
    private float prop_y;
    private float btn_y;
    private Bitmap propbgLocked;
    private Bitmap proplock;
    private Bitmap[] propLine;
    private Bitmap[] propColor;
    private Bitmap[] propBomb;
    private Bitmap propbgSelected;
    /**
     * Whether each power-up is chosen for the next game; play writes its count to LevelManager
     * when true.
     */
    private boolean propLineSelected=false;
    private boolean propColorSelected=false;
    private boolean propBombSelected=false;
    private Bitmap coinbmp;
    /**
     * Press flags set on ACTION_DOWN; an ACTION_UP only acts on the target whose flag is set.
     */
    private boolean isPlayTouch=false;
    private boolean isPropLineTouch=false;
    private boolean isPropColorTouch=false;
    private boolean isPropBombTouch=false;
    private float btn_close_x;
    private float btn_close_y;
    private float level_y;
    private float score_y;
    private float scoreBg_y;
    /**
     * Cleared when a power-up was just given free, so the free pick cannot be toggled off or
     * charged.
     */
    private boolean isCanPropLineTouch=true;
    private boolean isCanPropColorTouch=true;
    private boolean isCanPropBombTouch=true;
    private float btn_play_x;
    /**
     * Set in initBitmap when the current level index is below the power-up's unlock index.
     */
    private boolean isPropLineLocked=false;
    private boolean isPropColorLocked=false;
    private boolean isPropBombLocked=false;
    private boolean isCloseTouch=false;
    private float bg_y;
    private float bg_x;
    /**
     * Running total of the prices of the power-ups selected here, in coins.
     */
    private int curUseCoin=0;
  
	Canvas canvas;
	
	Paint paint;
	
	/**
	 * 此方法在new一个view的时候会调用
	 * @param context
	 * @param attrs
	 */
    public GoGameView(Context context, AttributeSet attrs)
    {
         // Only this constructor loads the bitmaps, and it needs ScreenUtil.context and
         // Splash.width and height to be set already.
         super(context, attrs);
         Log.e("------------>", "GoGameView 2");
         paint=new Paint();
         paint.setAntiAlias(true);
         //读取图片资源
         initBitmap();
    }
    public GoGameView(Context context)
    {
         // Creates only the paint; initBitmap must run before drawing or touch handling, since
         // both read the bitmaps.
         super(context);
         Log.e("------------>", "GoGameView 1");
         paint=new Paint();
         paint.setAntiAlias(true);
    }
    //初始化图片资源
    public void initBitmap()
    {
    	 Bitmap bgb=ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.bginto);
    	 // The layout is built for a 1280-pixel height, so a 1920-pixel screen gives scale 1.5 and
    	 // layout y 416 becomes 624.
    	 scale=Splash.height/1280f;
    	 bg= ScreenUtil.scaleToFit(bgb, scale, scale);
    	 
    	 Bitmap fontBitmap = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.uifont), scale, scale);
    	 myFont= new MyFont(fontBitmap, scale);
    	 
    	 btn_play=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.play_button), scale, scale);
    	 
    	 star1[0]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.left_stars), scale, scale);
    	 star1[1]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.middle_stars), scale, scale);
    	 star1[2]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.right_stars), scale, scale);
    	 scoreBg=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.high_score), scale, scale);
    	 wenhao= ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.wenhao_box), scale, scale);
    	 close=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.button_close), scale, scale);
    	 // The coin icon is drawn at 60 percent of the common scale, beside the price text.
    	 coinbmp=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.coions), scale*0.6f, scale*0.6f);
    	 
    	 Bitmap temp = ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.numberui), scale, scale);
		 // The number strip holds 11 glyphs of equal width, so one glyph is the width / 11.
		 int NUMBER_WIDTH =(temp.getWidth()) / 11;
		 int NUMBER_HEIGHT = temp.getHeight();
		 // Passing null where a second bitmap could go means only this one number strip is used
		 // for the power-up counts.
		 propdigit = new Digit(temp, null, NUMBER_WIDTH, NUMBER_HEIGHT);
    	 propLine=new Bitmap[2];
    	 // Index 0 of each power-up pair is the normal icon and index 1 the dark icon shown while
    	 // locked.
    	 propLine[0]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.brokenline), 1.2f*scale, 1.2f*scale);
    	 propLine[1]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.brokenlinebubbleblacke), 1.2f*scale, 1.2f*scale);
    	 propColor=new Bitmap[2];
    	 propColor[0]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.colours),  scale*1.2f, scale*1.2f);
    	 propColor[1]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.coloursblacke),  scale*1.2f, scale*1.2f);
    	 propBomb=new Bitmap[2];
    	 propBomb[0]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.bombshell),  scale*1.06f, scale*1.06f);
    	 propBomb[1]=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.bombshellblack),  scale*1.06f, scale*1.06f);
    	 proplock=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.locked),  scale, scale);
    	 propbgLocked=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.lock),  scale, scale);
    	 propbgSelected=ScreenUtil.scaleToFit(ScreenUtil.readBitMap(ScreenUtil.context,R.drawable.click_box_liang),  scale, scale);
    	 
    	// 分数字体
    		Bitmap num = ScreenUtil.scaleToFit(ScreenUtil.context, R.drawable.number, scale, scale);
    		// offsets[0] keeps Java's default 0; the array goes to MyFont with the scale.
    		int[] offsets = new int[11];
    		offsets[1] = 35;
    		offsets[2] = 62;
    		offsets[3] = 94;
    		offsets[4] = 125;
    		offsets[5] = 161;
    		offsets[6] = 196;
    		offsets[7] = 230;
    		offsets[8] = 265;
    		offsets[9] = 300;
    		offsets[10] = 333;
    		scoreFont = new MyFont(num, offsets, scale);
    		scoreFont.setSEPARATOR_WIDTH((int) (-5 * scale));
    	 
    	 bg_y=0;
    	 // Centres the background horizontally; with width 1080 and a 960-pixel background, bg_x
    	 // is 60.
    	 bg_x=(Splash.width-bg.getWidth())/2f;
    	 propLine_x=bg_x+163*scale;
    	 propColor_x=bg_x+319*scale;
    	 propBomb_x=bg_x+477*scale;
    	 prop_y=416*scale;
    	 level_y=195*scale;
    	 scoreBg_y=277*scale;
    	 score_y=330*scale;
    	 btn_play_x=(Splash.width-btn_play.getWidth())/2f;
    	 btn_y=555*scale;
    	 star_pos[0][0]=bg_x+166*scale;
    	 star_pos[0][1]=73*scale;
    	 star_pos[1][0]=bg_x+293*scale;
    	 star_pos[1][1]=27*scale;
    	 star_pos[2][0]=bg_x+438*scale;
    	 star_pos[2][1]=73*scale;
    	 btn_close_x=bg_x+568*scale;
    	 btn_close_y=99*scale;
    	 // curLevel is an index and is shown as curLevel+1, so the line unlocks at shown level 10,
    	 // colour at 20 and bomb at 30.
    	 int curLevel = LevelManager.getcurLevel();
    	 if (curLevel < 9) {
 			isPropLineLocked = true;
 		} else {
 			// A pending gift grants the count, preselects the power-up and blocks its touch.
 			// curUseCoin is not raised, so the gift is free. The flag is cleared and saved through
 			// setPropGiving so the gift is given once.
 			if (LevelManager.lineGiving) {
 				LevelManager.propLineNum = 1;
 				propLineSelected = true;
 				isCanPropLineTouch = false;
 				LevelManager.lineGiving = false;
 				LevelManager.setPropGiving();
 			}
 		}
 		if (curLevel < 19) {
 			isPropColorLocked = true;
 		} else {
 			if (LevelManager.colorGiving) {
 				LevelManager.propColorNum = 3;
 				propColorSelected = true;
 				isCanPropColorTouch = false;
 				LevelManager.colorGiving = false;
 				LevelManager.setPropGiving();
 			}
 		}
 		if (curLevel < 29) {
 			isPropBombLocked = true;
 		} else {
 			if (LevelManager.bombGiving) {
 				LevelManager.propBombNum = 3;
 				propBombSelected = true;
 				isCanPropBombTouch = false;
 				LevelManager.bombGiving = false;
 				LevelManager.setPropGiving();
 			}
 		}
    	 
    }
    /**
     * Fills the whole canvas with CLEAR mode, leaving transparent pixels wherever the background
     * bitmap does not cover.
     */
    public void clear(Canvas canvas){
		if (canvas != null) {
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			// 还原画笔到初始模式
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}
	}
    /**
     * Draw order sets the layers: background first, then text, power-ups, stars and buttons on
     * top.
     */
    public void dodraw(Canvas canvas)
    {
    	Log.e("---->", "draw");
    	if(canvas != null)
    	{
    		clear(canvas);
    		canvas.drawBitmap(bg, bg_x, bg_y, paint);
    		int level=LevelManager.getcurLevel();
    		// Centres the shown level number, then nudges it right by 5 layout pixels.
    		myFont.print((level+1)+"", (int) (Splash.width / 2f - myFont.getStrWidth((level+1)+"") / 2+5*scale), (int) level_y, canvas, null);
    		// A recorded score of 0 means the level has no score yet, so the question-mark box
    		// stands in for the score frame.
    		if(LevelManager.scoreRecord[level]==0)
    		{
    			canvas.drawBitmap(wenhao, (int) (Splash.width / 2f - wenhao.getWidth() / 2), scoreBg_y, paint);
    		}
    		else
    		{
    			// The score frame sits at 282 layout pixels, five below the placeholder's
    			// scoreBg_y of 277.
    			canvas.drawBitmap(scoreBg, (int) (Splash.width / 2f - scoreBg.getWidth() / 2), 282*scale, paint);
    			scoreFont.print(""+LevelManager.scoreRecord[level], (int)(Splash.width /2f- scoreFont.getStrWidth(""+ LevelManager.scoreRecord[level])/2), (int)score_y, canvas, null);
    		}
    		
    		// A locked power-up shows its dark icon, a lock badge and a padlock. An unlocked one
    		// shows its price beside a coin, its selection frame when chosen, and its count.
    		if(isPropLineLocked)
    		{
    			canvas.drawBitmap(propLine[1], propLine_x, prop_y, paint);
    			canvas.drawBitmap(propbgLocked, propLine_x+propLine[0].getWidth()*0.5f, prop_y+propLine[0].getHeight()*0.3f, paint);
    			canvas.drawBitmap(proplock, bg_x+140*scale, 504*scale, paint);
    		}
    		else
    		{
    			canvas.drawBitmap(propLine[0], propLine_x, prop_y, paint);
    			canvas.drawBitmap(coinbmp,  bg_x+138*scale, 498*scale, paint);
    			paint.setColor(Color.WHITE);
    			paint.setTextSize(30*scale);
    			// The drawn prices 600, 800 and 900 are the same amounts onTouchEvent adds to
    			// curUseCoin.
    			canvas.drawText("600", bg_x+145*scale +coinbmp.getWidth(), 530*scale, paint);
    			if(propLineSelected)
    			{
    				canvas.drawBitmap(propbgSelected,  bg_x+125*scale, 390*scale, paint);
    			}
    			// All three count badges are placed using the line icon's width and height, so
    			// they assume the icons share its size.
    			propdigit.initPosition(propLine_x+propLine[0].getWidth()*0.5f, prop_y+propLine[0].getHeight()*0.6f);
    			// The counts drawn, 1, 3 and 3, are the counts play writes to LevelManager for a
    			// selected power-up.
    			propdigit.drawSymbol(canvas,"1",paint);
    		}
    		if(isPropColorLocked)
    		{
    			canvas.drawBitmap(propColor[1],propColor_x, prop_y, paint);
    			canvas.drawBitmap(propbgLocked, propColor_x+propLine[0].getWidth()*0.5f, prop_y+propLine[0].getHeight()*0.3f, paint);
    			canvas.drawBitmap(proplock, bg_x+298*scale, 504*scale, paint);
    		}
    		else
    		{
    			canvas.drawBitmap(propColor[0], propColor_x, prop_y, paint);
    			canvas.drawBitmap(coinbmp,  bg_x+294*scale, 498*scale, paint);
    			paint.setColor(Color.WHITE);
    			paint.setTextSize(30*scale);
    			canvas.drawText("800", bg_x+306*scale +coinbmp.getWidth(), 530*scale, paint);
    			if(propColorSelected)
    			{
    				canvas.drawBitmap(propbgSelected,  bg_x+282*scale, 390*scale, paint);
    			}
    			propdigit.initPosition(propColor_x+propLine[0].getWidth()*0.5f, prop_y+propLine[0].getHeight()*0.6f);
    			propdigit.drawSymbol(canvas,"3",paint);
    		}
    		if(isPropBombLocked)
    		{
    			canvas.drawBitmap(propBomb[1],propBomb_x, prop_y, paint);
    			canvas.drawBitmap(propbgLocked, propBomb_x+propLine[0].getWidth()*0.5f, prop_y+propLine[0].getHeight()*0.3f, paint);
    			canvas.drawBitmap(proplock, bg_x+454*scale, 504*scale, paint);
    		}
    		else
    		{
    			canvas.drawBitmap(propBomb[0], propBomb_x, prop_y, paint);
    			canvas.drawBitmap(coinbmp,  bg_x+452*scale, 498*scale, paint);
    			paint.setColor(Color.WHITE);
    			paint.setTextSize(30*scale);
    			canvas.drawText("900", bg_x+463*scale +coinbmp.getWidth(), 530*scale, paint);
    			if(propBombSelected)
    			{
    				canvas.drawBitmap(propbgSelected,  bg_x+440*scale, 390*scale, paint);
    			}
    			propdigit.initPosition(propBomb_x+propLine[0].getWidth()*0.5f, prop_y+propLine[0].getHeight()*0.6f);
    			propdigit.drawSymbol(canvas,"3",paint);
    		}
    		// With 2 stars the loop draws i=1 and i=2, the left and middle stars; 0 draws none.
    		int num=LevelManager.starRecord[level];
    		for (int i = 1; i <=3; i++) {
    			if (num >= i) {
      				canvas.drawBitmap(star1[i-1], star_pos[i-1][0], star_pos[i-1][1], paint);
    			}
    		}
    		// A pressed button is enlarged 1.2 times across and 1.1 times down about its centre;
    		// save and restore keep the scale off later draws.
    		if(isPlayTouch)
    		{
    			canvas.save();
    			canvas.scale(1.2f, 1.1f, btn_play_x+btn_play.getWidth()/2, btn_y+btn_play.getHeight()/2);
    			canvas.drawBitmap(btn_play, btn_play_x, btn_y, paint);
    			canvas.restore();
    		}
    		else
    		{
    			canvas.drawBitmap(btn_play, btn_play_x, btn_y, paint);
    		}
    		if(isCloseTouch)
    		{
    			canvas.save();
    			canvas.scale(1.2f, 1.1f, btn_close_x+close.getWidth()/2, btn_close_y+close.getHeight()/2);
        		canvas.drawBitmap(close, btn_close_x, btn_close_y, paint);
        		canvas.restore();
    		}
    		else
    		{
    			canvas.drawBitmap(close, btn_close_x, btn_close_y, paint);
    		}
    	}
    }
    @Override
 	public boolean onTouchEvent(MotionEvent event) {
 		float eventX = event.getX();
 		float eventY = event.getY();
 		
 	// Targets are tested in the order play, close, line, colour, bomb, and the first hit wins.
 	// Locked or gifted power-ups are skipped here, so their release never matches.
 	if(event.getAction() == MotionEvent.ACTION_DOWN)
 		{
 			if (eventX > btn_play_x && eventX-btn_play_x < btn_play.getWidth() && eventY > btn_y
 					&& eventY-btn_y <  btn_play.getHeight()) {
 				isPlayTouch=true;
 				Splash.playSoundBtn();

 			}
 			 else if(eventX > btn_close_x && eventX-btn_close_x < close.getWidth() && eventY > btn_close_y
 					&& eventY-btn_close_y <  close.getHeight()) 
 			            {
 				         isCloseTouch=true;
 				         Splash.playSoundBtn();
 				
 			            }
 			else if (!isPropLineLocked&&isCanPropLineTouch&&(eventX > bg_x + scale * 127 && eventX < bg_x + scale * 127 + propbgSelected.getWidth()) && (eventY > scale * 391 && eventY < scale * 391 + propbgSelected.getHeight())) 
 			           {
 			        			isPropLineTouch=true;
 			        			Splash.playSoundBtn();
 			           }
 			
 			else if (!isPropColorLocked&&isCanPropColorTouch&&(eventX > bg_x + scale * 286 && eventX < bg_x + scale * 286 + propbgSelected.getWidth()) && (eventY > scale * 391 && eventY < scale * 391 + propbgSelected.getHeight()))
 			             {
 			        			isPropColorTouch=true; 
 			        			Splash.playSoundBtn();
 			             }
 			else if (!isPropBombLocked&&isCanPropBombTouch&&(eventX > bg_x + scale * 444 && eventX < bg_x + scale * 444 + propbgSelected.getWidth()) && (eventY > scale * 391 && eventY < scale * 391 + propbgSelected.getHeight())) 
 			              {
 			        			isPropBombTouch=true; 
 			        			Splash.playSoundBtn();
 			              }
 			// Redraws so a pressed button appears enlarged at once.
 			invalidate();
 		}
 		else if (event.getAction() == MotionEvent.ACTION_UP) {
 			// Play needs both the press and the release inside the button.
 			if (isPlayTouch&&eventX > btn_play_x && eventX-btn_play_x < btn_play.getWidth() && eventY > btn_y
 					&& eventY-btn_y <  btn_play.getHeight()) {
 				// Each count becomes the selected amount, -1 when locked, or 0 when unlocked but
 				// not chosen; at level index 12 with nothing chosen that is 0, -1, -1.
 				LevelManager.propLineNum=propLineSelected?1:(isPropLineLocked?-1:0);
 				LevelManager.propColorNum=propColorSelected?3:(isPropColorLocked?-1:0);
 				LevelManager.propBombNum=propBombSelected?3:(isPropBombLocked?-1:0);
 				LevelManager.savePropData();
 				// Coins are taken only here, so toggling power-ups before play costs nothing.
 				LevelManager.COIN-=curUseCoin;
 				LevelManager.saveCoin();
 				// Sends the Splash.GoGameView message and starts the game music.
 				splash.handler.sendEmptyMessage(Splash.GoGameView);
 				splash.playMusic(true, R.raw.gamemusic);
 				
 			}
 			 else if(isCloseTouch&&eventX > btn_close_x && eventX-btn_close_x < close.getWidth() && eventY > btn_close_y
 					&& eventY-btn_close_y <  close.getHeight()) 
 			           {
 				        // Closing from the level screen only dismisses the dialog and drops its
 				        // reference; from any other screen it sends GoLevelView instead.
 				        LevelViewN.goToGame=false;//此处关闭赋为false
 				        if(splash.menuView.curView.getClass()!=LevelViewN.class)
 				        {
 				        	         splash.handler.sendEmptyMessage(Splash.GoLevelView);
 				        }
 				        else
 				        {
 				        	        splash.gameDialog.dismiss();
	                                splash.gameDialog=null;
 				        }
 			           }
 			else if (isPropLineTouch&&(eventX > bg_x + scale * 127 && eventX < bg_x + scale * 127 + propbgSelected.getWidth()) && (eventY > scale * 391 && eventY < scale * 391 + propbgSelected.getHeight()))
 			   {
 				    // Buying needs COIN strictly above the running total plus the price. With 1500
 				    // coins and the line chosen (600), colour passes (1500 > 1400) and the total
 				    // becomes 1400. Bomb then fails (1500 > 2300 is false) and a toast is shown.
 				    if(!propLineSelected)
 				       {
 					                if(LevelManager.COIN>curUseCoin+600)
 					                {
 					                	        propLineSelected=!propLineSelected;
  					                            curUseCoin+=600;
 					                }
 					                else
 					                {
 					                	        splash.toastShow("Coin is not enought");
 					                }
 				          }
 				    else
 				          {
 				        	    // Deselecting returns the price to the running total, so
 				        	    // curUseCoin always equals the sum of the selected, non-gifted
 				        	    // prices.
 				        	    propLineSelected=!propLineSelected;
		                        curUseCoin-=600;
 				          }
 			   }
 			else if (isPropColorTouch&&(eventX > bg_x + scale * 286 && eventX < bg_x + scale * 286 + propbgSelected.getWidth()) && (eventY > scale * 391 && eventY < scale * 391 + propbgSelected.getHeight()))
 			    {
 				    if(!propColorSelected)
 				       {
 					             if(LevelManager.COIN>curUseCoin+800)
 					                {
 					                	        propColorSelected=!propColorSelected;
 					                	        curUseCoin+=800;
 					                }
 					             else
 					               {
 					            	        splash.toastShow("Coin is not enought");
 					               }
 				         }
 				    else
 				         {
 				        	       propColorSelected=!propColorSelected;  
                                   curUseCoin-=800;
 				         }
 			    }
 			else if (isPropBombTouch&&(eventX > bg_x + scale * 444 && eventX < bg_x + scale * 444 + propbgSelected.getWidth()) && (eventY > scale * 391 && eventY < scale * 391 + propbgSelected.getHeight()))
 			    {
 				  if(!propBombSelected)
 				     {
 					           if(LevelManager.COIN>curUseCoin+900)
 					             {
 					            	       propBombSelected=!propBombSelected;
 					            	       curUseCoin+=900; 
 					             }
 					           else
 					             {
 					        	       splash.toastShow("Coin is not enought");
 					             }
 				     }
 				else
 				         {
 					             propBombSelected=!propBombSelected;
 					             curUseCoin-=900;
 				         }
 			   }
 			// Every release clears all press flags, hit or miss, so a press dragged off its target
 			// does nothing.
 			invalidate();
 		// 重置按下标记
			isPropBombTouch=false;
			isPropLineTouch=false;
			isPropColorTouch=false;
 			isCloseTouch=false;
 			isPlayTouch=false;
 		}
 		// Returning true claims the gesture after ACTION_DOWN, which is what lets the matching
 		// ACTION_UP reach this view.
 		return true;
	}
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        Log.e("---->", "onDraw");
    // All painting goes through dodraw.
    dodraw(canvas);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
    	
        super.onDetachedFromWindow();
        Log.e("---------->", "onDetachedFromWindow");
        
        // Bitmaps are freed once the view leaves the window; it must not be drawn again
        // afterwards.
        cleanUp();
    }
    //回收资源内存
    public void cleanUp()
	{
    	 // Each bitmap is recycled and its field set to null to release its pixel memory.
    	 if (bg != null) {
 			bg.recycle();
 			bg = null;
 		}
    	 if (close != null) {
 			close.recycle();
 			close = null;
 		}
    	 if (scoreBg != null) {
 			scoreBg.recycle();
 			scoreBg = null;
 		}
    	 if (wenhao != null) {
  			wenhao.recycle();
  			wenhao = null;
  		}
    	 for(int i=0;i<3;i++)
    	 {
    		if(star1[i]!=null)
    		{
    			star1[i].recycle();
     			star1[i] = null;
    		}
    	 }
    	 propLine[0].recycle();
    	 propLine[0]=null;
    	 propLine[1].recycle();
    	 propLine[1]=null;
    	 propColor[0].recycle();
    	 propColor[0]=null;
    	 propColor[1].recycle();
    	 propColor[1]=null;
    	 propBomb[0].recycle();
    	 propBomb[0]=null;
    	 propBomb[1].recycle();
    	 propBomb[1]=null;
    	 proplock.recycle();
    	 proplock=null;
    	 propbgLocked.recycle();
    	 propbgLocked=null;
    	 coinbmp.recycle();
    	 coinbmp=null;
    	 propbgSelected.recycle();
    	 propbgSelected=null;
    	 // The fonts and the digit strip free their own resources through their cleanup methods.
    	 if (scoreFont != null) {
 			scoreFont.cleanUp();
 			scoreFont = null;
 		}
    	 if(propdigit!=null)
    	 {
    		 propdigit.clearRes();
    		 propdigit=null;
    	 }
    	 if (myFont != null) {
 			myFont.cleanUp();
 			myFont = null;
 		}
    	 btn_play.recycle();
    	 btn_play=null;
	}
	/**
	 * Must be called before a release lands on play, close or a power-up the player cannot afford,
	 * because those paths use splash.
	 */
	public void setSplash(Splash splash) {
		this.splash = splash;
	} 
}
