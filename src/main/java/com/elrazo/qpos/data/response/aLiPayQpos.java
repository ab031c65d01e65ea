/*
 * Holds one set of limits and fees as strings: per-transaction, daily and monthly limits, plus a
 * rate and an additional fee. Accessors store and return values unchanged, and nothing is parsed
 * or checked, so callers must convert the text before doing any arithmetic.
 */
package com.elrazo.qpos.data.response;

public class aLiPayQpos {

    /**
     * Fields are package-private, so code in the same package can read or write them without the
     * accessors.
     */
    String  singleLimitString;
    String  singleDayLimitString;
    String  singleMonthLimitString;
    String  rate;
    String  addFee;

    public String getSingleLimitString() { return singleLimitString;  }

    public void setSingleLimitString(String singleLimitString) { this.singleLimitString = singleLimitString; }

    public String getSingleDayLimitString() { return singleDayLimitString; }

    public void setSingleDayLimitString(String singleDayLimitString) {
        this.singleDayLimitString = singleDayLimitString;
    }

    public String getSingleMonthLimitString() {
        return singleMonthLimitString;
    }

    public void setSingleMonthLimitString(String singleMonthLimitString) {
        this.singleMonthLimitString = singleMonthLimitString;
    }

    public String getRate() { return rate; }

    public void setRate(String rate) { this.rate = rate; }

    public String getAddFee() {
        return addFee;
    }

    public void setAddFee(String addFee) {
        this.addFee = addFee;
    }
}
