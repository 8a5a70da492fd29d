/*
 * Keeps two boolean flags in one private SharedPreferences file behind a lazily created singleton:
 * whether this is the first start and whether the rate dialog may show. init must run before any
 * getter or setter, because the preferences handle stays null until then. A flag that was never
 * set reads as true.
 */
package com.obsadex.adv;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceModel {

	private static final String PREFERENCE_KEY_ADV_FIRST_START = "preference_key_adv_first_start";
	private static final String PREFERENCE_KEY_ADV_RATE = "preference_key_adv_rate";
	private static final String PREFERENCE_ADVERTISEMENT = "preference_advertisement";

	private static PreferenceModel instance = null;
	private SharedPreferences mPreferences;

	private PreferenceModel() {
		// do nothing
	}

	/**
	 * The first call creates the instance; every later call returns that same object.
	 */
	public static PreferenceModel getInstance() {
		if (instance == null) {
			instance = new PreferenceModel();
		}

		return instance;
	}

	public void init(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_ADVERTISEMENT, Context.MODE_PRIVATE);
	}
	
	/**
	 * @return boolean, if first start, true; otherwise false
	 */
	public final boolean getFirstStartPreferenceValue() {
		return mPreferences.getBoolean(PREFERENCE_KEY_ADV_FIRST_START, true);
	}
	
	public final void setFirstStartPreferenceValue(boolean value) {
		// commit writes synchronously on the calling thread.
		mPreferences.edit().putBoolean(PREFERENCE_KEY_ADV_FIRST_START, value).commit();
	}
	
	/**
	 * @return boolean, if can show rate dialog, true; otherwise false
	 */
	public final boolean getCanShowRatePreferenceValue() {
		return mPreferences.getBoolean(PREFERENCE_KEY_ADV_RATE, true);
	}
	
	public final void setCanShowRatePreferenceValue(boolean value) {
		mPreferences.edit().putBoolean(PREFERENCE_KEY_ADV_RATE, value).commit();
	}
	
}
