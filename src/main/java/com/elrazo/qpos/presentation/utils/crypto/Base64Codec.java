/*
 * Encodes bytes as Base64 text with the standard A–Z, a–z, 0–9, '+' and '/' alphabet and '='
 * padding, optionally broken into 76-character lines separated by CRLF. A static initializer fills
 * the lookup tables once. encode sizes its output exactly before writing, turns every three input
 * bytes into four characters, and treats a trailing one or two bytes separately.
 */
package com.elrazo.qpos.presentation.utils.crypto;

public class Base64Codec {

    /**
     * Its length of 2 is used both to size chunked output and to place each line break.
     */
    static final byte[] LINE_SEPARATOR = "\r\n".getBytes();

    /**
     * The decode table.
     */
    private static byte[] DECODE_TABLE = new byte[255];

    /**
     * The encode table.
     */
    private static byte[] ENCODE_TABLE = new byte[64];

    /**
     * A constant number to help special process.
     */
    private static final int MASK_BITS_1 = 0x0F;

    /**
     * 0x0F keeps the low 4 bits of the second byte and 0x03 the low 2 bits of the first; those
     * bits become the top of the next 6-bit group.
     */
    private static final int MASK_BITS_2 = 0x03;

    /**
     * A constant 128 ( 0x80).
     */

    private static final int MASK_BITS_3 = 0x80;

