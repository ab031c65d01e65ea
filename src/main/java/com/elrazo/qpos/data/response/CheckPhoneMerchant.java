/*
 * Holds two records of the same CheckPhoneQpay type, Qpay and Qpos. CheckPhoneResponse carries
 * this object as merchant.
 */
package com.elrazo.qpos.data.response;

public class CheckPhoneMerchant {

    private CheckPhoneQpay Qpay;
    private CheckPhoneQpay Qpos;

    public CheckPhoneQpay getQpay() {
        return Qpay;
    }

    public void setQpay(CheckPhoneQpay qpay) {
        Qpay = qpay;
    }

    public CheckPhoneQpay getQpos() {
        return Qpos;
    }

    public void setQpos(CheckPhoneQpay qpay) {
        Qpos = qpay;
    }
}
