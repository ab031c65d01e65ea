/*
 * Adds one BankInfoQuickPay object to the inherited BaseResponse fields, and it stays null until
 * setObj runs.
 */
package com.elrazo.qpos.data.response;

public class PickBankCardResponse extends BaseResponse {

    private BankInfoQuickPay obj;

    public BankInfoQuickPay getObj() {
        return obj;
    }

    public void setObj(BankInfoQuickPay obj) {
        this.obj = obj;
    }
}
