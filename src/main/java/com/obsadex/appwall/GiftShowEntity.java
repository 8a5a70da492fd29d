/*
 * Wraps a GiftEntity with the state of its promo image: whether the image is on disk, and whether
 * the screen was opened and closed. An optional listener hears each change. show launches
 * GiftShowActivity only once the image is loaded.
 */
package com.obsadex.appwall;

import android.content.Context;
import android.content.Intent;

import com.obsadex.appwall.util.GiftUtils;
import com.obsadex.appwall.util.OnGiftListener;

import java.io.File;

public class GiftShowEntity {

	private GiftEntity entity;
	private OnGiftListener onGiftListener;
	private boolean hasLoaded;
	private boolean hasOpened;
	/**
	 * Starts true, so a gift that was never shown counts as closed.
	 */
	private boolean hasClosed = true;

	public GiftShowEntity() {
	}

	public GiftShowEntity(GiftEntity entity) {
		this.entity = entity;
		resetLoaded();
	}

	/**
	 * Requires entity to be set. The image counts as loaded only if it is a regular, non-empty
	 * file.
	 */
	public void resetLoaded() {
		File file = new File(GiftUtils.getImagePath(entity.getPicturePath()));
		hasLoaded = file.isFile() && file.exists() && file.length() > 0;
	}

	public GiftEntity getEntity() {
		return entity;
	}

	public void setEntity(GiftEntity entity) {
		this.entity = entity;
	}

	public OnGiftListener getOnGiftListener() {
		return onGiftListener;
	}

	public void setOnGiftListener(OnGiftListener onGiftListener) {
		this.onGiftListener = onGiftListener;
	}

	public boolean isHasLoaded() {
		return hasLoaded;
	}

	public void setLoaded(boolean success) {
		this.hasLoaded = success;
		if (onGiftListener != null) {
			if (hasLoaded) {
				onGiftListener.onGiftLoaded();
			} else {
				onGiftListener.onGiftLoadFailed();
			}
		}
	}

	public boolean isHasOpened() {
		return hasOpened;
	}

	public void setOpened() {
		hasOpened = true;
		// Each open adds one to the stored show count, e.g. a count of 2 becomes 3.
		AppWallData.getInstance().setGiftShowCount(entity, entity.getShowCount() + 1);
		if (onGiftListener != null) onGiftListener.onGiftOpened();
	}

	public boolean isHasClosed() {
		return hasClosed;
	}

	public void setClosed() {
		hasClosed = true;
		if (onGiftListener != null) onGiftListener.onGiftClosed();
	}

	public void show(Context context) {
		if (hasLoaded) {
			Intent intent = new Intent();
			intent.setClass(context, GiftShowActivity.class);
			// NEW_TASK allows starting from a non-Activity context, and SINGLE_TOP reuses the
			// promo screen if it is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}

}
