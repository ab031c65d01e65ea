/*
 * Turns a decoded MisTLV into a MisTLVValue with a label and readable text. It looks the tag up in
 * a fixed table by byte content. A known tag is converted according to its format and type, and an
 * unknown one gets a fixed label and a spaced hex dump. Every numeric conversion yields the hex
 * digits of the raw bytes, so BCD-packed values read back as their decimal digits.
 */
package com.talnolor;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * <p>将标准格式的TLV转换为其对应的值
 * <p>
 * <p>转换思路 首先通过TLV的Tag对应的标识
 * 检索数组对应的值，如果数组没有，则输出BYTE。
 */

public class MisTLVValueConvert {
    /**
     * Lookup table keyed by tag bytes; if two entries share a tag the first match wins. Len is not
     * read during conversion.
     */
    private static MisTLVInfo mTLVValue[] = {
            new MisTLVInfo(MisConstants.TagConstants.TERMINAL_SN, "终端序列号", MisTLVInfo.MisTLVDataFormat.ans, 8, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.SALE_TAG, "交易代码", MisTLVInfo.MisTLVDataFormat.ans, 7, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.REPONSE_CODE, "响应码", MisTLVInfo.MisTLVDataFormat.ans, 2, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.TERMINAL_ID, "终端号", MisTLVInfo.MisTLVDataFormat.ans, 8, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.MERCHANTS_NAME, "商户名", MisTLVInfo.MisTLVDataFormat.ans, 40, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.TRADE_NAME, "交易名称 ", MisTLVInfo.MisTLVDataFormat.ans, 20, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.OPERATOR_ID, "操作员号", MisTLVInfo.MisTLVDataFormat.cn, 2, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.MAIN_ACCOUNT, "主账号 ", MisTLVInfo.MisTLVDataFormat.cn, 19, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.REF_NUMBER, "系统参考号 ", MisTLVInfo.MisTLVDataFormat.ans, 12, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.TRADE_MONEY, "交易金额", MisTLVInfo.MisTLVDataFormat.n, 12, MisTLVInfo.MisTLVDataTYPE.DEC),
            new MisTLVInfo(MisConstants.TagConstants.TRADE_TIME, "交易时间", MisTLVInfo.MisTLVDataFormat.n, 6, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.TRADE_DATE, "交易日期", MisTLVInfo.MisTLVDataFormat.n, 6, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.SERIAL_NUMBER, "流水号", MisTLVInfo.MisTLVDataFormat.n, 6, MisTLVInfo.MisTLVDataTYPE.INT),
            new MisTLVInfo(MisConstants.TagConstants.VOUCHER_NUMBER, "凭证号", MisTLVInfo.MisTLVDataFormat.n, 6, MisTLVInfo.MisTLVDataTYPE.INT),
            new MisTLVInfo(MisConstants.TagConstants.BATH_NUMBER, "批次号", MisTLVInfo.MisTLVDataFormat.n, 6, MisTLVInfo.MisTLVDataTYPE.INT),
            new MisTLVInfo(MisConstants.TagConstants.TERMINAL_VER, "终端应用版本号", MisTLVInfo.MisTLVDataFormat.ans, 12, MisTLVInfo.MisTLVDataTYPE.STR),
            new MisTLVInfo(MisConstants.TagConstants.SIGN_FLAG, "签到标志", MisTLVInfo.MisTLVDataFormat.n, 1, MisTLVInfo.MisTLVDataTYPE.BOOLEAN),
    };

