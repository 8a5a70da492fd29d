/*
 * Stores app-wall state in two SharedPreferences files through one shared instance. The main file
 * holds the cached app-wall data string, the clicked and update package-name strings, the last
 * update time and a second-URL flag. A separate file maps each package name to an int gift show
 * count. init must run before any getter or setter, because both fields stay null until then.
 */
package com.obsadex.appwall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppWallPreferences {

    private static AppWallPreferences instance;

    private SharedPreferences mPreferences;

    private SharedPreferences mGiftPreferences;

    public static AppWallPreferences getInstance() {
        if (instance == null) {
            instance = new AppWallPreferences();
        }
        return instance;
    }

    private AppWallPreferences() {

    }
    /**
     * Each file is opened only while its field is null, so later calls keep the preferences from
     * the first Context given.
     */
    public void init(Context context) {
        if (mPreferences == null)
            mPreferences = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
        if (mGiftPreferences == null)
            mGiftPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private String getAppWallDataPreferenceKey() {
        return "";
    }

    public void setAppWallDataPreferenceValue(String data) {
        mPreferences.edit().putString(getAppWallDataPreferenceKey(), data).apply();
    }

    public String getAppWallDataPreferenceValue() {
        return mPreferences.getString(getAppWallDataPreferenceKey(), null);
    }

    private String getClickedPackageNamesPreferenceKey() {
        return "preference_clicked_packagenames";
    }

    public void setClickedPackageNamesPreferenceValue(String data) {
        mPreferences.edit().putString(getClickedPackageNamesPreferenceKey(), data).apply();
    }

    public String getClickedPackageNamesPreferenceValue() {
        return mPreferences.getString(getClickedPackageNamesPreferenceKey(), null);
    }

    private String getUpdatePackageNamesPreferenceKey() {
        return "preference_update_packagenames";
    }

    public void setUpdatePackageNamesPreferenceValue(String data) {
        mPreferences.edit().putString(getUpdatePackageNamesPreferenceKey(), data).apply();
    }

    public String getUpdatePackageNamesPreferenceValue() {
        return mPreferences.getString(getUpdatePackageNamesPreferenceKey(), null);
    }

    private String getLastUpdatePreferenceKey() {
        return "preference_last_appwall_update";
    }

    /**
     * Stored as a raw long, and the getter returns 0 when no update time was ever written.
     */
    public void setLastUpdatePreferenceValue(long time) {
        mPreferences.edit().putLong(getLastUpdatePreferenceKey(), time).apply();
    }

    public long getLastUpdatePreferenceValue() {
        return mPreferences.getLong(getLastUpdatePreferenceKey(), 0);
    }

    private String getIsUseSecondUrlPreferenceKey() {
        return "preference_is_use_secondurl";
    }

    public void setIsUseSecondUrlPreferenceValue(boolean isUseSecondUrl) {
        mPreferences.edit().putBoolean(getIsUseSecondUrlPreferenceKey(), isUseSecondUrl).apply();
    }

    public boolean getIsUseSecondUrlPreferenceValue() {
        return mPreferences.getBoolean(getIsUseSecondUrlPreferenceKey(), false);
    }

    /**
     * Returns 0 for a package with no stored count, including after removeGiftShowCountValue or
     * clearGiftShowCountValue.
     */
    public int getGiftShowCountValue(String packageName) {
        return mGiftPreferences.getInt(packageName, 0);
    }

    public void setGiftShowCountValue(String packageName, int value) {
        // The gift file uses commit, which writes synchronously, and its boolean result is
        // discarded. The main file's setters use apply, which writes in the background.
        mGiftPreferences.edit().putInt(packageName, value).commit();
    }

    public void removeGiftShowCountValue(String packageName) {
        mGiftPreferences.edit().remove(packageName).commit();
    }

    /**
     * Wipes only the gift-count file, so the main app-wall keys keep their values.
     */
    public void clearGiftShowCountValue() {
        mGiftPreferences.edit().clear().commit();
    }

}
