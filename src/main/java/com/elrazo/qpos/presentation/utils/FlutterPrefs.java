/*
 * Reads and writes string values in the SharedPreferences file named FlutterSharedPreferences,
 * prefixing every key with flutter. so native and Flutter code share the same entries.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对flutter 跟原生共存的 本地存储项
 */

public class FlutterPrefs {
    //存入存储变量
    public static void saveFlutterString(Context c, String key,  String json) {
        SharedPreferences prefs = c.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("flutter." + key, json);
        // commit() writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    //获取存储变量
    public static String loadFlutterString(String key, Context c) {
        SharedPreferences prefLoad = c.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        return prefLoad.getString("flutter." + key, "");
    }
}
