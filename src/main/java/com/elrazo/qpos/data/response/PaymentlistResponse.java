/*
 * Adds a list of PaymentResponse records to the inherited BaseResponse fields, and the list stays
 * null until setData is called.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class PaymentlistResponse extends  BaseResponse {

    private List<PaymentResponse> data;

    public List<PaymentResponse> getData() {
        return data;
    }

    public void setData(List<PaymentResponse> data) {
        this.data = data;
    }
}
