/*
 * Static helpers for converting between byte arrays, hex strings, integers and decimal strings.
 * Several of them decode the same kind of data but treat invalid input differently. Some return an
 * empty result, some return null, some throw, and some silently produce wrong bytes. So a
 * maintainer should choose the variant by how it handles bad input.
 */
package com.android.topwise.haikemposusdk.utils;

import java.nio.ByteBuffer;

/**
 * 转换相关
 */
public class ConvertUtil {

    /**
     * Returns "" for a null or empty array or a non-positive length. It throws
     * IllegalArgumentException when offset..offset+length does not fit inside the array.
     */
    public static String byte2hex(byte[] bytes, int offset, int length) {
        if(bytes == null) return "";
        if(bytes.length <= 0) return "";
        if(length <= 0) return "";

        if(bytes.length <= offset
                || bytes.length < offset + length) throw new IllegalArgumentException();

        StringBuilder buf = new StringBuilder(length * 2);
        byte2hexAppend(bytes, offset, length, buf);
        // Character.forDigit yields lower-case letters, so the whole string is upper-cased here.
        return buf.toString().toUpperCase();
    }

    private static void byte2hexAppend(byte[] bytes, int offset, int length, StringBuilder buf) {
        if(bytes.length <= offset
                || bytes.length < offset + length) throw new IllegalArgumentException();

        buf.ensureCapacity(buf.length() + length * 2);
        for(int i = offset; i < offset + length; ++i) {
            // The byte is sign-extended before >>>, and the & 0xF keeps only the high nibble. For
            // example 0xAB gives 'a', then 'b' on the next line.
            buf.append(Character.forDigit((bytes[i] >>> 4) & 0xF, 16));
            buf.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
    }

    /**
     * Copies length bytes and then reads exactly the first four of them. A length below 4 throws
     * ArrayIndexOutOfBoundsException in bytes2int, and any bytes after the fourth are ignored.
     */
    public static int byte2int(byte[] b, int offset, int length) {
        byte[] temp = new byte[length];
        System.arraycopy(b, offset, temp, 0, temp.length);
        return bytes2int(temp);
    }

    public static String byteArrayToHexString(byte[] array) {
        return byte2hex(array, 0, array.length);
    }

    /**
     * 字节 byte 转为 int
     *
     * @param data byte
     * @return int
     */
    public static int byteToInt(byte data) {
        // Masking removes sign extension, so (byte)-1 becomes 255 instead of -1.
        int num = data & 0xff;
        return num;
    }

    /**
     * Reads the first four bytes as a big-endian int
     */
    public static int bytes2int(byte[] bytes) {
        int res = 0;
        for (int i = 0; i < 4; i++) {
            // Each step shifts in the next byte. For example {0x00,0x00,0x01,0x02} gives 0x102 =
            // 258. Arrays shorter than four bytes throw.
            res = (res << 8) | (bytes[i] & 0xff);
        }
        return res;
    }

    public static String bytesToHexString(byte[] bArray) {
        // Unlike byte2hex, a null input gives null rather than "".
        if (bArray == null) {
            return null;
        }
        final String hexDigital = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder(bArray.length * 2);
        for (byte b : bArray) {
            sb.append(hexDigital.charAt((b >> 4) & 0x0f));
            sb.append(hexDigital.charAt(b & 0x0f));
        }

        return sb.toString();
    }

    public static final int convertToInt(Object obj, int defaultValue) {
        // First tries an exact integer parse. Failing that, it parses a double and truncates it,
        // so "12.9" gives 12. Blank or unparsable text, for example "abc", returns defaultValue.
        if (obj == null || "".equals(obj.toString().trim()))
            return defaultValue;
        try {
            return Integer.valueOf(obj.toString());
        } catch (Exception e) {
            try {
                return Double.valueOf(obj.toString()).intValue();
            } catch (Exception e1) {
            }
        }
        return defaultValue;
    }

    public static final long convertToLong(Object obj, long defaultValue) {
        if (obj == null || "".equals(obj.toString().trim()))
            return defaultValue;
        try {
            return Long.valueOf(obj.toString());
        } catch (Exception e) {
            try {
                return Double.valueOf(obj.toString()).longValue();
            } catch (Exception e1) {
            }
        }
        return defaultValue;
    }

    private static byte toByte(char c) {
        // Only upper-case hex digits are found. Any other character has index -1, which becomes
        // the byte 0xFF.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    public static byte[] hexStringToByte(String hex) {
        // An odd trailing character is dropped, so "ABC" yields the single byte 0xAB.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    public static byte[] hexStringToByteArray(String s) {
        if(s == null) {
            return new byte[0];
        }

        if(s.length() <= 0) {
            return new byte[0];
        }

        int len = s.length();

        // Unlike hexStringToByte, an odd length is rejected rather than truncated. Null or empty
        // input gives an empty array.
        if (len % 2 == 1) {
            throw new IllegalArgumentException("Hex string must have even number of characters");
        }

        byte[] data = new byte[len / 2]; // Allocate 1 byte per 2 hex characters
        for (int i = 0; i < len; i += 2) {
            // Convert each character into a integer (base-16), then bit-shift into place
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }

        return data;
    }

    /*
     * 16进制字符串转为字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        // Strips every character that is not a letter or digit and upper-cases the rest. For
        // example "ab:cd" becomes "ABCD", which gives {0xAB,0xCD}.
        hexString = hexString.replaceAll("[^0-9a-zA-Z]", "").toUpperCase();
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        char[] achar = hexString.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * The result is little-endian, the reverse of bytes2int. For example 0x01020304 gives
     * {0x04,0x03,0x02,0x01}.
     */
    public static byte[] intToBytes(int x) {
        byte[] byteNum = new byte[4];
        byteNum[3] = (byte) (x >> 24 & 0xFF); // 从低地址到高地址
        byteNum[2] = (byte) (x >> 16 & 0xFF);
        byteNum[1] = (byte) (x >> 8 & 0xFF);
        byteNum[0] = (byte) (x & 0xFF);

        return byteNum;
    }

    public static byte[] longToBytes(long num) {
        // ByteBuffer defaults to big-endian, so the most significant byte comes first. This is the
        // opposite order to intToBytes.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(0, num);
        return buffer.array();
    }

    public static int stringAmount2Int(String amount) {
        // Only the dots are removed, so the result depends on how many decimals are written.
        // "12.50" gives 1250, but "12.5" gives 125.
        String result = amount.replace(".", "");
        return  convertToInt(result, 0);
    }

    public static String stringToAscii(String value) {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Writes each character's code separated by commas, so "AB" gives "65,66" and an empty
            // string gives "".
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]).append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }
}
