/*
 * Describes one known tag: its tag bytes, a display label, a data format, a nominal length and a
 * value type. MisTLVValueConvert picks a conversion by format, and looks at the type only when the
 * format is n.
 */
package com.talnolor;

/**
 * <p>一个TLV的基本信息类</p>
 * <p>Tag:byte类型 两个字节</p>
 * <p>TagInfo:字符类型 字段信息</p>
 * <p>Len:整数类型 长度类型</p>
 */
public class MisTLVInfo {
    private byte[] Tag;
    private String TagInfo;
    private MisTLVDataFormat Format;
    private int Len;
    private MisTLVDataTYPE Type;

    MisTLVInfo() {

    }

    MisTLVInfo(byte[] tag, String tagInfo, MisTLVDataFormat format, int len, MisTLVDataTYPE type) {
        Tag = tag;
        TagInfo = tagInfo;
        Format = format;
        Len = len;
        Type = type;
    }

    public byte[] getTag() {
        return Tag;
    }

    public String getTagInfo() {
        return TagInfo;
    }

    public MisTLVDataFormat getFormat() {
        return Format;
    }


    public int getLen() {
        return Len;
    }

    public MisTLVDataTYPE getType() {
        return Type;
    }

    /**
     * 数字表示型：n ：1个字节压缩BCD表示2位数字串 —— 6226 + 1个F倍数 数字型：cn：左对齐，右补“F” —— 6226+FF 字节型：b：一个字节表示
     * ASCII字符或字节表示型：ans：ASCII字符
     */
    public enum MisTLVDataFormat {
        b, ans, cn, n
    }

    /**
     * Read only for format n, where it chooses between plain hex, hex with leading zero bytes
     * trimmed, or yes/no output.
     */
    public enum MisTLVDataTYPE {
        STR, DEC, INT, BOOLEAN
    }
}
