/*
 * Holds per-transaction, daily and monthly limits with a rate and an additional fee, all as
 * strings; its fields match aLiPayQpos one for one. Accessors store and return values unchanged,
 * and nothing is parsed or checked.
 */
package com.elrazo.qpos.data.response;

public class weChatQpos {
    /**
     * Package-private, so same-package code may read or set these directly.
     */
    String  singleLimitString;
    String  singleDayLimitString;
    String  singleMonthLimitString;
    String  rate;
    String  addFee;

    public String getSingleLimitString() {
        return singleLimitString;
    }

    public void setSingleLimitString(String singleLimitString) {
        this.singleLimitString = singleLimitString;
    }

    public String getSingleDayLimitString() {
        return singleDayLimitString;
    }

    public void setSingleDayLimitString(String singleDayLimitString) {
        this.singleDayLimitString = singleDayLimitString;
    }

    public String getSingleMonthLimitString() {
        return singleMonthLimitString;
    }

    public void setSingleMonthLimitString(String singleMonthLimitString) {
        this.singleMonthLimitString = singleMonthLimitString;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAddFee() {
        return addFee;
    }

    public void setAddFee(String addFee) {
        this.addFee = addFee;
    }
}
