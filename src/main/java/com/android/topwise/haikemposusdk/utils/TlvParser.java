/*
 * Splits a BER-TLV byte stream into a tag-to-value map whose keys are upper-case hex tag strings.
 * decode() resets the map and starts the recursion. For each element, decodeTlvs calls parseTlv,
 * which reads one element and leaves its value in a field. decodeTlvs then descends into that
 * value for constructed tags and recurses on the remaining bytes.
 */
package com.android.topwise.haikemposusdk.utils;

import com.android.topwise.haikemposusdk.log.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class TlvParser {

    /**
     * These fields are overwritten on each parseTlv call. decodeTlvs reads value straight after
     * parseTlv returns, before any other element is parsed.
     */
    private Map<String, byte[]> mTlvMap;
    private byte[] tag;
    private byte[] value;
    private byte[] length;

    /**
     * 解析返回数据TLV
     * @param data 数据
     */
    private void decodeTlvs(byte[] data) {
        if (data == null || data.length < 1) {
            return;
        }

        int mPos = parseTlv(data);

        // Bit 0x20 of the first tag byte marks a constructed element. Its own value is stored and
        // is also parsed as nested TLVs.
        if ((data[0] & 0x20) == 0x20) {
            decodeTlvs(value);
        }

        // The rest is copied and parsed as the next element. Each sibling therefore adds one level
        // of recursion.
        if (mPos < data.length) {
            byte[] src1 = new byte[data.length - mPos];
            System.arraycopy(data, mPos, src1, 0, src1.length);
            decodeTlvs(src1);
        }
    }

    private int parseTlv(byte[] data) {

        int mLengthDomainLen;

        // A first byte with its low five bits all set takes a two-byte tag, e.g. 9F26. Otherwise
        // the tag is one byte, e.g. 5A.
        if ((data[0] & 0x1F) != 0x1F) {
            tag = new byte[1];
        } else {
            tag = new byte[2];
        }

        // If the high bit is clear, the byte itself is the length. Otherwise its low bits count
        // the length bytes that follow. For example 0x81 0xC8 means one length byte, giving a
        // length of 200.
        if ((data[tag.length] & 0x80) != 0x80) {
            mLengthDomainLen = 1;
        } else {
            mLengthDomainLen = 1 + (data[tag.length] & 0x7F);
        }

        LogUtil.d("TLVDecode", "separateTlv src length " + data.length);
        LogUtil.d("TLVDecode", "separateTlv mLengthDomainLen " + mLengthDomainLen);

        System.arraycopy(data, 0, tag, 0, tag.length);
        int mPos = tag.length;
        if (mLengthDomainLen == 1) {
            length = new byte[mLengthDomainLen];
            System.arraycopy(data, mPos, length, 0, mLengthDomainLen);
        } else {
            length = new byte[mLengthDomainLen - 1];
            System.arraycopy(data, mPos + 1, length, 0, mLengthDomainLen - 1);
        }

        mPos = +mPos + mLengthDomainLen;

        long valueLen = 0;
        for (byte b : length) {
            valueLen = (valueLen << 8) | (b & 0xFF);
            // The check runs after each length byte. A declared length larger than the bytes left
            // after the length field throws IllegalArgumentException.
            if (valueLen > data.length - mPos) {
                throw new IllegalArgumentException("TLV length exceeds available data");
            }
        }
        value = new byte[(int) valueLen];
        System.arraycopy(data, mPos, value, 0, value.length);

        // A repeated tag replaces the earlier value. LinkedHashMap keeps that tag at its first
        // insertion position.
        mTlvMap.put(ConvertUtil.bytesToHexString(tag), value);
        mPos = mPos + value.length;

        LogUtil.d("TLVDecode", "tag: " + ConvertUtil.bytesToHexString(tag) + "  " +
                "value length: " + value.length);

        return mPos;
    }

    public Map<String, byte[]> decode(byte[] data) {

        // Each call starts a new map, and maps returned by earlier calls are left as they were.
        // Null or empty input returns an empty map.
        mTlvMap = new LinkedHashMap<>();

        decodeTlvs(data);

        return mTlvMap;

    }

}
