/*
 * Holds the reply to a scan-based payment request as five string fields. Each getter and setter
 * passes its value through unchanged.
 */
package com.elrazo.qpos.data.response;

public class ScanResultResponse extends BaseResponse {

    private String codeurl;
    private String paymentNo;
    /**
     * discountAmt and tradeFinishTime stay as strings, so parsing the amount or the time is left
     * to the caller, along with handling a null value.
     */
    private String discountAmt;
    private String tradeFinishTime;
    private String orderType;

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getCodeurl() {
        return codeurl;
    }

    public void setCodeurl(String codeurl) {
        this.codeurl = codeurl;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getTradeFinishTime() {
        return tradeFinishTime;
    }

    public void setTradeFinishTime(String tradeFinishTime) {
        this.tradeFinishTime = tradeFinishTime;
    }
}
