/*
 * Four-field String record that shares the names rateCode, t0FeeRule, T0AddFee and
 * sybFlashT0DebitAddFee with FeiQpos; its accessors store and return values unchanged.
 */
package com.elrazo.qpos.data.response;

public class FelvQpos {


    /**
     * rateCode :
     * t0FeeRule :
     * t0AddFee :
     * sybFlashT0DebitAddFee :
     */

    private String rateCode;
    private String t0FeeRule;
    private String T0AddFee;
    private String sybFlashT0DebitAddFee;

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public String getT0FeeRule() {
        return t0FeeRule;
    }

    public void setT0FeeRule(String t0FeeRule) {
        this.t0FeeRule = t0FeeRule;
    }

    public String getT0AddFee() {
        return T0AddFee;
    }

    /**
     * The parameter t0AddFee differs from the field T0AddFee only in case, so the unqualified
     * assignment targets the field without needing this.
     */
    public void setT0AddFee(String t0AddFee) {
        T0AddFee = t0AddFee;
    }

    public String getSybFlashT0DebitAddFee() {
        return sybFlashT0DebitAddFee;
    }

    public void setSybFlashT0DebitAddFee(String sybFlashT0DebitAddFee) {
        this.sybFlashT0DebitAddFee = sybFlashT0DebitAddFee;
    }
}
