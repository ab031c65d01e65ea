/*
 * Holds one string flag, isDeposit, with a plain getter and setter. It is never converted to a
 * boolean.
 */
package com.elrazo.qpos.data.response;

public class TerminalDepositResponse extends BaseResponse {
    private String isDeposit;

    public String getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(String isDeposit) {
        this.isDeposit = isDeposit;
    }
}
