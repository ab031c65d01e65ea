/*
 * Adds one BankInfoQuickPay, named obj, to BaseResponse's status and message fields.
 */
package com.elrazo.qpos.data.response;

public class BankInfoQuickPayRespon extends BaseResponse {

    private BankInfoQuickPay obj;

    public BankInfoQuickPay getObj() {
        return obj;
    }

    public void setObj(BankInfoQuickPay obj) {
        this.obj = obj;
    }
}
