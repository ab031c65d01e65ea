/*
 * Adds one CreditObj, named obj, to BaseResponse. It is null until set.
 */
package com.elrazo.qpos.data.response;

public class CreditCardAnalysis extends BaseResponse {

    private CreditObj obj;

    public CreditObj getObj() {
        return obj;
    }

    public void setObj(CreditObj obj) {
        this.obj = obj;
    }
}
