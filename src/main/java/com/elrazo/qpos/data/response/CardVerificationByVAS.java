/*
 * Plain holder of a bank number, fee, cycle and lower and upper limit amounts. All are strings,
 * with no checks. CardVerificationByVASResponse carries it as info.
 */
package com.elrazo.qpos.data.response;

public class CardVerificationByVAS {

    private String bankNo;
    /**
     * The limits are text, so nothing here ensures lower is at most upper. A caller comparing them
     * must parse both first.
     */
    private String upperLimitAmt;
    private String cycle;
    private String fee;
    private String lowerLimitAmt;

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getLowerLimitAmt() {
        return lowerLimitAmt;
    }

    public void setLowerLimitAmt(String lowerLimitAmt) {
        this.lowerLimitAmt = lowerLimitAmt;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getUpperLimitAmt() {
        return upperLimitAmt;
    }

    public void setUpperLimitAmt(String upperLimitAmt) {
        this.upperLimitAmt = upperLimitAmt;
    }
}
