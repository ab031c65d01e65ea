package com.android.topwise.haikemposusdk.utils;

public class HexUtil {
    // Table of HEX symbols
    public static final String[] HEX_TABLE = new String[256];

    // Static initializer that prepares the HEX Table
    static {
        // Index is the unsigned byte value, e.g. HEX_TABLE[0xAB] = "AB".
        for (int n = 0; n < 256; n++) {
            StringBuilder sb = new StringBuilder(2);
            sb.append(Character.toUpperCase(Character.forDigit((n >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(n & 0xF, 16)));
            HEX_TABLE[n] = sb.toString();
        }
    }

    /**
     * Encodes a byte array with no delimeters to output a HEX string
     * @param  buf A byte array; null or a zero length array will result in empty string
     * @return     HEX string representing specified byte array
     */
    public static String toHexString(byte[] buf) {
        if (buf == null) return "";
        return toHexString(buf, 0, buf.length);
    }

    /**
     * Encodes a byte array with no delimeters to output a HEX string
     * @param  buf A byte array; null or a zero length array will result in empty string
     * @param  offset The offset in buf where hex translation starts
     * @param  length The number of bytes in buf to translate
     * @return     HEX string representing specified byte array
     */
    public static String toHexString(final byte[] buf, int offset, int length) {
        String sRet = "";
        if (buf == null) return "";
        // An offset or length outside buf is caught here, and the method returns "" instead of
        // throwing.
        try {
            StringBuilder sb = new StringBuilder(length * 2);
            // & 0xFF maps negative bytes to 128..255 for the table index.
            for (int i = offset, end = offset + length; i < end; i++)
                sb.append(HEX_TABLE[buf[i] & 0xFF]);
            sRet = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Converts a string of hex data into a ByteArray
     *
     * @param  s        Arbitrary string of hex digits
     * @param  padLeft  If odd number of characters, specifies whether to pad the
     *                  first digit with 0 (true for pad left) or 0 (false for pad right)
     * @return buffer   The returned ByteArray containing binary data that corresponds
     *                  to the specified hex encoded string
     */
    public static byte[] hexStringToBytes(String s, boolean padLeft) {
        if (s == null) return null;
        // (len + 1) >> 1 rounds up, so "ABC" gets 2 bytes.
        byte[] buf = new byte[(s.length() + 1) >> 1];
        return decodeHexInto(s, padLeft, buf, 0);
    }

    /**
     * Decodes a HEX string and ORs the result into the ByteArray buf.
     *
     * @param  s        Input hex string (uppercase or lowercase)
     * @param  padLeft  If odd number of characters, specifies whether to pad the
     *                  first digit with 0 (true for pad left) or 0 (false for pad right)
     * @param  buf      Output ByteArray to receive data
     * @param  offset   The offset in the buffer to place the decoded data.
     *
     * @return buf      Output ByteArray parameter for chaining
     */
    public static byte[] decodeHexInto(String s, boolean padLeft, byte[] buf, int offset) {
        // Odd-length input with padLeft starts one nibble later: "ABC" -> {0x0A, 0xBC}. Without
        // padLeft it gives {0xAB, 0xC0}.
        final int padNibble = ((s.length() & 1) == 1 && padLeft) ? 1 : 0;
        final int len = s.length();

        for (int i = padNibble, end = len + padNibble; i < end; ++i) {
            int h = s.charAt(i - padNibble);

            // digit value; letters are folded to uppercase first
            h = (h < '0' || h > '?') ? (h & (~0x20)) - 'A' + 10 : h - '0';

            final int shift = ((i & 1) == 1) ? 0 : 4;
            final int pos = (i >> 1) + offset;
            // Nibbles are ORed in, not assigned, so bits already set in buf stay set.
            buf[pos] = (byte)((h << shift) | buf[pos]);
        }

        return buf;
    }
}
