/*
 * Stores one string under the key "appId" in the private preferences file named by FILE, and reads
 * it back later. No state is kept in the class.
 */
package com.elrazo.hk_nfc_identify.util;

import android.content.Context;

/**
 * The eID application id, kept for EidLinkInitializer.
 */
public class PrefsUtil {
    private static final String FILE = "hk_nfc_identify";

    /**
     * apply() writes to disk in the background, so a getAppId right after this call in the same
     * process still sees the new value.
     */
    public static void saveAppId(Context context, String appId) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("appId", appId).apply();
    }

    /**
     * Returns an empty string until saveAppId has run at least once for this file.
     */
    public static String getAppId(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("appId", "");
    }
}
