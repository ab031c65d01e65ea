/*
 * Adds a list of CreditCardListBean under obj to BaseResponse. It differs from
 * CreditCardListResponse only in element type.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

/**
 * 信用卡信息管理
 */
public class CreditCardListRespon extends BaseResponse {
    private List<CreditCardListBean> obj;

    public List<CreditCardListBean> getObj() {
        return obj;
    }

    public void setObj(List<CreditCardListBean> obj) {
        this.obj = obj;
    }

}
