/*
 * Converts between byte arrays and upper-case hex strings, and packs ints into the big-endian byte
 * arrays used as result codes.
 */
package zenmeza.reader;

public final class HexUtil {
    /**
     * 描述:把字节数组变成HEX字符串.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        final String hch = "0123456789ABCDEF";
        StringBuilder string = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            string.append(hch.charAt((b & 0xF0) >> 4));
            string.append(hch.charAt(b & 0x0F));
        }
        return string.toString();
    }

    /**
     * 描述:把HEX字符串变成字节数组.
     */
    public static byte[] fromHex(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // An odd-length string gets a leading zero, so "ABC" parses as 0x0A, 0xBC.
        if (hex.length() == 1 || hex.length() % 2 != 0) {
            hex = "0" + hex;
        }

        hex = hex.toUpperCase();
        int byteLen = hex.length() / 2;
        String hch = "0123456789ABCDEF";
        final char[] chars = hex.toCharArray();
        byte[] bytes = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            bytes[i] = (byte) ((hch.indexOf(chars[2 * i]) << 4) | (hch.indexOf(chars[2 * i + 1])));
        }
        return bytes;
    }

    public static byte[] intToBytes(int d) {
        // 0 to 9 are padded to two digits, so 0 gives the single byte 0x00; others use
        // toHexString, e.g. 9990 becomes "2706", the bytes 0x27, 0x06.
        String sidtxt = (d >= 0 && d < 10) ? "0" + d : Integer.toHexString(d);
        return HexUtil.fromHex(sidtxt);
    }

    public static int bytesToInt(byte[] bytes) {
        int res = 0;
        // Folds bytes big-endian, so 0x27, 0x06 gives 9990 again; beyond four bytes the leading
        // ones shift out.
        for (int i = 0; i < bytes.length; i++) {
            res = res << 8 | bytes[i] & 0xff;
        }
        return res;
    }

    public static int unsignedByte(byte data) {
        return data & 0xFF;
    }
}
