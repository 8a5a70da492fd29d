package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Kept settings and progress. Backed by the preference file "com.gallatia.config", the same file
 * Splash and GamePlayView open directly, so every read goes to the preferences (no cached copy).
 */
public class GameConfig {

    /**
     * Lazily created singleton. init must run before any get or put, or sp is still null.
     */
    private static GameConfig instance;
    private SharedPreferences sp;

    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
    }

    public int get(String key, int def) {
        return sp.getInt(key, def);
    }

    public String get(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean get(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void put(String key, int v) {
        // commit writes synchronously, so each put is a separate write of the file before it
        // returns.
        sp.edit().putInt(key, v).commit();
    }

    public void put(String key, String v) {
        sp.edit().putString(key, v).commit();
    }

    public void put(String key, boolean v) {
        sp.edit().putBoolean(key, v).commit();
    }
}
