/*
 * Serializable record of one bank card's quick-pay details: channel, bank and card-bin ids,
 * reserved phone, bank name, card type, validity date, cvv2 and several yes-or-no style flags.
 * Each field has a plain getter and setter with no validation, and any field never set stays null.
 * BankInfoQuickPayRespon carries one of these as its obj.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

public class BankInfoQuickPay implements Serializable {

    private String bankChannelId;
    private String bankId;
    private String bankReservedPhone;
    /**
     * isDelete, isH5, isLock, isCreditCard and isConstructionBank are strings, not booleans. A
     * caller tests them by comparing text, and this class accepts any value, including null.
     */
    private String isDelete;
    private String isH5;
    private String isLock;
    private String isCreditCard;
    private String bankName;
    /**
     * Card type is free text here. Nothing ties it to the isCreditCard flag, so the two can
     * disagree unless the source keeps them in step.
     */
    private String cardType;
    private String isConstructionBank;
    private String cardBinId;
    /**
     * Validity date and cvv2 are stored exactly as given, with no format or length check. They
     * travel with the object when it is serialized.
     */
    private String validDate;
    private String cvv2;

    public String getBankChannelId() {
        return bankChannelId;
    }

    public void setBankChannelId(String bankChannelId) {
        this.bankChannelId = bankChannelId;
    }

    public String getIsCreditCard() {
        return isCreditCard;
    }

    public void setIsCreditCard(String isCreditCard) {
        this.isCreditCard = isCreditCard;
    }

    public String getIsH5() {
        return isH5;
    }

    public void setIsH5(String isH5) {
        this.isH5 = isH5;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIsConstructionBank() {
        return isConstructionBank;
    }

    public void setIsConstructionBank(String isConstructionBank) {
        this.isConstructionBank = isConstructionBank;
    }

    public String getCardBinId() {
        return cardBinId;
    }

    public void setCardBinId(String cardBinId) {
        this.cardBinId = cardBinId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getBankReservedPhone() {
        return bankReservedPhone;
    }

    public void setBankReservedPhone(String bankReservedPhone) {
        this.bankReservedPhone = bankReservedPhone;
    }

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
}
