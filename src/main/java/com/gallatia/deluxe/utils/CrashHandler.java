package com.gallatia.deluxe.utils;

import android.util.Log;

/**
 * Logs any uncaught exception, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void start() {
        // Installed once; a second start would make this handler its own predecessor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // The previous handler is kept so the platform's crash handling still runs after
            // logging.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        // Without a previous handler the exception is only logged, and the thread still ends.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
