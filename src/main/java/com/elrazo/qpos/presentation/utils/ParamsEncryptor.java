/*
 * Prepares request parameters. sign adds fixed and stored identity fields to the caller's map and
 * replaces phone-like values with the output of encryptPhone. encryptPhone reorders the digits and
 * passes them to DesBase64Utils.encryptToBase64 with the key from HkrtJni.getPhoneKey.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elrazo.jni.HkrtJni;
import com.elrazo.phone_encryption.utils.DesBase64Utils;
import com.elrazo.qpos.data.prefs.PreferenceStore;

import java.util.HashMap;

/**
 * 请求参数的加密规则
 *
 */

public class ParamsEncryptor {

	PreferenceStore store;

	public ParamsEncryptor(PreferenceStore store) {
		this.store = store;
	}

	/**
	 * 获取APK的包名
	 */
	public static String getAppPackageName(Context context) {
		// Returns an empty string when the lookup fails.
		String versionCode = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	//手机号分段重排后加密，非手机号原样返回
	public static String encryptPhone(String str) {
        String key = HkrtJni.getPhoneKey();
        if (!DeviceInfoUtils.isPhoneNumber(str)) return str;
        StringBuilder builder = new StringBuilder();
        // Digit groups 8-11, 5-7 and 1-4 are joined in that order, so for 13812345678 the pieces
        // 5678, 234 and 1381 give 56782341381.
        builder.append(str.substring(7, 11));
        builder.append(str.substring(4, 7));
        builder.append(str.substring(0, 4));
        str = builder.toString();
        return DesBase64Utils.encryptToBase64(key, str);
    }

    public HashMap<String, String> sign(HashMap<String, String> map) {
        String devId = store.getFlutterValue("devId");
        String openUserId = store.getFlutterValue("openUserId");

        map.put("appType", "SYB");
        map.put("openUserId", openUserId);
        map.put("devId", devId);
        // Values whose keys contain mobile or phone, in any letter case, are replaced in the same
        // map. A put to an existing key leaves the key set unchanged, so the loop over keySet
        // keeps iterating normally.
        for (String key : map.keySet()) {
            if (key.toLowerCase().contains("mobile") || key.toLowerCase().contains("phone")) {
                map.put(key, encryptPhone(map.get(key)));
            }
        }
        return map;
    }

    public static <T> T identity(T value) {
        return value;
    }

}
