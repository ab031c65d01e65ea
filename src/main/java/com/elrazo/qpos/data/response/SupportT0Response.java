/*
 * Holds three strings, the douExAmt and depositAmt amounts and an isDepositTrade flag, each passed
 * through its getter and setter unchanged.
 */
package com.elrazo.qpos.data.response;

public class SupportT0Response extends BaseResponse {

    private String douExAmt;
    private String depositAmt;
    /**
     * isDepositTrade is a string, not a boolean, so callers must compare it as text. A null value
     * means it was never set.
     */
    private String isDepositTrade;

    public String getDouExAmt() {
        return douExAmt;
    }

    public void setDouExAmt(String douExAmt) {
        this.douExAmt = douExAmt;
    }

    public String getDepositAmt() {
        return depositAmt;
    }

    public void setDepositAmt(String depositAmt) {
        this.depositAmt = depositAmt;
    }

    public String getIsDepositTrade() {
        return isDepositTrade;
    }

    public void setIsDepositTrade(String isDepositTrade) {
        this.isDepositTrade = isDepositTrade;
    }
}
