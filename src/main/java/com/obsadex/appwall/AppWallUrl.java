package com.obsadex.appwall;

import com.obsadex.appwall.util.AppWallPreferences;

/**
 * Where the gift list lives: the URLs of the gift XML, read by GiftUtils.parseAppWallUrl from the
 * assets file AppWallConfigure.properties. Relative image paths in the XML are taken against the
 * URL in use.
 */
public class AppWallUrl {

	private final String xmlUrl;
	private final String secondXmlUrl;

	public AppWallUrl(String xmlUrl, String secondXmlUrl) {
		this.xmlUrl = xmlUrl;
		this.secondXmlUrl = secondXmlUrl;
	}

	/**
	 * The second URL once a fetch has failed (AppWallPreferences' flag), else the first; null when
	 * the setting is missing.
	 */
	public String getXmlUrl() {
		// The flag is read on every call, so a switch applies to the next load. Either URL may be
		// null.
		return AppWallPreferences.getInstance().getIsUseSecondUrlPreferenceValue() ? secondXmlUrl : xmlUrl;
	}
}
