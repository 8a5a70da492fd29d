/*
 * Process-wide store of the gift list parsed from an XML feed, together with the clicked and
 * installed state of each gift. init loads the cached XML and the stored package-name lists, then
 * checkData either starts an AppWallXmlGetter thread or refreshes state from the package manager.
 * The thread fetches the XML and posts the result to the main thread. There notifyEnded reparses
 * it, starts icon and picture loads, rebuilds state, caches the XML, and notifies listeners and a
 * package-local broadcast carrying the unclicked count. mSwitchList holds uninstalled entries
 * whose icons are loaded and is rebuilt after each state change.
 */
package com.obsadex.appwall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obsadex.appwall.image.AppWallImageLoader;
import com.obsadex.appwall.util.AppWallPreferences;
import com.obsadex.appwall.util.GiftUtils;
import com.obsadex.appwall.util.OnAppWallListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppWallData {
	
	private AppWallParams mParams; 
	
	private Context context;
	
	private boolean isAdPictureCanLoaded;
	
	private AppWallUrl mAppWallUrl;
	
	private final List<GiftEntity> mData = new ArrayList<GiftEntity>();
	
	private final List<GiftEntity> mSwitchList = new ArrayList<GiftEntity>();
	
	private GiftShowEntity mNextShowGift;
	
	private boolean isRunning;
	
	private final List<AppWallDataListener> mListeners = new ArrayList<AppWallDataListener>();
	
	private AppBroadcastReceiver mReceiver;
	
	private final List<OnAppWallListener> mAppWallListeners = new ArrayList<OnAppWallListener>();
	
	private final List<String> mClickedPackageNames = new ArrayList<String>();
	private final List<String> mUpdatePackageNames = new ArrayList<String>();	
	
	private static final AppWallData instance = new AppWallData();
	public static final AppWallData getInstance(){
		return instance;
	}
	
	public void init(Context context, AppWallParams params) {
		// Only the first call takes effect; later calls, including their params, are ignored
		// because context stays set.
		if (this.context == null) {
			if (params != null) {
				mParams = params;
			} else {
				mParams = new AppWallParams();
			}
			
			this.context = context;
			
			isAdPictureCanLoaded = mParams.isAdPictureCanLoaded();
			File file = context.getExternalCacheDir();
	
			// getExternalCacheDir returns null when external storage is unavailable, so the same
			// path is built by hand.
			if (file == null) {
				file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/" + context.getPackageName() + "/cache/");
			}
			GiftUtils.IMAGE_CACHE_DIR = file.getAbsolutePath() + "/gift/";
			
			mAppWallUrl = GiftUtils.parseAppWallUrl(context);
			AppWallPreferences.getInstance().init(context);
			// The last fetched XML is parsed at once, so gifts are available before any network
			// reply.
			String cacheXml = AppWallPreferences.getInstance().getAppWallDataPreferenceValue();
			mData.clear();
			mData.addAll(GiftUtils.parseGiftXml(mAppWallUrl, cacheXml));
			
			String cachePackageStr = AppWallPreferences.getInstance().getClickedPackageNamesPreferenceValue();
			mClickedPackageNames.addAll(GiftUtils.parseClickedPackageNames(cachePackageStr));
			
			String updatePackageStr = AppWallPreferences.getInstance().getUpdatePackageNamesPreferenceValue();
			mUpdatePackageNames.addAll(GiftUtils.parseClickedPackageNames(updatePackageStr));
			// Must run before the switch list is built: when no fetch is started it updates
			// installed flags synchronously, and the loop below reads them.
			checkData();
			
			mSwitchList.clear();
			for (GiftEntity entity : mData) {
				if (!entity.isHasInstalled() && entity.isIconLoaded()) {
					mSwitchList.add(entity);
				}
			}
		}
	}
	
	/**
	 * Returns true only when a receiver is newly registered. Package add and remove broadcasts
	 * carry a package: URI, so the filter needs that data scheme to match them. It uses the
	 * context from init, so init must come first.
	 */
	public boolean registReceiver() {
		if (mReceiver == null) {
			mReceiver = new AppBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addDataScheme("package");
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			context.registerReceiver(mReceiver, intentFilter);
			return true;
		} else {
			return false;
		}
	}
	
	public void unregistReceiver() {
		if (mReceiver != null)  {
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	public GiftEntity getFirstAutoSkipGift() {
		// Only the first entry is examined; it is returned when auto-skip is on and it is neither
		// clicked nor installed.
		if (!mData.isEmpty() && mParams.isAutoSkip()) {
			int i = 0;
			for (; i < 1; i++) {
				GiftEntity entity = mData.get(i);
				if (!entity.isHasClicked() && !entity.isHasInstalled()) {
					return entity;
				}
			}	
		} 
		return null;
	}
	
	
	public int getTarget() {
		return mParams.getTarget();
	}
	
	public int getMaxCount() {
		return mParams.getMaxCount();
	}
	
	public GiftShowEntity getNextShowGift() {
		// Returns null when the network is required but absent, when there is no data, or when
		// every entry or the first entry is installed. Example: with A installed and B not, not
		// all are installed, but A is first, so the result is null.
		if (mParams.isNetEnabled() && !isNetworkConnected(context)) {
			return null;
		}
		if (mData.isEmpty()) {
			return null;
		} else {
			//如果全部安装完毕，就不弹了
			boolean isAllInstalled = true;
			for (GiftEntity gift : mData) {
				if (!gift.isHasInstalled()) {
					isAllInstalled = false;
				}
			}
			if (isAllInstalled) {
				return null;
			}
			// An unopened pending gift is reused after resetLoaded; otherwise the first entry is
			// wrapped anew.
			if (mNextShowGift != null && !mNextShowGift.isHasOpened()) {
				mNextShowGift.resetLoaded();
				return mNextShowGift;
			} else {
				if (mData.get(0).isHasInstalled()) {
					return null;
				}
				mNextShowGift = new GiftShowEntity(mData.get(0));
				return mNextShowGift;
			}
		}
	}
	
	public void setGiftShowCount(GiftEntity entity, int count) {
		entity.setShowCount(count);
		AppWallPreferences.getInstance().setGiftShowCountValue(entity.getPackageName(), count);
	}
	
	
	public void resetNextShowGift() {
		mNextShowGift = null;
	}
	
	
	public void checkData() {
		// Skipped while a fetch thread is running.
		if (!isRunning) {
			boolean isTimeAllowed = false;
			// Times are in milliseconds; with an interval of 3,600,000 and a last update two hours
			// ago, the difference of 7,200,000 exceeds it and a fetch starts.
			if (System.currentTimeMillis() - AppWallPreferences.getInstance().getLastUpdatePreferenceValue() > mParams.getUpdateInterval()) {
				isTimeAllowed = true;
			}
			if (mData.isEmpty() || isTimeAllowed) {
				loadDataFromNet();
			} else {
				checkClickedData();
			}
		}
	}	
	
	
	/**
	 * Every entry with the package is updated, not just the first; an unknown package changes
	 * nothing and notifies nobody. Listeners get onLoadEnded(true) even though nothing was
	 * fetched.
	 */
	public void doInstalledOperaion(String packageName, boolean hasInstalled) {
		boolean exist = false;
		for (GiftEntity entity: mData) {
			if (entity.getPackageName().equals(packageName)) {
				exist = true;
				entity.setHasInstalled(hasInstalled);
			}
		}
		if (exist) {
			mSwitchList.clear();
			for (GiftEntity entity : mData) {
				if (!entity.isHasInstalled() && entity.isIconLoaded()) {
					mSwitchList.add(entity);
				}
			}				
			for (AppWallDataListener l : mListeners) {
				if (l != null) {
					l.onLoadEnded(true);
				}
			}			
		}
	}
	
	/**
	 * Finds the first entry with that icon path; when none matches, null goes to the overload,
	 * which ignores it. iconPath must not be null.
	 */
	public void addSwitchData(String iconPath) {
		GiftEntity entity = null;
		for (GiftEntity giftEntity : mData) {
			if (iconPath.equals(giftEntity.getIconPath())) {
				entity = giftEntity;
				break;
			}
		}
		addSwitchData(entity);
	}
	
	/**
	 * Adds each entry at most once and never an installed one, marking its icon as loaded.
	 */
	public void addSwitchData(GiftEntity entity) {
		if (entity != null && !mSwitchList.contains(entity) && !entity.isHasInstalled()) {
			entity.setIconLoaded(true);
			mSwitchList.add(entity);
		}
	}
	
	
	public GiftEntity getFirstEntity() {
		return mData.isEmpty() ? null : mData.get(0);
	}
	
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this store.
	 */
	public List<GiftEntity> getSwitchList() {
		return mSwitchList;
	}
	
	public void loadDataFromNet() {
		// Listeners hear onLoadStarted on the caller's thread before the fetch thread starts.
		notifyStarted();
		AppWallXmlGetter getter = new AppWallXmlGetter();
		getter.start();
	}
	
	public void loadDataFromNetAuto() {
		if (mParams.isDownloadByClick()) {
			loadDataFromNet();
		}
	}
	
	public void loadAdPicture(GiftShowEntity entity) {
		if (isAdPictureCanLoaded) {
			AppWallImageLoader.load(entity);
		}
	}

	
	public class AppWallXmlGetter extends Thread {
		
		/**
		 * Bound to the main looper, so notifyEnded, which changes mData, runs on the main thread
		 * rather than on this worker.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void run() {
			isRunning = true;
			final String xml = GiftUtils.loadGiftXmlFromNet(mAppWallUrl);
			// An unchanged feed is passed to notifyEnded as null, so nothing is reparsed and
			// listeners get false.
			final boolean isSame = xml != null && xml.equals(AppWallPreferences.getInstance().getAppWallDataPreferenceValue());
			if (xml != null) {
				if (!isSame) {
					// A changed feed drops the pending gift, so the next getNextShowGift wraps the
					// new first entry.
					resetNextShowGift();
				}
				// Any successful fetch, changed or not, restarts the update interval that
				// checkData tests.
				AppWallPreferences.getInstance().setLastUpdatePreferenceValue(System.currentTimeMillis());
			} else {
				// the URL in use failed: from now on the list comes from the second URL
				AppWallPreferences.getInstance().setIsUseSecondUrlPreferenceValue(true);
			}
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					notifyEnded(isSame ? null : xml);					
				}
			});
			// Cleared right after posting, possibly before notifyEnded has run on the main thread.
			isRunning = false;
		}
		
		
	}
	
	public void notifyEnded(String xml) {
		// null means the fetch failed or the feed is unchanged; listeners and the broadcast still
		// run in both cases.
		if (xml != null) {
			mData.clear();
			mData.addAll(GiftUtils.parseGiftXml(mAppWallUrl, xml));
			for (GiftEntity entity : mData) {
				AppWallImageLoader.load(null, entity.getIconPath());
			}
			if (!mData.isEmpty()) {
				// Picture loading for the first entry uses a fresh GiftShowEntity that is not kept
				// as the pending gift.
				loadAdPicture(new GiftShowEntity(mData.iterator().next()));
			}
			// Clicked and installed flags must be recomputed before the switch list is rebuilt
			// from them.
			checkClickedData();
			
			mSwitchList.clear();
			for (GiftEntity entity : mData) {
				if (!entity.isHasInstalled() && entity.isIconLoaded()) {
					mSwitchList.add(entity);
				}
			}
		
			AppWallPreferences.getInstance().setAppWallDataPreferenceValue(xml);		
		}
		for (AppWallDataListener l : mListeners) {
			if (l != null) {
				l.onLoadEnded(xml != null);
			}
		}
		
		Intent intent=new Intent("popularize.newnum");
		// setPackage limits the broadcast to this app, and the count is sent as a string extra.
		intent.setPackage(context.getPackageName());
		intent.putExtra("newnum",getUnclickedCount()+"");
		context.sendBroadcast(intent);
	}
	
	
	public int getUnclickedCount() {
		int count;
		// Example: with A clicked, B installed and C neither, the count is 1; an empty list yields
		// a fixed 7 instead.
		if (mData.isEmpty()) {
			count = 7;
		} else {
			count = 0;
			for (GiftEntity entity : mData) {
				if (!entity.isHasClicked() && !entity.isHasInstalled()) {
					count++;
				}
			}
		}
		return count;
	}

	
	private void checkClickedData() {
		PackageManager manager = context.getPackageManager();
		boolean saveUpdatePackageNames = false;
		for (GiftEntity entity : mData) {
			// The clicked flag comes from the stored package names, and the installed flag from a
			// PackageManager query on each pass.
			entity.setHasClicked(mClickedPackageNames.contains(entity.getPackageName()));
			entity.setHasInstalled(GiftUtils.hasInstalled(manager, entity.getPackageName()));
			AppWallPreferences.getInstance().getGiftShowCountValue(entity.getPackageName());
			// A package that is both clicked and installed is reported as a which_app_install
			// event once; mUpdatePackageNames is persisted, so the package is not reported again
			// after a restart. The list position is 1-based, so index 0 gives "1".
			if (entity.isHasClicked() && entity.isHasInstalled() && !mUpdatePackageNames.contains(entity.getPackageName())) {
				mUpdatePackageNames.add(entity.getPackageName());
				saveUpdatePackageNames = true;
				String listPosition = String.valueOf(entity.getIndex() + 1);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Appinstall",  entity.getTitle());
				map.put("ListArray", listPosition);
				MobclickAgent.onEvent(context, "which_app_install", map);	
			}
		}
		// The update list is written back only when a new package was added.
		if (saveUpdatePackageNames) {
			String updatePackageStr = GiftUtils.createClickedPackageNamesString(mUpdatePackageNames);
			AppWallPreferences.getInstance().setUpdatePackageNamesPreferenceValue(updatePackageStr);
		}
		notifyClicked();
	}
	
	public void addClickedPackageName(String packageName) {
		// The stored show count is set to the maximum on every call, even for a package already
		// recorded.
		AppWallPreferences.getInstance().setGiftShowCountValue(packageName, mParams.getMaxCount());
		if (!mClickedPackageNames.contains(packageName)) {
			mClickedPackageNames.add(packageName);
			String cachePackageStr = GiftUtils.createClickedPackageNamesString(mClickedPackageNames);
			AppWallPreferences.getInstance().setClickedPackageNamesPreferenceValue(cachePackageStr);
			checkClickedData();
		}
	}
	
	public List<GiftEntity> getUninstalledData() {
		List<GiftEntity> result = new ArrayList<GiftEntity>();
		for (GiftEntity entity : mData) {
			if (!entity.isHasInstalled()) {
				result.add(entity);
			}
		}
		return result;
	}
	
	/**
	 * Unlike mSwitchList, which relies on the icon-loaded flag, this checks that the icon file
	 * exists on disk and is non-empty.
	 */
	public List<GiftEntity> getSwitchData() {
		List<GiftEntity> result = new ArrayList<GiftEntity>();
		File file;
		for (GiftEntity entity : mData) {
			if (!entity.isHasInstalled()) {
				file = new File(GiftUtils.getImagePath(entity.getIconPath()));
				if (file.exists() && file.length() > 0) {
					result.add(entity);
				}
			}
		}
		return result;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public boolean hasData() {
		return !mData.isEmpty();
	}
	
	public void notifyStarted() {
		for (AppWallDataListener l : mListeners) {
			if (l != null) {
				l.onLoadStarted();
			}
		}
		
		Intent intent=new Intent("popularize.newnum");
		intent.setPackage(context.getPackageName());
		intent.putExtra("newnum",getUnclickedCount()+"");
		context.sendBroadcast(intent);
	}
	
	public void notifyClicked() {
		for (AppWallDataListener l : mListeners) {
			if (l != null) {
				l.onClickEnded();
			}
		}
		
		Intent intent=new Intent("popularize.newnum");
		intent.setPackage(context.getPackageName());
		intent.putExtra("newnum",getUnclickedCount()+"");
		context.sendBroadcast(intent);
	}
	
	public void addAppWallDataListener(AppWallDataListener l) {
		// Duplicates are ignored; the notify loops skip null entries.
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}
	
	public void removeAppWallDataListener(AppWallDataListener l) {
		mListeners.remove(l);
	}

	/**
	 * Returns false for a null context or when there is no active network.
	 */
	public boolean isNetworkConnected(Context context) {  
		if (context != null) {  
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
			if (mNetworkInfo != null) {  
				return mNetworkInfo.isAvailable();  
			}  
		}  
		return false;  
	} 
	
	public void notifyActivityResume() {
		for (OnAppWallListener listener : mAppWallListeners) {
			if (listener != null) {
				listener.onResume();
			}
		}
	}
	
	public void notifyActivityStart() {
		for (OnAppWallListener listener : mAppWallListeners) {
			if (listener != null) {
				listener.onStart();
			}
		}
	}
	
	public void notifyActivityPause() {
		for (OnAppWallListener listener : mAppWallListeners) {
			if (listener != null) {
				listener.onPause();
			}
		}
	}
	
	public void notifyActivityStop() {
		for (OnAppWallListener listener : mAppWallListeners) {
			if (listener != null) {
				listener.onStop();
			}
		}
	}
	
	public void addAppWallListener(OnAppWallListener l) {
		if (!mAppWallListeners.contains(l)) {
			mAppWallListeners.add(l);
		}
	}
	
	public void removeAppWallListener(OnAppWallListener l) {
		mAppWallListeners.remove(l);
	}
	

	/**
	 * onLoadEnded gets true when new XML was applied or an install state changed, and false when
	 * the fetch failed or the feed was unchanged; onClickEnded follows each recomputation of
	 * clicked and installed flags.
	 */
	public interface AppWallDataListener {
		
		public void onLoadStarted();
		
		public void onLoadEnded(boolean hasChanged);
		
		public void onClickEnded();
		
	}
}
