/*
 * Holds the outcome of one repayment as five Strings: creation time, status, amount, account and
 * payment number. PaymentResultRespon carries one of these as its data payload, and toString lists
 * every field for logging.
 */
package com.elrazo.qpos.data.response;

public class PaymentResultBean {
    /**
     * All five fields start null and are returned exactly as set.
     */
    private String createTime;
    private String repaymentStatus;
    private String repaymentAmount;
    private String repaymentAccount;
    private String paymentNo;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRepaymentStatus() {
        return repaymentStatus;
    }

    public void setRepaymentStatus(String repaymentStatus) {
        this.repaymentStatus = repaymentStatus;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getRepaymentAccount() {
        return repaymentAccount;
    }

    public void setRepaymentAccount(String repaymentAccount) {
        this.repaymentAccount = repaymentAccount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    @Override
    public String toString() {
        // The label at the front is the text PaymentResultRespon rather than this class's name, so
        // log lines for this object read that way, and a null field prints as 'null' inside
        // quotes.
        return "PaymentResultRespon{" +
                "createTime='" + createTime + '\'' +
                ", repaymentStatus='" + repaymentStatus + '\'' +
                ", repaymentAmount='" + repaymentAmount + '\'' +
                ", repaymentAccount='" + repaymentAccount + '\'' +
                ", paymentNo='" + paymentNo + '\'' +
                '}';
    }
}
