/*
 * Adds five order-related strings to BaseResponse's status fields: the payment number and order
 * type documented below, codeurl, tradeFinishTime and discountAmt. Each has a plain getter and
 * setter with no checks.
 */
package com.elrazo.qpos.data.response;

public class BuildParameterResponse extends BaseResponse {

    /**
     * 订单号
     */
    private String paymentNo;
    /**
     * 订单类型
     */
    private String orderType;
    /**
     * The lowercase "url" in the name carries over to the accessors, getCodeurl and setCodeurl.
     */
    private String codeurl;
    private String tradeFinishTime;
    /**
     * Held as text, and passed through unchanged, including null when absent.
     */
    private String discountAmt;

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
