/*
 * Adds two string flags, isDeposit and isTrade, and a deposit amount to BaseResponse. All three
 * are text, so callers compare or parse them themselves.
 */
package com.elrazo.qpos.data.response;

public class CheckIsDepositTradeResponse extends BaseResponse {

    private String isDeposit;
    private String isTrade;
    private String depositAmt;

    public String getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(String isDeposit) {
        this.isDeposit = isDeposit;
    }

    public String getIsTrade() {
        return isTrade;
    }

    public void setIsTrade(String isTrade) {
        this.isTrade = isTrade;
    }

    public String getDepositAmt() {
        return depositAmt;
    }

    public void setDepositAmt(String depositAmt) {
        this.depositAmt = depositAmt;
    }
}
