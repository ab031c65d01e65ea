/*
 * Describes one repayment order in full, all as Strings: amounts, dates, codes for card type,
 * order type, payment mode, status and settlement mode, a logo path, and two bank and card-number
 * pairs. Getters and setters store and return values unchanged, and every field starts null. The
 * class neither extends BaseResponse nor implements Serializable and has no toString, equals or
 * hashCode. Logging therefore prints only the class name and hash code, and two instances with
 * equal fields are not equal.
 */
package com.elrazo.qpos.data.response;

public class RepaymentDetail {
    /**
     * creditLimitAmount, trxAmt, poundage and minRepaymentAmount are money values held as text,
     * and nothing here fixes a decimal format, so they must be parsed before comparing or adding.
     */
    private String creditLimitAmount;
    /**
     * monthYear, systemTrxTime, billDate and repaymentDate are also plain text, and their formats
     * come from whoever sets them.
     */
    private String monthYear;
    private String systemTrxTime;
    private String trxAmt;
    private String poundage;
    private String paymentNo;
    private String billDate;
    /**
     * cardType, orderType, paymentMode, status and settleMode hold codes as text, and this class
     * does not list which values are allowed.
     */
    private String cardType;
    private String orderType;
    private String paymentMode;
    private String status;
    private String logoPath;
    /**
     * cutBank with cutBankcardNo and repBank with repBankcardNo form two separate bank-and-card
     * pairs. Each field is set on its own, with no check that a pair is filled together.
     */
    private String cutBank;
    private String cutBankcardNo;
    private String repBank;
    private String repBankcardNo;
    private String minRepaymentAmount;
    private String repaymentDate;
    private String settleMode;
    /**
     * posOrderId is another identifier alongside paymentNo, and the two are independent with
     * neither required.
     */
    private String posOrderId;

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public String getTrxAmt() {
        return trxAmt;
    }

    public void setTrxAmt(String trxAmt) {
        this.trxAmt = trxAmt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getCutBank() {
        return cutBank;
    }

    public void setCutBank(String cutBank) {
        this.cutBank = cutBank;
    }

    public String getCutBankcardNo() {
        return cutBankcardNo;
    }

    public void setCutBankcardNo(String cutBankcardNo) {
        this.cutBankcardNo = cutBankcardNo;
    }

    public String getRepBank() {
        return repBank;
    }

    public void setRepBank(String repBank) {
        this.repBank = repBank;
    }

    public String getRepBankcardNo() {
        return repBankcardNo;
    }

    public void setRepBankcardNo(String repBankcardNo) {
        this.repBankcardNo = repBankcardNo;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public String getSystemTrxTime() {
        return systemTrxTime;
    }

    public void setSystemTrxTime(String systemTrxTime) {
        this.systemTrxTime = systemTrxTime;
    }

    public String getMinRepaymentAmount() {
        return minRepaymentAmount;
    }

    public void setMinRepaymentAmount(String minRepaymentAmount) {
        this.minRepaymentAmount = minRepaymentAmount;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getCreditLimitAmount() {
        return creditLimitAmount;
    }

    public void setCreditLimitAmount(String creditLimitAmount) {
        this.creditLimitAmount = creditLimitAmount;
    }

    public String getPosOrderId() {
        return posOrderId;
    }

    public void setPosOrderId(String posOrderId) {
        this.posOrderId = posOrderId;
    }
}
