/*
 * Adds one DepositAvailableBalance, named obj, to BaseResponse's status fields. It is null until
 * set.
 */
package com.elrazo.qpos.data.response;

public class DepositAvailableBalanceResponse extends BaseResponse {

    private DepositAvailableBalance obj;

    public DepositAvailableBalance getObj() {
        return obj;
    }

    public void setObj(DepositAvailableBalance obj) {
        this.obj = obj;
    }


}
