/*
 * Holds daily, per-transaction and monthly limits as strings; unionPayQpos keeps a list of these.
 * Accessors store and return the values unchanged, and a value never set stays null.
 */
package com.elrazo.qpos.data.response;

public class unionPayLimitAmountQpos {

   String singleDayLimitString;
   String singleLimitString;
   String singleMonthLimitString;

    public String getSingleDayLimitString() {
        return singleDayLimitString;
    }

    public void setSingleDayLimitString(String singleDayLimitString) {
        this.singleDayLimitString = singleDayLimitString;
    }

    public String getSingleLimitString() {
        return singleLimitString;
    }

    public void setSingleLimitString(String singleLimitString) {
        this.singleLimitString = singleLimitString;
    }

    public String getSingleMonthLimitString() {
        return singleMonthLimitString;
    }

    public void setSingleMonthLimitString(String singleMonthLimitString) {
        this.singleMonthLimitString = singleMonthLimitString;
    }
}
