/*
 * Describes one function entry with an int icon value, a name, page and picture URLs, a system
 * type, text, a sort order and a function type; it is Serializable, so instances can go through
 * Java serialization.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

public class NetFunction implements Serializable{

    private int iconImage;//图标
    private String iconName;//名称
    private String prourl;//h5界面
    private String pictureurl;//图片地址
    private String systemType;//系统类型
    private String words;//文字
    /**
     * orderNo is a String, so sorting on it compares text unless parsed: "10" comes before "2".
     */
    private String orderNo;//排序

    /**
     * functionType() returns the same field as getFunctionType(); both read the value set by
     * setFunctionType or the default.
     */
    public int functionType(){
        return functionType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getProurl() {
        return prourl;
    }

    public void setProurl(String prourl) {
        this.prourl = prourl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getIconImage() {
        return iconImage;
    }

    public void setIconImage(int iconImage) {
        this.iconImage = iconImage;
    }

    /**
     * functionType starts at 2 in every new instance, so both readers return 2 until
     * setFunctionType changes it.
     */
    private int functionType =2;
    public int getFunctionType() {
        return functionType;
    }
    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }
}
