package com.obsadex.appwall;

/**
 * Settings of the gift wall, handed to AppWallConfig.init. The setters return this, so calls can
 * be chained.
 */
public class AppWallParams {

	/** Open the first unclicked, uninstalled gift's store page as the wall opens. */
	private boolean autoSkip = true;
	/** 0: the wall; 1: the gift dialog first; other: the full-screen gift first. */
	private int target = 2;
	/** How often one gift is shown full-screen or in the dialog. */
	private int maxCount = 3;
	/** Minimum age of the cached gift list before it is fetched again, in ms. */
	private long updateInterval = 12 * 60 * 60 * 1000L;
	/** Offer no full-screen gift while offline. */
	private boolean netEnabled = true;
	/** Fetch the list again every time the wall opens. */
	private boolean downloadByClick = false;
	/** Download the full-screen gift's picture. */
	private boolean adPictureCanLoaded = true;

	/**
	 * Only autoSkip and target have setters. The other settings always keep the defaults above,
	 * e.g. updateInterval is 12 h = 43,200,000 ms.
	 */
	public AppWallParams() {
	}

	public AppWallParams setAutoSkip(boolean autoSkip) {
		this.autoSkip = autoSkip;
		return this;
	}

	/**
	 * target is not checked; any value besides 0 and 1 means the full-screen gift first.
	 */
	public AppWallParams setTarget(int target) {
		this.target = target;
		return this;
	}

	public boolean isAutoSkip() {
		return autoSkip;
	}

	public int getTarget() {
		return target;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public long getUpdateInterval() {
		return updateInterval;
	}

	public boolean isNetEnabled() {
		return netEnabled;
	}

	public boolean isDownloadByClick() {
		return downloadByClick;
	}

	public boolean isAdPictureCanLoaded() {
		return adPictureCanLoaded;
	}
}
