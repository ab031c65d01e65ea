/*
 * Extends BaseResponse with obj, a MerchantBeanQuickPay wrapping the merchant, reached through
 * getObj().getMerchant().
 */
package com.elrazo.qpos.data.response;

public class MerchantQuickPayResponse extends BaseResponse {

    private MerchantBeanQuickPay obj;

    public MerchantBeanQuickPay getObj() {
        return obj;
    }

    public void setObj(MerchantBeanQuickPay obj) {
        this.obj = obj;
    }
}
