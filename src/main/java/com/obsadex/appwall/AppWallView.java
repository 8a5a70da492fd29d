package com.obsadex.appwall;

import android.content.Context;
import android.view.View;

/**
 * The gift-wall view type the game keeps a field of.
 */
public class AppWallView extends View {

	/**
	 * With only this constructor the view cannot be inflated from XML.
	 */
	public AppWallView(Context context) {
		super(context);
	}
}
