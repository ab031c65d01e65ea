/*
 * Adds a list of CreditCardBean under obj to BaseResponse. The list is null until set.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

/**
 * 添加信用卡列表
 */
public class CreditCardListResponse extends BaseResponse {

    private List<CreditCardBean> obj;

    public List<CreditCardBean> getObj() {
        return obj;
    }

    public void setObj(List<CreditCardBean> obj) {
        this.obj = obj;
    }

}
