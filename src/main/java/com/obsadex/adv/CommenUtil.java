/*
 * Writes error-level log lines only while a static switch is on; AdvManager.init sets it from the
 * configuration.
 */
package com.obsadex.adv;

import android.util.Log;

public class CommenUtil {
    private static boolean isLogEnabled=false;
    public static void loge(String tag, String msg) {
         if(isLogEnabled){
             Log.e(tag, msg);
         }
    }

    public static void setLogEnabled(boolean logEnabled) {
        isLogEnabled = logEnabled;
    }
}
