/*
 * BaseResponse subtype whose obj field holds a list of FeiQpay rate records.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class FeeQpayResponse extends BaseResponse {


    List<FeiQpay> obj;

    public List<FeiQpay> getObj() {
        return obj;
    }

    public void setObj(List<FeiQpay> obj) {
        this.obj = obj;
    }
}
