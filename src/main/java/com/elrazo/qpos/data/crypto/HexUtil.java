/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte;
 * RequestCipher uses it to carry cipher output as a string and to turn a received hex string back
 * into bytes.
 */
package com.elrazo.qpos.data.crypto;

public final class HexUtil {

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param s 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexToBytes(String s) {
        // Integer division drops a trailing odd character, so "ABC" yields one byte.
        int max = s.length() / 2;
        byte[] bytes = new byte[max];
        char[] arr = s.toCharArray();

        for (int i = 0; i < max; ++i)
            bytes[i] = (byte) (hexDigitValue(arr[i * 2]) << 4 | hexDigitValue(arr[i * 2 + 1]));

        return bytes;
    }

    // 计算一个十六进制的字符的值
    private static byte hexDigitValue(char c) {
        String hexArray = "0123456789ABCDEF";
        return (byte) (hexArray.indexOf(Character.toUpperCase(c)));
    }

    // 字节数组转换成16进制表示的字符串
    public static String bytesToHex(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length);
        String hex = "";
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF maps a negative byte to 0..255, so -1 gives "ff" rather than
            // "ffffffff"; a single digit gets a leading zero, so 10 becomes "0A".
            hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
