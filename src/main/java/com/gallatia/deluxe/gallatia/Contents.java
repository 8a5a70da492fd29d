/*
 * Holds sound-pool ids and a few global game settings shared across classes.
 */
package com.gallatia.deluxe.gallatia;

public class Contents {

	/**
	 * Sound ids index the sound pool and run from 0 to 18 with 6 unused, so NUM_SOUNDS of 19 has
	 * to stay above the highest id.
	 */
	public final static int SOUND_WON = 0;
	public final static int SOUND_LOST = 1;
	public final static int SOUND_LAUNCH = 2;
	public final static int SOUND_spl = 3;
	public final static int SOUND_PERFECT = 4;
	public final static int SOUND_GREAT = 5;
	public final static int SOUND_EXCELLENT = 7;
	public final static int SOUND_STAR1 = 8;
	public final static int SOUND_STAR2 = 12;
	public final static int SOUND_STAR3 = 13;
	public final static int SOUND_WHIP = 9;
		
	public final static int SOUND_BTN = 15;
	public final static int SOUND_READY = 14;
	//cat
	public final static int SOUND_CAT = 17;
	public final static int SOUND_nice = 16;
	public final static int Sound_Jump = 11;
	public final static int Sound_LIGHT = 10;
	public final static int SOUND_GOTONG = 18;
	
	/**
	 * Mutable statics that every class shares; isBlind is handed to the bug bubble effect each
	 * time it paints.
	 */
	public static int playTime = 0;  	//游戏时间
	public static boolean isBlind =false; 	//免疫bug粘贴
	
	/** 用户首选项键 为了关联，只用于level */
    public final static String PREFS_LEVEL_KEY_NAME = "level";
    public final static String PREFS_MAX_LEVEL_KEY_NAME = "Max_level";
    //songs
  	public static boolean musicOn = true;  //背景音乐设置

	//声音池中 声音量
	public final static int NUM_SOUNDS = 19;

}
