/*
 * Loads bubble layouts from text assets, nine levels per file, into grids of bytes. It also tracks
 * the play state of one level: bubbles left, bubbles collected, score and stars. Static fields
 * hold progress shared by all instances: the current and highest level, star and score records,
 * coins and props. These are saved to and loaded from GameConfig as ints, booleans or comma-joined
 * strings. The constructor sets the level and loads the page that holds it, and getCurrentLevel
 * reloads whenever the current level is not in the loaded map.
 */
package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LevelManager {

	public static final int MAX_LEVEL_NUM = 130; // 关卡数
	public static int colnum = 11; //某一行的最多bubble数
	public static int rownum = 99; //（矩阵）的总行数
	public static int bubbleSize = 24; //泡泡的大小
	public static int bubbleStartX = 187;
	public static int bubbleStartY = 44;
	public static int rowDistance = 21;
	/**
	 * Static, so every instance and the static isNextLevelOpen read the same level.
	 */
	private static int currentLevel; //当前游戏的游戏等级，0至129
	public static int curMaxLevel = 0;//游戏当前已玩到的最大关卡
	/**
	 * Keys are level indices as decimal strings; load clears it, so it only holds the page loaded
	 * last.
	 */
	private Map<String, byte[][]> lvlsMap = new HashMap<String, byte[][]>();
	private Context mContext;
	private final int PAGE_SIZE_OF_LEVEL = 9;//每个txt存9个关卡
	/**
	 * Set by getLevelFileName and read by parse to number the keys, so the file name must be
	 * computed before parsing.
	 */
	private int page;
	/**
	 * Two line separators in a row, that is, the blank line that separates levels inside a file.
	 */
	public final String LINE_SEPARATOR2 = System.getProperty("line.separator")
			+ System.getProperty("line.separator");
	// 每个关卡杀出所有泡泡需要搜集的泡泡数
	int collectBubblesTotal = 0;
	// 每个关卡中给用户的泡泡个数
	int[] levelBubbleNum = {20,20,20,20,20,20,20,20,20,
			20,20,20,20,20,30,30,30,30,30,30,30,30,30,30,40,50,60,40,40,40,40,40,40,
			50,40,50,40,50,50,50,60,60,50,70,50,50,50,50,50,50,50,60,50,50,50,50,50,
			50,50,50,50,50,50,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,
			70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,100,120,100,80,100,
			100,70,50,80,100,80,120,100,100,100,100,120,100,120,100,100,90,100,90,70,
			120,120,80,110,100,100,100
			};
	// 玩当前关卡已收集了的泡泡个数
	int curCollectNum = 0;
	// 玩当前关卡剩余的泡泡个数
	int curUseBubbleNum = 30;
	// 现在获得的分数
	int score = 0;
	int targetScore = 0;
	public int curStar = 0;
	public int isShowBugBubble = 0;
	public static int[] starCoins = {0,50,100,200};
	public LevelManager(Context context, int level) {
		rownum = 99;
		colnum = 11;
		currentLevel = level;
		mContext = context;
		// 读取关卡
		load();
		// levelBubbleNum is indexed by level number, so level must lie within the array.
		curUseBubbleNum = levelBubbleNum[currentLevel];
	}
	
	// 状态保存和恢复
	/***************************************************/
	public void saveState(Bundle map) {
		map.putInt("LevelManager-currentLevel", currentLevel);
	}

	public void restoreState(Bundle map) {
		currentLevel = map.getInt("LevelManager-currentLevel");
	}
	/***************************************************/

	// 获取当前关卡存放的文件名
	private String getLevelFileName(int level) {
		// Maps levels to pages of nine. For level 0: 1/9+1 = 1. For level 8: 9/9+1 = 2, but the
		// remainder is 0, so it becomes 1. For level 9: 10/9+1 = 2.
		page = (level + 1) / PAGE_SIZE_OF_LEVEL + 1;
		if ((level + 1) % PAGE_SIZE_OF_LEVEL == 0) {
			--page;
		}
		Log.e("lv page ", "lvl2/" + page + ".txt");
		return "lvl2/" + page + ".txt";
	}

	// 读取关卡
	private void load() {
		lvlsMap.clear();
		try {
			AssetManager am = mContext.getAssets();
			InputStream in = am.open(getLevelFileName(currentLevel));
			// available() is taken as the whole asset length, and readFully then reads exactly
			// that many bytes.
			int size = in.available();
			// Read the entire asset into a local byte buffer.
			byte[] levels = new byte[size];
			new DataInputStream(in).readFully(levels);
			in.close();
			parse(levels);
		} catch (IOException e) {
			// I/O errors are rethrown unchecked, so a missing page file ends the caller with a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	// 转化关卡
	private void parse(byte[] levels) {
		// Decoded with the platform default charset; carriage returns are dropped so only "\n"
		// line breaks remain.
		String strAll = (new String(levels)).replaceAll("\r", "");
		int index = strAll.indexOf(LINE_SEPARATOR2);
		// A file holding one level and no blank line still yields one block, while a blank or
		// whitespace-only file yields none.
		if (index == -1 && strAll.trim().length() != 0) {
			index = strAll.length();
		}
		int i = 0;
		String strLevel;
		String key;

		// 循环遍历该文件，保存
		while (index != -1) {
			strLevel = strAll.substring(0, index).trim();
			// Key is the first level of the page plus the block's position, e.g. page 2, third
			// block gives 9 + 2 = 11.
			key = ((page - 1) * PAGE_SIZE_OF_LEVEL + i++) + "";
			lvlsMap.put(key, getLevel(strLevel));

			// The cut starts at the separator, and trim removes it before the next search.
			strAll = strAll.substring(index).trim();
			if (strAll.length() == 0) {
				index = -1;
			} else {
				index = strAll.indexOf(LINE_SEPARATOR2);
				if (index == -1) {
					index = strAll.length();
				}
			}
		}

		// 当所有关卡的读取完毕时
		if (currentLevel >= MAX_LEVEL_NUM) {
			currentLevel = 0; // rewind to the first level
		}
	}

	// 获取单个关卡
	private byte[][] getLevel(String strLevel) {
		// Indexed [column][row]; every cell starts at -1, which marks an empty slot.
		byte[][] temp = new byte[colnum][rownum];
		int k1, k2;
		for(k1 = 0; k1 < rownum; k1++) { //初始化的根本不是关卡文件里面的数量
			for(k2 = 0; k2 < colnum; k2++) { //所以不是每行都按照number循环
				temp[k2][k1] = -1;
			}
		}
		k1 = 0;
		k2 = 0;
		// Digits give 0–9 and '-' gives -1. Characters from 'a' up give 10 and above, and 'A' to
		// just below 'a' gives 20 and above. Other characters below 'A', such as spaces and
		// newlines, fill no cell.
		for(int i = 0; i < strLevel.length(); i++) {
			if(strLevel.charAt(i) >= '0' && strLevel.charAt(i) <= '9') {
				temp[k1][k2] = (byte) (strLevel.charAt(i) - '0');
				k1++;
			} else if(strLevel.charAt(i) == '-') {
				temp[k1][k2] = -1;
				k1++;
			} else if(strLevel.charAt(i) >= 'a') {
				temp[k1][k2] = (byte) (strLevel.charAt(i) - 'a' + 10);
				k1++;
			} else if(strLevel.charAt(i) >= 'A') {
				temp[k1][k2] = (byte) (strLevel.charAt(i) - 'A' + 20);
				k1++;
			}if(k1 == colnum){
				k2++;
				// Text after the last row is ignored.
				if(k2 == rownum)
					break;
				k1 = k2 % 2; //维护好奇偶行的偏移
			}
		}
		
		return temp;
	}

	// 获取游戏状态，画关卡
	public byte[][] getCurrentLevel() {
		// Reloads when the level lies on another page, e.g. after goToNextLevel moves from 8 to 9.
		if (lvlsMap == null || !lvlsMap.containsKey("" + currentLevel)){
			load();
		}
		return (currentLevel < MAX_LEVEL_NUM) ? lvlsMap.get(String
				.valueOf(currentLevel)) : null;
	}

	// 重新开始游戏
	public void restartLevel() {
		curCollectNum = 0;
		curUseBubbleNum = levelBubbleNum[currentLevel];
		score = 0;
		curStar = 0;
	}

	// 玩过本关进入下一关
	public void goToNextLevel() {
		currentLevel++;
		// The maximum is updated before the wrap, so finishing the last level stores
		// MAX_LEVEL_NUM.
		if (curMaxLevel <= currentLevel) {
			curMaxLevel = currentLevel;
			GameConfig.getInstance().put("Max_level", curMaxLevel);
		}
		if (currentLevel >= MAX_LEVEL_NUM) {
			currentLevel = 0; // rewind to the first level
		}
		GameConfig.getInstance().put("level", currentLevel);

		// Runs after the wrap, so the bubble count comes from the new, valid index.
		restartLevel();
	}

	// 进入第一关
	public void goToFirstLevel() {
		currentLevel = 0;
	}

	// 获取关卡索引
	public int getLevelIndex() {
		return currentLevel;
	}

	// 获得用户当前游戏的关卡
	public static int getcurLevel() {
		// Returns the persisted level, not the in-memory currentLevel.
		return GameConfig.getInstance().get("level", 0);
	}
	
	// 设置游戏需要收集的泡泡数
	public void setCollectNum(int collectBubblesNum) {
		this.collectBubblesTotal = collectBubblesNum;
	}
	
	// 获取游戏需要收集的泡泡数
	public int getCollectNum() {
		return this.collectBubblesTotal;
	}
	
	// 获取游戏当前收集了的泡泡数
	public int getCurCollectNum() {
		return this.curCollectNum;
	}
	
	// 游戏收集的泡泡数+1
	public void addCurCollectNum() {
		this.curCollectNum++;
	}
	
	// 游戏现在收集的泡泡数是否可以进入下一关
	public boolean isCollecFinish() {
		// With a total of 0 the level counts as finished at once.
		return curCollectNum >= collectBubblesTotal;
	}
	
	// 游戏现在的泡泡数目是否已经用完玩
	public boolean isGameLose() {
		return curUseBubbleNum <= 0;
	}
	
	// 获取现在的泡泡数目
	public int getCurUseBubbleNum() {
		return this.curUseBubbleNum;
	}
	
	// 碰到虫子泡泡时扣除3个泡泡
	public void setCollisionBugBubble() {
		// Clamped at 0 so isGameLose reports the loss; isShowBugBubble counts bug hits.
		curUseBubbleNum -= 3;
		if(curUseBubbleNum < 0)
			curUseBubbleNum = 0;
		isShowBugBubble++;
	}
	
	
	// 设置现在的泡泡数目
	public void setUseBubble(int useBubbleNum) {
		this.curUseBubbleNum = useBubbleNum;
	}
	
	// 使用一个泡泡
	public void useBubble() {
		// Not clamped; isGameLose treats any value at or below 0 as lost.
		this.curUseBubbleNum -= 1;
	}
	
	// 获取当前得到的游戏分数
	public int getScore(){
		return this.score;
	}
	
	// 增加当前得到的游戏分数
	public void addScore(int score){
		this.score += score;
	}
	
	// 获取当前关卡的最高分
	public int getCurLevelMaxScore() {
		// Holds the best score saved by saveScoreData or loaded by getLevelData.
		return scoreRecord[currentLevel];
	}
	// 保存当前游戏得到的星星
	public static int[] starRecord = new int[MAX_LEVEL_NUM];
	public static int[] scoreRecord = new int[MAX_LEVEL_NUM];
	/**
	 * Stars are recomputed first, then all entries are stored as one string such as "0,3,2,…".
	 */
	public void saveStarData(){
		setLevelStar();
		String starStr = "";
		for(int i = 0; i < starRecord.length - 1; i++) {
			starStr += starRecord[i] + ",";
		}
		starStr += starRecord[starRecord.length - 1];
		GameConfig.getInstance().put("starrecord", starStr);
	}
	public void saveScoreData() {
		// Only a higher score replaces the record.
		if(score > scoreRecord[currentLevel])
			scoreRecord[currentLevel] = score;
		String scoreStr = "";
		for(int i = 0; i < scoreRecord.length - 1; i++) {
			scoreStr += scoreRecord[i] + ",";
		}
		scoreStr += scoreRecord[scoreRecord.length - 1];
		GameConfig.getInstance().put("scorerecord", scoreStr);
	}
	
	// 根据目标分数计算当前关卡的星星
	public void setLevelStar() {
		// For a target of 1000: 2800 or more gives 3 stars, 2000 gives 2, 1500 gives 1, and less
		// gives 0.
		if(score >= targetScore * 2.8F) {
			curStar = 3;
		}else if(score >= targetScore * 2){
			curStar = 2;
		}else if(score >= targetScore * 1.5F){
			curStar = 1;
		}else
			curStar = 0;
			
		// The record is only ever raised.
		if(starRecord[currentLevel] < curStar)
			starRecord[currentLevel] = curStar;
	}
	public int getCurStar(){
		return curStar;
	}
	
	public static void getLevelData() {
		String starStr = GameConfig.getInstance().get("starrecord", "");
		String scoreStr = GameConfig.getInstance().get("scorerecord", "");
		// Loads only when both strings were saved; the length of the star list sets how many score
		// entries are read too.
		if(!"".equals(starStr) && !"".equals(scoreStr)) {
			String[] starStrN = starStr.split(",");
			String[] scoreStrN = scoreStr.split(",");
			int len = starStrN.length;
			for(int i = 0; i < len; i++) {
				starRecord[i] = Integer.parseInt(starStrN[i]);
				scoreRecord[i] = Integer.parseInt(scoreStrN[i]);
			}
		}
	}
	
	// 获取游戏星星数
	public static int[] getStarData(){
		String starStr = GameConfig.getInstance().get("starrecord", "");
		String[] starStrN = starStr.split(",");
		int len = starStrN.length;
		// A local array that hides the static starRecord; the static field is left unchanged.
		int[] starRecord = new int[len];
		for(int i = 0; i < len; i++) {
			starRecord[i] = Integer.parseInt(starStrN[i]);
		}
		return starRecord;
	}
	
	// 获取用户已经玩到了的最大关卡
	public static void getCurMaxLevel() {
		// Returns nothing; it loads the saved maximum into the static field.
		curMaxLevel = GameConfig.getInstance().get("Max_level", 0);
	}
		
	// 保存最大游戏关卡
	public void saveCurMaxLevel() {
		// Marks the following level as reached.
		if (currentLevel+1 > curMaxLevel) {
			curMaxLevel = currentLevel + 1;
			GameConfig.getInstance().put("Max_level", curMaxLevel);
		}
	}
	
	/************************************************************************/
	/*                     游戏金币                                           */
	/************************************************************************/
	// 存储金币
	public static int COIN = 0;
	
	// 存储金币
	public static void saveCoin() {
		GameConfig.getInstance().put("GameCoin", COIN);
	}
	
	/************************************************************************/
	/*                     游戏道具                                           */
	/************************************************************************/

	public static int propLineNum = -1;
	public static int propColorNum = -1;
	public static int propBombNum = -1;
	public static int sendFlag = 1;
	/*************送道具**************/
	public static void sendProp() {
		// sendFlag picks which prop is topped up to 3. If bomb or color is -1, the flag drops one
		// step and the method recurses, and case 1 ends the chain. E.g. flag 3 with bomb -1 and
		// color 2 sets flag 2 and color 3. Changes to the flag persist.
		switch(sendFlag) {
		case 1:
			if(propLineNum > -1)
				propLineNum = 3;
			break;
		case 2:
			if(propColorNum > -1)
				propColorNum = 3;
			else {
				sendFlag = 1;
				sendProp();
			}
			break;
		case 3:
			if(propBombNum > -1)
				propBombNum = 3;
			else {
			    sendFlag = 2;
			    sendProp();
			}
			break;
		}
	}
	
	public static void savePlayTime() {
		GameConfig.getInstance().put("playTime", Contents.playTime);
	}
	
	/*************道具保存**************/
	public static void savePropData() {
		// Keys must match the spelling read back in getPropData.
		GameConfig.getInstance().put("PorpLine", propLineNum);
		GameConfig.getInstance().put("PorpColor", propColorNum);
		GameConfig.getInstance().put("PorpBomb", propBombNum);
		GameConfig.getInstance().put("sendflag", sendFlag);
	}
	
	/*************道具获得**************/
	public static void getPropData() {
		propLineNum = GameConfig.getInstance().get("PorpLine", -1);
		propColorNum = GameConfig.getInstance().get("PorpColor", -1);
		propBombNum = GameConfig.getInstance().get("PorpBomb", -1);
		sendFlag = GameConfig.getInstance().get("sendflag", 1);
	}
	
	// 查询商店道具
	public static boolean lineGiving = true;
	public static boolean colorGiving = true;
	public static boolean bombGiving = true;
	public static void getPropGiving() {
		lineGiving = GameConfig.getInstance().get("lineGiving", true);
		colorGiving = GameConfig.getInstance().get("colorGiving", true);
		bombGiving = GameConfig.getInstance().get("bombGiving", true);
	}
	
	// 设置商店道具
	public static void setPropGiving() {
		GameConfig.getInstance().put("lineGiving", lineGiving);
		GameConfig.getInstance().put("colorGiving", colorGiving);
		GameConfig.getInstance().put("bombGiving", bombGiving);
	}
	
	
	// 读取金币
	public static void getCoin() {
		COIN = GameConfig.getInstance().get("GameCoin", 0);
	}

	
	// 下一关是否已开放
	public static boolean isNextLevelOpen() {
		// True while the current level lies below the highest reached.
		return currentLevel < curMaxLevel;
	}
	
	/*************获取道具数据**************/
	// 获取Line道具数据
	public int getPropLineNum() {
		return propLineNum;
	}
	
	// 设置道具数据
	public void setPropLineNum(int propLineNum) {
		// Instance setters write static fields, so the change is seen by every instance.
		LevelManager.propLineNum = propLineNum;
	}
	
	/*************获取道具数据**************/
	// 获取Color道具数据
	public int getPropColorNum() {
		return propColorNum;
	}

	// 设置道具数据
	public void setPropColorNum(int propColorNum) {
		LevelManager.propColorNum = propColorNum;
	}

	/*************获取道具数据**************/
	// 获取Bomb道具数据
	public int getPropBombNum() {
		return propBombNum;
	}
	
	// 设置道具数据
	public void setPropBombNum(int propBombNum) {
		LevelManager.propBombNum = propBombNum;
	}
	
	/*************获取下一关卡目标分数**************/
	public int getTargetScore() {
		return targetScore;
	}
	
	// 设置下一关卡目标分数
	public void setTargetScore(int targetScore) {
		this.targetScore = targetScore;
	}
}
