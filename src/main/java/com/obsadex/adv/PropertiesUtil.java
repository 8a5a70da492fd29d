/*
 * Reads three ad unit ids from an asset properties file into a fixed-order array: rect at 0,
 * banner at 1, interstitial at 2.
 */
package com.obsadex.adv;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	public static final String[] loadAdvId(Context context) { 
		String[] ids = new String[3];
		Properties pro = new Properties();

		try {
			InputStream in = context.getAssets().open("AdvertisementConfigure.properties");
			pro.load(in);
			in.close();

			ids[0] = pro.getProperty("adv_rect_id", "ca-app-pub-0000000000000000/0000000000"); 
			ids[1] = pro.getProperty("adv_banner_id", "ca-app-pub-0000000000000000/0000000000"); 
			ids[2] = pro.getProperty("adv_interstitial_id", "ca-app-pub-0000000000000000/1111111111");
		} catch (Exception e) {
			e.printStackTrace();

			// Any failure opening or reading the asset sets all three to empty strings, including
			// ones already filled.
			ids[0] = "";
			ids[1] = "";
			ids[2] = "";
		}

		return ids;
	}
}
