/*
 * Shortcuts to android.util.Log, and a parser from hex text to bytes.
 */
package com.zaldalia.p27.lib.util;

import android.util.Log;

public class DCCharUtils {

	public static void showLogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void showLogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Hex to bytes; null when the text is not whole hex bytes.
	 */
	public static byte[] hexString2ByteArray(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Character.digit gives -1 for a non-hex character, which makes the whole result null;
			// "1a" gives 0x1A and an empty string an empty array.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			out[i] = (byte) (high << 4 | low);
		}
		return out;
	}
}
