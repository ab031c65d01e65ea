/*
 * Adds a bank list to BaseResponse, and because the field and setter use ArrayList, callers must
 * pass that type rather than any List.
 */
package com.elrazo.qpos.data.response;

import java.util.ArrayList;

public class QuickPaymentBankListResponse extends BaseResponse {

    private ArrayList<QuickPaymentBankListBean> obj;

    public ArrayList<QuickPaymentBankListBean> getObj() {
        return obj;
    }

    public void setObj(ArrayList<QuickPaymentBankListBean> obj) {
        this.obj = obj;
    }
}
