/*
 * Static entry points that wrap the AppWallData singleton. init hands that singleton the
 * application context once. Every other call goes through getNextShowGift, which can return null,
 * so each method does nothing in that case. IntentActivity uses the configured target to pick how
 * the wall opens: 0 opens GiftActivity directly, 1 shows a dialog for the next gift, and any other
 * value shows the loaded gift and opens GiftActivity when it closes.
 */
package com.obsadex.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsadex.appwall.dialog.AppWallDialog;
import com.obsadex.appwall.util.OnAppWallListener;
import com.obsadex.appwall.util.OnGiftListener;

public class AppWallConfig {

	/**
	 * 初始化推广墙数据
	 * @param context
	 */
	public static void init(Context context) {
		// Only the application context is passed on, so the singleton never holds an Activity;
		// AppWallData ignores every init after the first.
		AppWallData.getInstance().init(context.getApplicationContext(), null);
	}
	
	/**
	 * 初始化推广墙数据
	 * @param context
	 * @param params 传递的配置参数对象 {@link AppWallParams}
	 */
	public static void init(Context context, AppWallParams params) {
		AppWallData.getInstance().init(context.getApplicationContext(), params);
	}
	
	/**
	 * 判断是否有已加载的Gift对象可以展示
	 * @return
	 */
	public static boolean isEntityLoaded() {
		GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			return entity.isHasLoaded();
		}
		return false;
	}
	
	/**
	 * 加载Gift对象
	 */
	public static void loadGiftEntity() {
		GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			AppWallData.getInstance().loadAdPicture(entity);
		}
	}
	
	/**
	 * 加载并显示Gift对象
	 * @param context
	 */
	public static void showGiftEntity(Context context) {
		GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			entity.show(context);
		}
	}
	
	/**
	 * 显示已加载好的Gift对象，如果没有加载会异步加载并显示Gift
	 * @param context
	 */
	public static void showGiftEntityAsync(final Context context) {
		final GiftShowEntity entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			if (entity.isHasLoaded()) {
				entity.show(context);
			} else {
				// The listener is set before loading starts so that the load callback can show the
				// gift; when the params disable ad pictures, loadAdPicture does nothing and the
				// gift is never shown.
				entity.setOnGiftListener(new OnGiftListener() {
					
					@Override
					public void onGiftLoaded() {
						entity.show(context);
					}
				});
				AppWallData.getInstance().loadAdPicture(entity);
			}
		} 
	}
	
	/**
	 * 获取待显示的应用的数量
	 * @param context
	 * @return
	 */
	public static String getTitleNum(Context context) {
		return String.valueOf(AppWallData.getInstance().getUnclickedCount());
	}

	/**
	 * 跳转推广墙
	 * @param activity
	 */
	public static void IntentActivity(final Activity activity) {
		int target = AppWallData.getInstance().getTarget();
		if (target == 0) {
			skipGiftActivity(activity);
		} else {
			GiftShowEntity entity =  AppWallData.getInstance().getNextShowGift();
			// Falls back to GiftActivity when there is no gift or its show count has reached the
			// configured maximum.
			if (entity == null || entity.getEntity().getShowCount() >= AppWallData.getInstance().getMaxCount()) {
				skipGiftActivity(activity);
			} else {
				if (target == 1) {
					// Marking the gift opened makes getNextShowGift build a new GiftShowEntity
					// next time instead of handing back this one.
					entity.setOpened();
					AppWallDialog.showDialog(activity, entity.getEntity());
				} else if (!entity.isHasLoaded()) {
					AppWallData.getInstance().loadAdPicture(entity);
					skipGiftActivity(activity);
				} else {
					entity.setOnGiftListener(new OnGiftListener() {
						@Override
						public void onGiftClosed() {
							skipGiftActivity(activity);
						}
					});
					entity.show(activity);
				}
			}
		}
	}
		
	/**
	 * 跳转推广墙
	 * @param activity
	 */
	public static void skipActivity(Activity activity) {
			IntentActivity(activity);
	}
	
	/**
	 * 跳转推广墙
	 * @param context
	 */
    public static void skipGiftActivity(Context context) {
		Intent intent = new Intent(context, GiftActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise Android throws.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
    /**
     * 在Activity的onDestory中调用
     */
	public static void onDestory(){
		AppWallDialog.dismissAll();
	}
	
	/**
	 * 添加AppWall的监听方法
	 * @param l
	 */
	public static void addAppWallListener(OnAppWallListener l) {
		AppWallData.getInstance().addAppWallListener(l);
	}
	
	/**
	 * 删除AppWall的监听方法
	 * @param l
	 */
	public static void removeAppWallListener(OnAppWallListener l) {
		AppWallData.getInstance().removeAppWallListener(l);
	}
}
