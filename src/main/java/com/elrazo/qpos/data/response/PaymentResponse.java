/*
 * Holds one repayment record as carried in PaymentlistResponse, with the same seven String fields
 * as PaymentBean. The getters and setters store and return values unchanged.
 */
package com.elrazo.qpos.data.response;

public class PaymentResponse {
    private String timeAxis;//账户头_时间轴
    /**
     * Amount, status and time are all kept as text, in whatever format the sender supplies.
     */
    private String repaymentAmount;
    private String repaymentStatus;
    private String repaymentAccount;
    private String repaymentTime;
    /**
     * Every field, this identifier included, starts null until its setter runs.
     */
    private String creditCardPayId;
    /**
     * The logo path is stored as given, and nothing here resolves or checks it.
     */
    private String logoPath;

    public String getTimeAxis() {
        return timeAxis;
    }

    public void setTimeAxis(String timeAxis) {
        this.timeAxis = timeAxis;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getCreditCardPayId() {
        return creditCardPayId;
    }

    public void setCreditCardPayId(String creditCardPayId) {
        this.creditCardPayId = creditCardPayId;
    }

    public String getRepaymentStatus() {
        return repaymentStatus;
    }

    public void setRepaymentStatus(String repaymentStatus) {
        this.repaymentStatus = repaymentStatus;
    }

    public String getRepaymentAccount() {
        return repaymentAccount;
    }

    public void setRepaymentAccount(String repaymentAccount) {
        this.repaymentAccount = repaymentAccount;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getRepaymentTime() {
        return repaymentTime;
    }

    public void setRepaymentTime(String repaymentTime) {
        this.repaymentTime = repaymentTime;
    }
}