    static {
        /*
         * Initialize DECODE_TABLE array.
         */
        for (int i = 0; i < 255; i++) {
            // Every character starts as -1, meaning outside the alphabet; the loops below then
            // give the 64 alphabet characters their 6-bit values.
            DECODE_TABLE[i] = -1;
        }

		/*
         * Initialize DECODE_TABLE array.
		 */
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

		/*
		 * Initialize ENCODE_TABLE array.
		 */
        for (int i = 0; i <= 25; i++) {
            // The index is the 6-bit value, so ENCODE_TABLE[0] is 'A' and ENCODE_TABLE[63] is '/'.
            ENCODE_TABLE[i] = (byte) ('A' + i);
        }
        for (int i = 0, j = 26; i <= 25; i++, j++) {
            ENCODE_TABLE[j] = (byte) ('a' + i);
        }
        for (int i = 0, j = 52; i <= 9; i++, j++) {
            ENCODE_TABLE[j] = (byte) ('0' + i);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static byte[] encode(byte[] raw, boolean isChunked) {
        // Worked sizing: 5 input bytes are 40 bits, so bit_left is 16, group_6bit, the count of
        // whole 3-byte groups, is 1, and capacity is 8; empty input gives capacity 0 and an empty
        // result.
        int bit_left = (raw.length * 8) % 24;
        int group_6bit = (raw.length * 8) / 24;
        int capacity = bit_left != 0 ? (group_6bit + 1) * 4 : group_6bit * 4;
        int nbrChunks = 0;
        if (isChunked) {
            // One separator is added for each started line: 75 input bytes give capacity 100,
            // nbrChunks is ceil(100 / 76) = 2, and capacity grows to 104.
            nbrChunks = LINE_SEPARATOR.length == 0 ? 0 : (int) Math.ceil((float) capacity / 76);
            capacity += LINE_SEPARATOR.length * nbrChunks;
        }
        byte[] dest = new byte[capacity];

		/*
         * In java, 0x00 ~ 0x7F is the positive value of byte. 0x80 ~ 0xFF are
		 * negative value of byte.
		 */
        int destIdx = 0;
        int chunkCounter = 0;
        int next80 = 76;
        byte b1 = 0x00;
        byte b2 = 0x00;
        byte b3 = 0x00;
        for (int i = 0; i < group_6bit; i++) {
            b1 = raw[3 * i];
            b2 = raw[3 * i + 1];
            b3 = raw[3 * i + 2];

            byte f = (byte) (b2 & MASK_BITS_1);
            byte e = (byte) (b1 & MASK_BITS_2);
            // b1 >> 2 sign-extends a negative byte, so the XOR clears the copied high bits: for
            // 0xFF, -1 >> 2 stays -1, and XOR 0xC0 plus the byte cast leaves 0x3F, index 63. h and
            // j do the same with shifts of 4 and 6.
            byte g = (byte) ((b1 & MASK_BITS_3) == 0 ? (b1 >> 2) : ((b1 >> 2) ^ 0xC0));
            byte h = (byte) ((b2 & MASK_BITS_3) == 0 ? (b2 >> 4) : ((b2 >> 4) ^ 0xF0));
            byte j = (byte) ((b3 & MASK_BITS_3) == 0 ? (b3 >> 6) : ((b3 >> 6) ^ 0xFC));
            byte k = (byte) (b3 & 0x3F);

            dest[destIdx++] = ENCODE_TABLE[g];
            dest[destIdx++] = ENCODE_TABLE[(e << 4) | h];
            dest[destIdx++] = ENCODE_TABLE[(f << 2) | j];
            dest[destIdx++] = ENCODE_TABLE[k];

            // After 76 characters a separator is written, and next80 moves to the end of the next
            // line, counting the separators already written: (1 + 1) * 76 + 1 * 2 = 154.
            if (isChunked && destIdx == next80) {
                System.arraycopy(LINE_SEPARATOR, 0, dest, destIdx, LINE_SEPARATOR.length);
                chunkCounter++;
                next80 = (chunkCounter + 1) * 76 + chunkCounter * LINE_SEPARATOR.length;
                destIdx += LINE_SEPARATOR.length;
            }
        }

        int i = group_6bit * 3;
        // One leftover byte fills one character and the top of a second; the last two of the four
        // slots are '=' padding.
        if (bit_left == 8) {
            b1 = raw[i];
            byte e = (byte) (b1 & MASK_BITS_2);
            byte g = (byte) ((b1 & MASK_BITS_3) == 0 ? (b1 >> 2) : ((b1 >> 2) ^ 0xC0));
            dest[destIdx++] = ENCODE_TABLE[g];// high 6 bit
            dest[destIdx++] = ENCODE_TABLE[e << 4];// 2 bit,finish by padding
            dest[destIdx++] = '=';// padding
            dest[destIdx] = '=';// padding
        } else if (bit_left == 16) {
            // Two leftover bytes fill three characters, followed by one '=' pad.
            b1 = raw[i];
            b2 = raw[i + 1];
            byte f = (byte) (b2 & MASK_BITS_1);
            byte e = (byte) (b1 & MASK_BITS_2);
            byte g = (byte) ((b1 & MASK_BITS_3) == 0 ? (b1 >> 2) : ((b1 >> 2) ^ 0xC0));
            byte h = (byte) ((b2 & MASK_BITS_3) == 0 ? (b2 >> 4) : ((b2 >> 4) ^ 0xF0));

            dest[destIdx++] = ENCODE_TABLE[g];
            dest[destIdx++] = ENCODE_TABLE[(e << 4) | h];
            dest[destIdx++] = ENCODE_TABLE[f << 2];
            dest[destIdx] = '=';// padding
        }

		/*
         * When chunked, end the output with a line separator if it is still missing.
		 */
        if (isChunked && chunkCounter < nbrChunks) {
            // In the 75-byte example the loop wrote one break, so the second goes into the last
            // two slots, 102 and 103; output ending exactly on a 76-character line already has its
            // break from the loop, and this step is skipped.
            System.arraycopy(LINE_SEPARATOR, 0, dest, capacity - LINE_SEPARATOR.length,
                    LINE_SEPARATOR.length);
        }

        return dest;
    }

    /**
     * Encode the given raw as base64 code, no chunked.
     *
     * @param raw the raw which will be encoded to base64 code
     * @return the base64 code of the given raw
     */
    public static byte[] encode(byte[] raw) {
        return encode(raw, false);
    }

}
