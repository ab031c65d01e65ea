/*
 * Describes one bank card offered for selection, with its bank name, code and IDs, card kind,
 * reserved phone, expiry, verification code and several flag fields, all held as Strings. It
 * implements Serializable so a whole card record can be written and read back with Java
 * serialization. The getters and setters pass values through with no checks.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * changing fields stops objects written earlier from being read back.
 */
public class PickBankCardBean implements Serializable {
    private String bankName;
    private String bankCode;
    private String bankId;//银行ID
    private String bankChannelId;//银行通道ID
    /**
     * Both cardType and isCreditCard describe the card, but they are set independently and nothing
     * here keeps them consistent.
     */
    private String cardType;//卡属性（借记卡，信用卡）
    private String bankReservedPhone;//银行卡预留手机号
    /**
     * isDelete, isH5, isConstructionBank, isCreditCard and isLock are Strings rather than
     * booleans, so each flag is read by comparing its text and is null when never set.
     */
    private String isDelete;
    private String validDate;
    /**
     * This value is part of the serialized form along with the other fields, because none of them
     * is marked transient.
     */
    private String cvv2;//银行卡验证码
    private String isConstructionBank;//是否是建设银行
    private String isH5;//是否h5
    private String isCreditCard;//是否信用卡
    private String isLock;//是否被锁卡

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getBankReservedPhone() {
        return bankReservedPhone;
    }

    public void setBankReservedPhone(String bankReservedPhone) {
        this.bankReservedPhone = bankReservedPhone;
    }

    public String getBankChannelId() {
        return bankChannelId;
    }

    public void setBankChannelId(String bankChannelId) {
        this.bankChannelId = bankChannelId;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getIsH5() {
        return isH5;
    }

    public void setIsH5(String isH5) {
        this.isH5 = isH5;
    }

    public String getIsConstructionBank() {
        return isConstructionBank;
    }

    public void setIsConstructionBank(String isConstructionBank) {
        this.isConstructionBank = isConstructionBank;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIsCreditCard() {
        return isCreditCard;
    }

    public void setIsCreditCard(String isCreditCard) {
        this.isCreditCard = isCreditCard;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
