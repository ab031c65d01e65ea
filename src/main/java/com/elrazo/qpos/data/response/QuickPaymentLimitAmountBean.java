/*
 * Holds limit and fee figures for quick payment: per-transaction and per-day limits, a rate, an
 * added fee and an integral value, all as Strings with pass-through accessors. It is Serializable
 * with no serialVersionUID declared.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

public class QuickPaymentLimitAmountBean implements Serializable {
    private String singleLimitString;//单笔限额
    private String singleDayLimitString;//当日限额
    private String rate;//打款费用
    /**
     * addFee and integral come as text like the other fields, and this class attaches no unit or
     * format to them.
     */
    private String addFee;
    private String integral;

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

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
