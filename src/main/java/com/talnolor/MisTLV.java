/*
 * Encodes and decodes tag-length-value records made of a one- or two-byte tag, a BER-style length
 * field and the value bytes. Building a record from a tag and a value derives the length field,
 * and getEncodeTLV joins the three parts. decoderTLV walks a buffer and uses getLength to read
 * each length field, returning the records in order. getTLVFromList then picks one of them by tag
 * bytes.
 */
package com.talnolor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MisTLV {

    private byte[] mTag = new byte[2];
    /**
     * Holds the encoded length field bytes, not the count itself; getEncodeTLV writes them exactly
     * as stored.
     */
    private byte[] mLength = null;
    private byte[] mData = null;

    /**
     * Derives the length field from value.length, so the record is ready to encode.
     */
    MisTLV(byte[] tag, byte[] value) {
        mTag = tag;
        mLength = getTLVLength(value);
        mData = value;
    }

    /**
     * Keeps the length field exactly as given; decoderTLV passes in the bytes it read.
     */
    MisTLV(byte[] tag, byte[] length, byte[] value) {
        mTag = tag;
        mLength = length;
        mData = value;
    }

    /**
     * 得到需要put的长度
     *
     * @param value 数据
     * @return 返回TLV格式的长度
     */
    private byte[] getTLVLength(byte[] value) {
        int data_len = value.length;
        byte[] value_len;
        // Short form: below 128 the length is one byte. 0x81 adds one count byte for lengths up to
        // 255. Otherwise 0x82 adds two big-endian bytes, so 300 gives 82 01 2C.
        if (data_len < 0x80) {
            value_len = new byte[1];
            value_len[0] = (byte) data_len;
        } else if (data_len < 0x100) {
            value_len = new byte[2];
            value_len[0] = (byte) 0x81;
            value_len[1] = (byte) data_len;
        } else {
            value_len = new byte[3];
            value_len[0] = (byte) 0x82;
            value_len[1] = (byte) (data_len >> 8);
            value_len[2] = (byte) data_len;
        }
        return value_len;
    }

    /**
     * 返回编码完成后的TLV
     *
     * @return TLV数据
     */
    public byte[] getEncodeTLV() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(mTag);
            outputStream.write(mLength);
            outputStream.write(mData);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                outputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // A write failure yields null rather than partial bytes.
            return null;
        }
        try {
            outputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        // ByteArrayOutputStream still returns its contents after close.
        return outputStream.toByteArray();
    }

    /**
     * 解码TLV
     *
     * @param bytes byte数组
     */
    public static ArrayList<MisTLV> decoderTLV(byte[] bytes) {
        ArrayList<MisTLV> misTLVS = new ArrayList<MisTLV>();
        if (bytes != null && bytes.length != 0) {
            while (true) {
                int t;
                byte[] tag, tlvLength, tlvData;
                // A first byte whose low five bits are all set, such as 0x9F, marks a two-byte
                // tag; otherwise the tag is one byte, such as 0x5A.
                if ((bytes[0] & 0x1f) == 0x1f) {
                    t = 2;
                    tag = Arrays.copyOfRange(bytes, 0, 2);// 获取tag
                } else {
                    t = 1;
                    tag = Arrays.copyOfRange(bytes, 0, 1);// 获取tag
                }
                // Stops when nothing follows the tag, so a lone trailing tag is dropped.
                if (bytes.length <= t) {
                    break;
                }
                int[] ret = getLength(bytes);
                // Stops and keeps the records already parsed if the length field is unsupported or
                // truncated (-1), or claims more bytes than remain.
                if (ret[1] < 0 || ret[1] > bytes.length - t - ret[0]) {
                    break;
                }
                tlvLength = Arrays.copyOfRange(bytes, t, t + ret[0]);// 获取tlv长度
                tlvData = Arrays.copyOfRange(bytes, t + ret[0], t + ret[0] + ret[1]);// 获取tlv内容
                misTLVS.add(new MisTLV(tag, tlvLength, tlvData));
                // t becomes the full record size, and the remainder is re-sliced so the next pass
                // starts at index 0. For example, 9F 01 02 AA BB 5A 01 CC gives tag 9F01 with AA
                // BB, then tag 5A with CC.
                t = t + tlvLength.length + tlvData.length;
                if (bytes.length - t == 0) {
                    break;
                } else {
                    bytes = Arrays.copyOfRange(bytes, t, bytes.length);
                }
            }
        }
        return misTLVS;
    }

    /**
     * 从已知tag list中查找所需要的tag的tlv
     */
    public static MisTLV getTLVFromList(byte[] tag, ArrayList<MisTLV> misTLVS) {
        MisTLV misTLV = null;
        // Keeps scanning after a match, so the last record with equal tag bytes wins; returns null
        // when none match.
        for (int i = 0; i < misTLVS.size(); i++) {
            if (Arrays.equals(tag, misTLVS.get(i).getmTag())) {
                misTLV = misTLVS.get(i);
            }
        }
        return misTLV;
    }

    public static void showByteInfo(byte[] bytes) {
        String cc = "";
        for (int i = 0; i < bytes.length; i++) {
            // %2X formats a byte as its unsigned value, so -1 prints as FF; the space pad is
            // swapped for 0, so 0x0A prints as 0A.
            cc += String.format("%2X", bytes[i]).replace(" ", "0") + " ";
        }
        System.out.println(cc);
    }

    /**
     * @param bytes TLV数据
     * @return 返回的是整数列表 第一个为实际长度数组的长度 长度为占用字节数 第二个是获得的实际长度
     */
    public static int[] getLength(byte[] bytes) {
        int[] ret = new int[2];
        // h skips the tag, using the same two-byte rule as decoderTLV.
        int h = 1;
        if ((bytes[0] & 0x1F) == 0x1F)
            h++;
        // With no length byte after the tag, reports one length byte with value -1.
        if (bytes.length <= h) {
            ret[0] = 1;
            ret[1] = -1;
            return ret;
        }
        int iLen = 0;
        int iLength;
        int sum = 0;
        switch ((bytes[h++] & 0xff)) {
            default:
                iLen = 0;
                // 不支持的长度格式返回-1
                iLength = (bytes[h - 1] & 0xff) < 0x80 ? (bytes[h - 1] & 0x7f) : -1;
                break;
            // 0x81 to 0x83 give the number of big-endian count bytes that follow.
            case 0x81:
                iLen++;
                iLength = 0;
                break;
            case 0x82:
                iLen += 2;
                iLength = 0;
                break;
            case 0x83:
                iLen += 3;
                iLength = 0;
                break;
        }

        // Count bytes that run past the end of the buffer make the length -1.
        if (h + iLen > bytes.length) {
            iLength = -1;
        } else {
            for (int i = 0; i < iLen; i++) {
                iLength = (iLength << 8) | (bytes[h++] & 0xff);
            }
        }

        // Counts the lead byte plus its count bytes, so 82 01 2C gives {3, 300}.
        sum = iLen + 1;
        ret[0] = sum;
        ret[1] = iLength;
        return ret;
    }

    public byte[] getmTag() {
        return mTag;
    }

    public void setmTag(byte[] mTag) {
        this.mTag = mTag;
    }

    public byte[] getmLength() {
        return mLength;
    }

    public void setmLength(byte[] mLength) {
        this.mLength = mLength;
    }

    public byte[] getmData() {
        return mData;
    }

    /**
     * Does not update mLength, so getEncodeTLV would still write the old length field unless
     * setmLength is also called.
     */
    public void setmData(byte[] mData) {
        this.mData = mData;
    }
}
