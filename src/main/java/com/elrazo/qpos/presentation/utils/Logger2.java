/*
 * Forwards the single-argument info and debug calls to the tagged versions with the fixed tag
 * "zftqpos". The tagged methods and the error and warning methods have empty bodies, so no call
 * here produces output.
 */
package com.elrazo.qpos.presentation.utils;

public class Logger2 {
    private static int maxLength = 2000;
    public static void logInfo(String message){
        logInfo("zftqpos",message);
    }

    public static void logDebug(String message) {
        logDebug("zftqpos",message);
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logError(String e) {
    }

    public static void logError(String tag, String message) {
    }

    public static void logWarn(String tag, String message) {
    }
}
