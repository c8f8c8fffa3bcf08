package com.solvivex.pornblocker.utils;

import android.util.Log;

import com.solvivex.pornblocker.BuildConfig;

/**
 * Debug and info lines go to logcat only in debug builds; errors are always logged.
 */
public class LogWrapper {

    private LogWrapper() {
    }

    public static void log(int priority, String tag, String message) {
        if (BuildConfig.DEBUG || priority >= Log.ERROR) {
            Log.println(priority, String.valueOf(tag), String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }
}
