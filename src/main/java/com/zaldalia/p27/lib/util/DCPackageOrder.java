package com.zaldalia.p27.lib.util;

public class DCPackageOrder {

	/**
	 * The PIN field of an ISO 9564 format 0 block, before the PAN is XORed in: "0", the PIN length,
	 * the PIN, F padding to 16 hex digits. For example "123456" gives "06123456FFFFFFFF".
	 */
	public static String getPinBlockNoPan(String pin) {
		StringBuilder sb = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
		while (sb.length() < 16) {
			sb.append('F');
		}
		return sb.toString().toUpperCase();
	}
}
