/*
 * Debug logging under one tag that stays silent until setDebug(true).
 */
package com.cylalix.tymposlib.utils;

import android.util.Log;

/**
 * 日志，调试模式下输出
 */
public class Logger {
    private static final String TAG = "tymposlib";
    /**
     * Static, so this one switch governs d and e for every caller.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
