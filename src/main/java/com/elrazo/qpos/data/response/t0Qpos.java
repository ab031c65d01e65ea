/*
 * Holds a payment mode with its per-transaction and daily limits, rate and additional fee, all as
 * unparsed strings behind public accessors. Unlike aLiPayQpos and weChatQpos, it has no monthly
 * limit.
 */
package com.elrazo.qpos.data.response;

public class t0Qpos {

    /**
     * Package-private, so same-package code may bypass the accessors; unset values stay null.
     */
    String  paymentMode;
    String  singleLimitString;
    String  singleDayLimitString;
    String  rate;
    String  addFee;

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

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
