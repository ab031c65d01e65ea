/*
 * Pairs the inherited BaseResponse fields with one PaymentResultBean, which stays null until
 * setData runs.
 */
package com.elrazo.qpos.data.response;

public class PaymentResultRespon extends  BaseResponse {

    private PaymentResultBean data;

    public PaymentResultBean getData() {
        return data;
    }

    public void setData(PaymentResultBean data) {
        this.data = data;
    }
}
