/*
 * Holds one card type's per-transaction, daily and monthly limits, its rate and sealRoofAmount,
 * all as strings that the accessors store and return unchanged. It has no additional-fee field,
 * unlike aLiPayQpos, t0Qpos and weChatQpos.
 */
package com.elrazo.qpos.data.response;

public class t1Qpos {
   /**
    * None of these values is parsed or validated here; any value never set stays null.
    */
   String   cardType;
   String   singleLimitString;
   String   singleDayLimitString;
   String   singleMonthLimitString;
   String   rate;
   /**
    * Stored as text like the limits, so any numeric comparison needs conversion by the caller.
    */
   String   sealRoofAmount;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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

    public String getSealRoofAmount() {
        return sealRoofAmount;
    }

    public void setSealRoofAmount(String sealRoofAmount) {
        this.sealRoofAmount = sealRoofAmount;
    }
}
