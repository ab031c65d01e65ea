/*
 * Carries the inputs of a trade as a mutable bag of values with getters and setters. The values
 * are the transaction type, the amount, a second amount, a random string, extra data for the MAC
 * and a timeout. Everything is fixed by the single constructor, and any value can be replaced by a
 * setter afterwards.
 */
package com.android.topwise.haikemposusdk.haikeinfo;

public class StartTradingParam
{
    /**
     * This is the only constructor, and it assigns all six fields. The argument order differs from
     * the field order, with twoAvoidAmt coming second and timeOut last.
     */
    public StartTradingParam(byte transType, String tradeAmt, String twoAvoidAmt,
                             String randStr, String macAdditionalData, int timeOut)
    {
        this.transType = transType;
        this.tradeAmt = tradeAmt;
        this.timeOut = timeOut;
        this.randStr = randStr;
        this.macAdditionalData = macAdditionalData;
        this.twoAvoidAmt = twoAvoidAmt;
    }

    /**
     * Field initialisers run before the constructor body, and the constructor then overwrites
     * every field. So these defaults (0, "1", 60) are never seen by callers.
     */
    private byte transType = 0;
    private String tradeAmt = "1";
    private int timeOut = 60;
    private String randStr;
    private String macAdditionalData;
    private String twoAvoidAmt;

    public String getMacAdditionalData() {
        return macAdditionalData;
    }

    public String getRandStr() {
        return randStr;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getTradeAmt() {
        return tradeAmt;
    }

    public byte getTransType() {
        return transType;
    }

    public String getTwoAvoidAmt() {
        return twoAvoidAmt;
    }

    public void setMacAdditionalData(String macAdditionalData) {
        this.macAdditionalData = macAdditionalData;
    }

    public void setRandStr(String randStr) {
        this.randStr = randStr;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setTradeAmt(String tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }

    public void setTwoAvoidAmt(String twoAvoidAmt) {
        this.twoAvoidAmt = twoAvoidAmt;
    }

    @Override
    public String toString() {
        // transType is left out of this text; the other five fields are printed, with nulls shown
        // as "null".
        return "====StartTradingParam==== tradeAmt: "+tradeAmt+
                ";timeOut: "+timeOut+";randStr: "+randStr+
                ";macAdditionalData: "+macAdditionalData+
                ";twoAvoidAmt: "+twoAvoidAmt;
    }
}
