package com.zaldalia.p27.lib.util;

public class DcConstant {
	/** MAC key of the last card read, as the reader's open-device reply gave it. */
	public static String MACKey;
}
