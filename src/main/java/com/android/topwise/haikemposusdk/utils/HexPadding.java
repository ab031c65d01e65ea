/*
 * Decodes a hex string into bytes, accepting either letter case. An odd-length string is padded
 * with a leading zero. Any non-hex character makes the whole result null.
 */
package com.android.topwise.haikemposusdk.utils;

/**
 * 16进制字符串转换为字节数组
 *
 */
public class HexPadding {

    private static HexPadding hexPadding = new HexPadding();

    public byte[] buffer = new byte[1024 * 64];

    private int bufferIndex = 0;

    /**
     * Returns -1 for any character that is not a hex digit; hexToBytes checks for this.
     */
    public static byte hexCharValue(char c)
    {
        if (c >= '0' && c <= '9')
        {
            return (byte) (c - '0');
        }
        if (c >= 'a' && c <= 'f')
        {
            return (byte) (c - 'a' + 10);
        }
        if (c >= 'A' && c <= 'F')
        {
            return (byte) (c - 'A' + 10);
        }
        return -1;
    }

    public static byte[] hexToBytes(String hexString)
    {
        if (hexString == null)
            return null;
        // The zero goes on the left, so "ABC" becomes "0ABC", which gives {0x0A,0xBC}.
        if (hexString.length() % 2 != 0)
            hexString = "0" + hexString;
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++)
        {
            char h = hexString.charAt(2*i);
            char l = hexString.charAt(2*i+1);
            byte hi = hexCharValue(h);
            byte lo = hexCharValue(l);
            // A single invalid character discards all bytes decoded so far.
            if (hi < 0 || lo < 0)
                return null;
            bytes[i] = (byte)( (hi << 4) + lo);
        }
        return bytes;
    }
}
