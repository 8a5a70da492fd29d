package com.obsadex.appwall;

/**
 * One promoted app from the gift list: the data read from the gift XML (package name, title,
 * details, icon and picture URLs, position in the list) plus the state AppWallData keeps for it.
 * Equality is identity: every list holds the same objects as AppWallData's data list.
 */
public class GiftEntity {

	private final int index;
	private final String packageName;
	private final String title;
	private final String details;
	private final String iconPath;
	private final String picturePath;

	/**
	 * Mutable state, shared by every list that holds this object, so a change shows up everywhere.
	 */
	private int showCount;
	private boolean hasInstalled;
	private boolean hasClicked;
	/**
	 * Starts true only when a non-empty cache file exists for the icon URL.
	 */
	private boolean iconLoaded;

	public GiftEntity(int index, String packageName, String title, String details, String iconPath,
			String picturePath) {
		// index counts only gifts that were kept, so indices run 0..n-1 without gaps.
		this.index = index;
		this.packageName = packageName;
		this.title = title;
		this.details = details;
		this.iconPath = iconPath;
		this.picturePath = picturePath;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Never null or empty for gifts read from the XML.
	 */
	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getDetails() {
		return details;
	}

	/** URL of the icon. */
	public String getIconPath() {
		return iconPath;
	}

	/** URL of the full-screen picture; null when the gift has none. */
	public String getPicturePath() {
		return picturePath;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public boolean isHasInstalled() {
		return hasInstalled;
	}

	public void setHasInstalled(boolean hasInstalled) {
		this.hasInstalled = hasInstalled;
	}

	public boolean isHasClicked() {
		return hasClicked;
	}

	public void setHasClicked(boolean hasClicked) {
		this.hasClicked = hasClicked;
	}

	public boolean isIconLoaded() {
		return iconLoaded;
	}

	public void setIconLoaded(boolean iconLoaded) {
		this.iconLoaded = iconLoaded;
	}
}
