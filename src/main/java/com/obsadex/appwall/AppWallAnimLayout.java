/*
 * Two-page flipper card that rotates app-wall gift entries. The constructor reads layout
 * attributes, inflates the item layout twice and wraps each page in a ViewHolder whose root id is
 * 0 or 1. Switching is driven by MSG_SWITCH messages: the handler reschedules itself, asks
 * getNextGift for an entry from AppWallData's shared switch list according to switchMode, fills
 * the hidden page and flips to it. Attaching or becoming visible starts the task, while detaching
 * or hiding stops it and records the pause so a resume waits only the remaining time. Touching a
 * page shows a progress dialog, then opens GiftActivity and the entry's store page.
 */
package com.obsadex.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obsadex.appwall.dialog.AppWallProgressDialog;
import com.obsadex.appwall.image.AppWallImageLoader;
import com.obsadex.appwall.util.GiftUtils;
import com.obsadex.appwall.util.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Container with animation to show AppWall card
 *
 */
public class AppWallAnimLayout extends ViewFlipper implements AppWallData.AppWallDataListener {
	
	private static final int MSG_SWITCH = 0;
	/**
	 * These values match the integers of the animStyle layout attribute read in the constructor.
	 */
	public static final int ANIM_RIGHT_TO_LEFT = 0;
	public static final int ANIM_BOTTOM_TO_UP = 1;
	public static final int ANIM_FLIP_CLOCKWISE = 2;
	
	/**
	 * Only IMAGE_MODE_IMAGE lets startTask switch; in icon mode the card is cleared to its
	 * defaults instead.
	 */
	public static final int IMAGE_MODE_ICON = 0;
	public static final int IMAGE_MODE_IMAGE = 1;
	
	/** Default mode */
	public static final int MODE_COMMEN = 0;
	/** This card keeps showing a same item */
	public static final int MODE_SINGLE = 1;
	/** This card will show the first item firstly and seconds items later */
	public static final int MODE_MULTIPLE_FIRST = 2;
	/** This card will show the first item later */
	public static final int MODE_MULTIPLE_OTHER = 3;
	
	/**
	 * Each holder wraps one flipper page; the root ids 0 and 1 set in ViewHolder let
	 * getCurrentHolder and getNextHolder tell the pages apart.
	 */
	private ViewHolder holder1;
	private ViewHolder holder2;
	
	private boolean isSwitchEnabled = true;
	private int imageMode = IMAGE_MODE_IMAGE;
	/**
	 * Zero means the handler never reschedules, so each startTask gives at most one switch, and
	 * onVisibilityChanged never restarts the task.
	 */
	private int switchInterval = 0;
	private int switchMode = MODE_COMMEN;
	/**
	 * Read by setAnimStyle during construction, so a later change does not alter the built
	 * animations.
	 */
	private int mAnimDuration = 400; // ms
	
	/**
	 * Time the last switch message was handled; paired with mPauseTime to compute the remaining
	 * delay on resume, where 0 in either means there is nothing to resume.
	 */
	private long mLastTime;
	private long mPauseTime;
	/** {@code true} once the switch task has assigned a gift to this card */
	private boolean isFirstDataAssigned = false;
	
	public AppWallAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With null attributes no pages or holders are created.
		if (attrs == null) return;
		
		TypedArray arr = getResources().obtainAttributes(attrs, R.styleable.AppWallLayout);
		int itemLayout = arr.getResourceId(R.styleable.AppWallLayout_itemLayout, 0);
		
		if (itemLayout == 0) {
			arr.recycle();
			throw new IllegalArgumentException("itemlayout cannot be null!");
		}
		
		int animStyle = arr.getInt(R.styleable.AppWallLayout_animStyle, ANIM_RIGHT_TO_LEFT);
		setAnimStyle(animStyle);
		imageMode = arr.getInt(R.styleable.AppWallLayout_imageMode, imageMode);
		switchMode = arr.getInt(R.styleable.AppWallLayout_switchMode, switchMode);
		isSwitchEnabled = arr.getBoolean(R.styleable.AppWallLayout_switchEnabled, isSwitchEnabled);
		switchInterval = arr.getInt(R.styleable.AppWallLayout_switchInterval, switchInterval);
		mDefaultDrawable = arr.getDrawable(R.styleable.AppWallLayout_defaultImage);
		mDefaultName = arr.getText(R.styleable.AppWallLayout_defaultText);
		mDefaultDetails = arr.getText(R.styleable.AppWallLayout_defaultDetail);
		arr.recycle();
		
