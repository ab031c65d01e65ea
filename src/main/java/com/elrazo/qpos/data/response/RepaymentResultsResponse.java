/*
 * Carries the outcome of a repayment as five string fields: creation time, card number, payment
 * number, amount and status. Each is set and read through a plain setter and getter with no
 * conversion.
 */
package com.elrazo.qpos.data.response;

public class RepaymentResultsResponse extends BaseResponse {
    private String createTime;
    private String creditCardNum;
    private String paymentNo;
    private String repaymentAmount;
    /**
     * The status is an unparsed string, and its possible values are not defined in this class, so
     * any comparison against them belongs to the caller.
     */
    private String repaymentStatus;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreditCardNum() {
        return creditCardNum;
    }

    public void setCreditCardNum(String creditCardNum) {
        this.creditCardNum = creditCardNum;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getRepaymentStatus() {
        return repaymentStatus;
    }

    public void setRepaymentStatus(String repaymentStatus) {
        this.repaymentStatus = repaymentStatus;
    }
}