    /**
     * 判断取含义
     *
     * @param misTLV 其中的misTLV
     */
    public static MisTLVValue getMisTLVValueName(MisTLV misTLV) {
        int i;
        // Linear search by array content; i ends at mTLVValue.length when nothing matches.
        for (i = 0; i < mTLVValue.length; i++) {
            if (Arrays.equals(mTLVValue[i].getTag(), misTLV.getmTag())) {
                break;
            }
        }
        if (i >= mTLVValue.length) {
            i = -1;
        }

        MisTLVValue misTLVResult;
        if (i >= 0) {//-1说明不在表中
            misTLVResult = new MisTLVValue();
            // The tag comes from the table entry, which is equal in content to the input tag.
            misTLVResult.setTag(mTLVValue[i].getTag());
            misTLVResult.setTagInfo(mTLVValue[i].getTagInfo());
            misTLVResult.setValue(getTlvValueString(mTLVValue[i], misTLV.getmData()));
        } else {
            misTLVResult = new MisTLVValue();
            misTLVResult.setTag(misTLV.getmTag());
            misTLVResult.setTagInfo("无描述代码");
            // Unknown tags keep their own tag bytes and show the raw data as hex.
            misTLVResult.setValue(getByteInfo(misTLV.getmData()));
        }
        return misTLVResult;
    }

    /**
     * 类型判断
     */
    private static String getTlvValueString(MisTLVInfo misTLVInfo, byte[] mDatas) {
        String ret;
        switch (misTLVInfo.getFormat())//根据Format分类
        {
            case ans:
                ret = getANSValue(mDatas);
                break;
            case cn:
                ret = getCNValue(mDatas);
                break;
            case b:
                // b格式不做转换
                ret = "";
                break;
            case n:
                //根据type再分类
                switch (misTLVInfo.getType()) {
                    case STR:
                        ret = getIntSTRValue(mDatas);
                        break;
                    case DEC:
                        ret = getIntDECValue(mDatas);
                        break;
                    case INT:
                        ret = getIntValue(mDatas);
                        break;
                    case BOOLEAN:
                        ret = getBooleanValue(mDatas);
                        break;
                    default:
                        ret = "未定义类型";
                        break;
                }
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    /**
     * ASCII字符转换
     */
    private static String getANSValue(byte[] misDatas) {
        try {
            return new String(misDatas, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("转gbk", "转GBK错误");
            return "";
        }
    }

    /**
     * 数字型转换，去掉填充的F
     */
    private static String getCNValue(byte[] misDatas) {
        String strTemp = "";
        String result = "";
        for (int i = 0; i < misDatas.length; i++) {
            // Each byte becomes two uppercase hex digits, so packed digits read back directly.
            strTemp += String.format("%02X", misDatas[i]);
        }
        for (int i = 0; i < strTemp.length(); i++) {
            // Drops every F digit, not only trailing padding; 62 26 FF gives 6226.
            if (strTemp.charAt(i) != 'F') {
                result += strTemp.charAt(i);
            }
        }
        return result;
    }

    private static String getIntDECValue(byte[] misDatas) {
        String result = "";
        boolean isDat = false;
        for (int i = 0; i < misDatas.length; i++) {
            // Once a nonzero byte is seen, all later bytes are kept, so only leading zero bytes
            // are skipped. 00 00 01 23 gives 0123, and all zeros give an empty string.
            if (misDatas[i] != 0x00) {
                isDat = true;
            }
            if (isDat == true) {
                result += String.format("%02X", misDatas[i]);
            }
        }
        return result;
    }

    private static String getIntSTRValue(byte[] misDatas) {
        String strTemp = "";
        for (int i = 0; i < misDatas.length; i++) {
            // Full hex of every byte with leading zeros kept; 12 34 56 gives 123456.
            strTemp += String.format("%02X", misDatas[i]);
        }
        return strTemp;
    }

    private static String getIntValue(byte[] misDatas) {
        String result = "";

        for (int i = 0; i < misDatas.length; i++) {
            // Same output as getIntSTRValue with no zero trimming; 00 01 23 gives 000123.
            result += String.format("%02X", misDatas[i]);
        }
        return result;
    }

    private static String getBooleanValue(byte[] misDatas) {
        // Only the first byte counts, and any nonzero value means yes; an empty array throws.
        return misDatas[0] == 0x00 ? "否" : "是";
    }

    private static String getByteInfo(byte[] bytes) {
        String cc = "";
        for (int i = 0; i < bytes.length; i++) {
            // Same spaced dump as MisTLV.showByteInfo, returned instead of printed, with a
            // trailing space.
            cc += String.format("%2X", bytes[i]).replace(" ", "0") + " ";
        }
        return cc;
    }

}