		// Two copies let one page be filled off-screen while the other is shown.
		View v1 = inflate(getContext(), itemLayout, null);
		View v2 = inflate(getContext(), itemLayout, null);
		addView(v1);
		addView(v2);
		
		holder1 = new ViewHolder(v1, 0);
		holder2 = new ViewHolder(v2, 1);
	}

	/**
	 * Example for right-to-left: the incoming page slides from one own width to the right to 0,
	 * the outgoing one from 0 to one width left, both in 400 ms. For the flip, the incoming
	 * rotation starts after a 400 ms offset, so the old page turns 0 to -90 degrees before the new
	 * one turns 90 to 0. Any other value leaves the animations unset.
	 */
	private void setAnimStyle(int animStyle) {
		Animation inAnim, outAnim;
		if (animStyle == ANIM_RIGHT_TO_LEFT) {
			inAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF,	0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			inAnim.setDuration(mAnimDuration);
			inAnim.setFillAfter(true);
			setInAnimation(inAnim);
			
			outAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF,	-1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			outAnim.setDuration(mAnimDuration);
			outAnim.setFillAfter(true);
			setOutAnimation(outAnim);
		} else if (animStyle == ANIM_BOTTOM_TO_UP) {
			inAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF,	0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			inAnim.setDuration(mAnimDuration);
			inAnim.setFillAfter(true);
			setInAnimation(inAnim);
			
			outAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF,	0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			outAnim.setDuration(mAnimDuration);
			outAnim.setFillAfter(true);
			setOutAnimation(outAnim);
		} else if (animStyle == ANIM_FLIP_CLOCKWISE) {
			inAnim = new Rotate3dAnimation(90, 0);
			inAnim.setStartOffset(mAnimDuration);
			inAnim.setDuration(mAnimDuration);
			inAnim.setFillAfter(true);
			setInAnimation(inAnim);
			
			outAnim = new Rotate3dAnimation(0, -90);
			outAnim.setDuration(mAnimDuration);
			outAnim.setFillAfter(true);
			setOutAnimation(outAnim);
		}
	}
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Rescheduling comes first so the interval continues even when no switch happens
			// below.
			if (switchInterval > 0) sendEmptyMessageDelayed(MSG_SWITCH, switchInterval);
			mLastTime = System.currentTimeMillis();
			
			GiftEntity entity = getNextGift();
			// No flip happens when there is no candidate or it is already on screen.
			if (entity != null && !entity.equals(getCurrentHolder().entity)) {
				isFirstDataAssigned = true;
				ViewHolder holder = getNextHolder();
				holder.setData(entity);
				showNext();
			}
		}
	};
	
	private ViewHolder getNextHolder() {
		// Compares the displayed child's id with holder1's root id.
		return holder1.root.getId() != getCurrentView().getId() ? holder1 : holder2;
	}
	
	private ViewHolder getCurrentHolder() {
		return holder1.root.getId() == getCurrentView().getId() ? holder1 : holder2;
	}
	
	/**
	 * MODE_SINGLE pins the first entity while it is eligible (not installed, not clicked, icon
	 * loaded), falling back to the switch list without it when it is already shown.
	 * MODE_MULTIPLE_FIRST offers only the eligible first entity, so once shown the card stays on
	 * it. MODE_MULTIPLE_OTHER offers the switch list minus that entity.
	 */
	private GiftEntity getNextGift() {
		List<GiftEntity> list = new ArrayList<GiftEntity>();
		
		if (switchMode == MODE_COMMEN) {
			list.addAll(AppWallData.getInstance().getSwitchList());
		} else if (switchMode == MODE_SINGLE) {
			GiftEntity entity = AppWallData.getInstance().getFirstEntity();
			if (entity != null && !entity.isHasInstalled() && !entity.isHasClicked() && entity.isIconLoaded()) {
				if (!entity.equals(getCurrentHolder().entity)) {
					list.add(entity);
				} else {
					list.addAll(AppWallData.getInstance().getSwitchList());
					list.remove(entity);
				}
			} else {
				list.addAll(AppWallData.getInstance().getSwitchList());
			}
		} else if (switchMode == MODE_MULTIPLE_FIRST) {
			GiftEntity entity = AppWallData.getInstance().getFirstEntity();
			if (entity != null && !entity.isHasInstalled() && !entity.isHasClicked() && entity.isIconLoaded()) {
				list.add(entity);
			} else {
				list.addAll(AppWallData.getInstance().getSwitchList());
			}
		} else if (switchMode == MODE_MULTIPLE_OTHER) {
			list.addAll(AppWallData.getInstance().getSwitchList());
			GiftEntity entity = AppWallData.getInstance().getFirstEntity();
			if (entity != null && !entity.isHasInstalled() && !entity.isHasClicked() && entity.isIconLoaded()) {
				list.remove(entity);
			}
		}
		
		GiftEntity entity = null;
		if (list.isEmpty()) {
			entity = null;
		} else if (list.get(0).equals(getCurrentHolder().entity)) {
			entity = null;
		} else {
			// cache current gift
			AppWallData.getInstance().addSwitchData(getCurrentHolder().entity);
			// pick next & removed it
			entity = list.remove(0);
			// Example: COMMEN mode, switch list [A, B], card showing C: C is handed back through
			// addSwitchData, then A is taken and removed from the shared list and returned.
			AppWallData.getInstance().getSwitchList().remove(entity);
		}
		return entity;
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The task starts before this card registers for data callbacks.
		if (isSwitchEnabled) startTask();
		AppWallData.getInstance().addAppWallDataListener(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		stopTask();
		// Clearing the pause time makes the next attach switch at once instead of resuming the old
		// interval.
		mPauseTime = 0;
		// The shown gift goes back to the shared list and the page is blanked, so the entry is not
		// held by a card that is off the window.
		AppWallData.getInstance().addSwitchData(getCurrentHolder().entity);
		getCurrentHolder().setData(null);
		isFirstDataAssigned = false;
		AppWallData.getInstance().removeAppWallDataListener(this);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Example: interval 5000 ms, last switch at 10000, pause at 12000, so the next switch comes
	 * after min(5000 - 2000, 5000) = 3000 ms. Without an assigned gift or a recorded pause, it
	 * switches at once.
	 */
	private void startTask() {
		if(handler.hasMessages(MSG_SWITCH)) handler.removeMessages(MSG_SWITCH);
		if (isSwitchEnabled && imageMode == IMAGE_MODE_IMAGE) {
			if (isFirstDataAssigned && mPauseTime > mLastTime && mLastTime > 0) {
				long duration = Math.min(switchInterval - (mPauseTime - mLastTime), switchInterval);
				handler.sendEmptyMessageDelayed(MSG_SWITCH, duration);
			} else {
				handler.sendEmptyMessage(MSG_SWITCH);
			}
		} else {
			// When switching isn't allowed, the current gift returns to the shared list and the
			// page shows its defaults.
			AppWallData.getInstance().addSwitchData(getCurrentHolder().entity);
			getCurrentHolder().setData(null);
		}
	}
	
	private void stopTask() {
		// The pause time is recorded only when a switch was pending, so a second stop doesn't move
		// it forward.
		if(handler.hasMessages(MSG_SWITCH)) {
			handler.removeMessages(MSG_SWITCH);
			mPauseTime = System.currentTimeMillis();
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if(isSwitchEnabled) {
			if(visibility == View.VISIBLE) {
				// Becoming visible restarts switching only with a positive interval; any other
				// visibility stops it.
				if (switchInterval > 0) startTask();
			} else stopTask();
			super.onVisibilityChanged(changedView, visibility);
		}
	}
	
	// default text
	CharSequence mDefaultName;
	CharSequence mDefaultDetails;
	/**
	 * These defaults come from layout attributes in the constructor and fill a page in
	 * setDefaultData whenever it has no entity or its bitmap can't be loaded.
	 */
	Drawable mDefaultDrawable;
	
	public void setColorFilter(ColorFilter filter) {
		// Each holder redraws its current data, so the filter shows at once.
		holder1.setColorFilter(filter);
		holder2.setColorFilter(filter);
	}
	
	@Override
	public void onLoadStarted() {
		
	}
	
	@Override
	public void onLoadEnded(boolean isSucceed) {
		// After a successful data load, the current page is blanked and any pending delayed switch
		// is replaced by an immediate one; with no current entity, the handler's equality check
		// can't block the new pick.
		if (isSwitchEnabled && isSucceed) {
			getCurrentHolder().setData(null);
			if(handler.hasMessages(MSG_SWITCH)) handler.removeMessages(MSG_SWITCH);
			handler.sendEmptyMessage(MSG_SWITCH);
		}
	}
	
	@Override
	public void onClickEnded() {
		
	}
	
	private class ViewHolder implements OnTouchListener {
		View root;
		ImageView icon;
		TextView name;
		TextView detail;
		View redNew;
		
		GiftEntity entity;
		ColorFilter mColorFilter;
		
		public ViewHolder(View root, int index) {
			this.root = root;
			// The index becomes the root view's id, which getCurrentHolder and getNextHolder
			// compare against.
			this.root.setId(index);
			icon = (ImageView) root.findViewById(R.id.appwall_item_image);
			name = (TextView) root.findViewById(R.id.appwall_item_name);
			detail = (TextView) root.findViewById(R.id.appwall_item_details);
			redNew = root.findViewById(R.id.appwall_item_new);
			
			root.setOnTouchListener(this);
			
			setDefaultData();
		}
		
		public void setColorFilter(ColorFilter filter) {
			mColorFilter = filter;
			reset();
		}
		
		public void reset() {
			setData(entity);
		}
		
		/**
		 * The entity is stored even when its bitmap can't be loaded, in which case the page shows
		 * the defaults while still holding that entity.
		 */
		public void setData(GiftEntity entity) {
			// update
			this.entity = entity;
			
			if (entity == null) {
				setDefaultData();
			} else {
				Bitmap bm = AppWallImageLoader.load(entity.getIconPath());
				if (bm == null) {
					setDefaultData();
				} else {
					setDrawable(new BitmapDrawable(getResources(), bm));
					setName(entity.getTitle());
					setDetail(entity.getDetails());
					// The "new" marker shows only for entries not yet clicked.
					setNew(!entity.isHasClicked());
				}
			}
		}
		
		public void setDefaultData() {
			setDrawable(mDefaultDrawable);
			setName(mDefaultName);
			setDetail(mDefaultDetails);
			setNew(false);
		}
		
		private void setDrawable(Drawable d) {
			if (icon != null) {
				// The filter is set before the image, so a reset or a new image both show
				// filtered.
				icon.setColorFilter(mColorFilter);
				icon.setImageDrawable(d);
			}
		}
		
		private void setName(CharSequence n) {
			if (name != null) name.setText(n);
		}
		
		private void setDetail(CharSequence d) {
			if (detail != null) detail.setText(d);
		}
		
		private void setNew(boolean isNew) {
			if (redNew != null) redNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
		}
		
		
		public void skip() {
			final Context context = getContext();
			final AppWallProgressDialog dialog = new AppWallProgressDialog(context);
			dialog.show();
			// Stopping switching and clearing the pause time keeps the page from changing under
			// the dialog, and the next start switches at once.
			stopTask(); // no switching on open
			mPauseTime = 0;
			
			// After 2000 ms the dialog is dismissed, GiftActivity is opened, and the click is
			// recorded before the store is opened for the entity; the entity field is read when
			// this runs, not at the time of the touch.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// remove the dialog
					try {
						dialog.dismiss();
					} catch (Exception e) { 
						e.printStackTrace();
					}
					
					// open gift page
					Intent intent = new Intent(context, GiftActivity.class);
					if (!(context instanceof Activity)) {
						// Starting an activity from a context that isn't an Activity needs a new
						// task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.putExtra("autoSkip", false);
					context.startActivity(intent);
					
					// open AppStore
					if (entity != null) {
						String pkg = entity.getPackageName();
						AppWallData.getInstance().addClickedPackageName(pkg);

						if(!GiftUtils.skipToAppStore(getContext(), entity)) {
							Toast.makeText(getContext(), "AppStore is not found!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}, 2000);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only a finger lift opens the gift, and only when switching is enabled; when
			// disabled, returning false lets the touch pass on without consuming it.
			if (isSwitchEnabled && event.getAction() == MotionEvent.ACTION_UP) {
				skip();
			}
			// if false, continue process
			return isSwitchEnabled;
		}
	}
}
