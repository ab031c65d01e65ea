/*
 * Holds a decoded record's tag bytes, label and readable value; MisTLVValueConvert fills all
 * three, and unset fields stay a null tag or empty strings.
 */
package com.talnolor;

/**
 * 存储TLV对应的Tag，标识和值
 */
public class MisTLVValue {
    private byte[] Tag = null;
    private String TagInfo = "";
    private String Value = "";

    public byte[] getTag() {
        return Tag;
    }

    public String getTagInfo() {
        return TagInfo;
    }

    public String getValue() {
        return Value;
    }

    public void setTag(byte[] tag) {
        Tag = tag;
    }

    public void setTagInfo(String tagInfo) {
        TagInfo = tagInfo;
    }

    public void setValue(String value) {
        Value = value;
    }
}
