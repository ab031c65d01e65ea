package com.elrazo.phone_encryption.utils;

/**
 * This class provides Base64 encoding, with optional line breaks every 76 characters.
 */
public class Base64Coder {



    static final byte[] LINE_BREAK = "\r\n".getBytes();

    private static byte[] DECODE_TABLE = new byte[255];
    private static byte[] ENCODE_TABLE = new byte[64];

    // Populate the translation tables
    static {
        for (int i = 0; i < 0xFF; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (byte) ('A' + i);

        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (byte) ('a' + j);

        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (byte) ('0' + j);

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }




    /**
     * Base64编码
     *
     * @param in
     *          待编码的字节
     * @param breakLines
     *          是否进行换行
     * @return byte[] 编码后的字节
     */
    public static byte[] encode(byte[] in, boolean breakLines) {
        int numberLines = 0, currentLine = 0, nextLineBreak = 76;
        byte b1, b2, b3;

        int numberBits = in.length * 8;
        int numberFullGroups = numberBits / (6 * 4);
        int numberBitsLeft = numberBits % (6 * 4); // Number of bits of 24 that
        // are left over

        // Number of characters required to encode
        int outputLength = ((numberBitsLeft == 0) ? numberFullGroups
                : (numberFullGroups + 1)) * 4;

        // Number of characters to output
        if (breakLines) {
            numberLines = LINE_BREAK.length == 0 ? 0 : (int)Math
                    .ceil(outputLength / 76f); // Number of '\r' '\n' pairs for
            outputLength += numberLines * LINE_BREAK.length;
        }

        byte[] out = new byte[outputLength];
        int index = 0, outCount = 0;

        for (index = 0, outCount = 0; index < numberFullGroups; index++, outCount += 4) {
            b1 = in[index * 3];
            b2 = in[index * 3 + 1];
            b3 = in[index * 3 + 2];

            out[outCount] = ENCODE_TABLE[(b1 & 0xFF) >>> 2];
            out[outCount + 1] = ENCODE_TABLE[((b1 & 0x03) << 4) | ((b2 & 0xff) >>> 4)];
            out[outCount + 2] = ENCODE_TABLE[((b2 & 0x0f) << 2) | ((b3 & 0xff) >>> 6) ];
            out[outCount + 3] = ENCODE_TABLE[b3 & 0x3f];
            // 添加换行
            if (breakLines && (outCount + 4) == nextLineBreak) {
                System.arraycopy(LINE_BREAK, 0, out, outCount + 4,
                        LINE_BREAK.length);
                outCount += LINE_BREAK.length; // Add the length of the line
                // break to the count
                nextLineBreak = (++currentLine + 1) * 76 + // Add current
                        // the
                        // length
                        // of the
                        // line
                        // breaks
                        // so far
                        LINE_BREAK.length * currentLine;
            }
        }

        index *= 3;

        if (numberBitsLeft == 8) {
            b1 = in[index];

            out[outCount] = ENCODE_TABLE[(b1 & 0xFF) >>> 2];
            out[outCount + 1] = ENCODE_TABLE[((b1 & 0x03) << 4)];
            out[outCount + 2] = (byte) '=';
            out[outCount + 3] = (byte) '=';
            outCount++; // Since this one continues onto the final lines
        } else if (numberBitsLeft == 16) {
            b1 = in[index];
            b2 = in[index + 1];

            out[outCount] = ENCODE_TABLE[(b1 & 0xFF) >>> 2];
            out[outCount + 1] = ENCODE_TABLE[((b1 & 0x03) << 4) | (((b2 & 0xff) >>> 4) & 0xf)];
            out[outCount + 2] = ENCODE_TABLE[((b2 & 0x0f) << 2)];
            out[outCount + 3] = (byte) '=';
        }

        if (breakLines && (currentLine < numberLines))
            System.arraycopy(LINE_BREAK, 0, out, outputLength
                    - LINE_BREAK.length, LINE_BREAK.length);

        return out;
    }

    /**
     * Base64编码
     *
     * @param in
     *          待编码的字节数组
     * @return byte[] 编码后的字节
     */
    public static byte[] encode(byte[] in) {
        return encode(in, false);
    }

}
