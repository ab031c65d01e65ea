/*
 * Converts between a short and two big-endian bytes; for example {0x12,0x34} gives 0x1234, and the
 * array needs at least two elements.
 */
package com.android.topwise.haikemposusdk.utils;

/**
 * 数组与整数之间的转换
 */
public class ByteUtils {

    private final static String TAG = ByteUtils.class.getSimpleName();

    /** 将字节数组转换为整数*/
    public static short bytesToShort(byte[] b) {
        int result = (b[0]<<8)&0xFF00 | (b[1]&0xFF);
        return (short)result;
    }

    public static void shortToBytes(byte[] b, short v) {
        b[0] = (byte)(v >> 8);
        b[1] = (byte)(v & 0xFF);
    }

}
