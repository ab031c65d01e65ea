/*
 * A Serializable card record. The bank fields come from JSON, and choosd is a UI flag that a list
 * adapter toggles to mark the picked card. Most fields have setters so the screen can build or
 * edit an entry locally. bankCode can only come from deserialized data.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

/**
 * One repayment credit card of the merchant (ObjQpos.merchant).
 */
public class MmerchantQpos implements Serializable {
    private String bankAccount;
    private String bankCode;
    private String bankId;
    private String bankName;
    private String logoPath;
    private String logoColorPath;
    /**
     * Defaults to false. Only setChoosd or incoming data change it. When several entries are
     * shown, the screen must clear the others itself if only one should be chosen.
     */
    private boolean choosd;

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * A second logo URL beside logoPath. Which one to draw is the caller's choice.
     */
    public String getLogoColorPath() {
        return logoColorPath;
    }

    public void setLogoColorPath(String logoColorPath) {
        this.logoColorPath = logoColorPath;
    }

    public boolean isChoosd() {
        return choosd;
    }

    public void setChoosd(boolean choosd) {
        this.choosd = choosd;
    }
}
