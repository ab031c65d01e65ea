/*
 * Holds a fee string and a realAmt string, each passed through its getter and setter without
 * parsing or checking.
 */
package com.elrazo.qpos.data.response;

public class ThbFeeResponse extends BaseResponse {
    private String fee;
    private String realAmt;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }
}
