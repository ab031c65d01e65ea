package com.elrazo.qpos.data.response;

/**
 * The merchant's repayment credit cards.
 */
public class BankListsResponse extends BaseResponse {
    private ObjQpos obj;

    public ObjQpos getObj() {
        return obj;
    }
}
