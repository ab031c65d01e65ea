/*
 * Holds one repayment record for a bill-detail list: a flat set of string fields filled through
 * setters, plus a nested RepaymentDetail in obj. It implements MultiItem, and getItemType returns
 * the constant 1, so a list that mixes MultiItem kinds can tell these rows apart by that value.
 * The only constructor takes logoPath and monthYear, so each instance starts with those two values
 * and every other field null until a setter runs. No field is parsed or validated here; amounts,
 * dates and flags stay as the strings they were given.
 */
package com.elrazo.qpos.data.response;

import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.MultiItem;

public class RepaymentDetailResponse extends BaseResponse implements MultiItem {
    private String billDate;
    private String cardNo;
    private String cardType;
    /**
     * Amount fields such as creditAmt, creditLimitAmount, minRepaymentAmount, repaymentAmount and
     * trxAmt are kept as strings. Callers must parse them before doing arithmetic, and a null or
     * non-numeric value fails at that point, not here.
     */
    private String creditAmt;
    private String creditLimitAmount;
    private String cutBank;
    /**
     * cutBank with cutBankcardNo and repBank with repBankcardNo are two separate bank and card
     * pairs stored independently. Setting one pair never changes the other.
     */
    private String cutBankcardNo;
    private String id;
    private String isComplemented;
    private String minRepaymentAmount;
    /**
     * Nested detail object. It stays null until setObj is called, because the constructor leaves
     * it unset.
     */
    private RepaymentDetail obj;
    private String orderType;
    private String paymentMode;
    private String paymentNo;
    private String posOrderId;
    private String realName;
    private String repBank;
    private String repBankcardNo;
    private String repaymentAmount;
    private String repaymentDate;
    private String settleMode;
    private String status;
    private String systemTrxTime;
    private String trxAmt;
    /**
     * logoPath and monthYear are the two values the constructor sets. Both also have setters, so
     * they can be replaced later.
     */
    private String logoPath;
    private String monthYear;

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public RepaymentDetail getObj() {
        return obj;
    }

    public void setObj(RepaymentDetail obj) {
        this.obj = obj;
    }

    /**
     * No no-argument constructor is declared, so any code that creates an instance with new must
     * supply both values. Neither value is checked, so either may be null.
     */
    public RepaymentDetailResponse(String logoPath, String monthYear) {
        this.logoPath = logoPath;
        this.monthYear = monthYear;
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

    public String getSystemTrxTime() {
        return systemTrxTime;
    }

    public void setSystemTrxTime(String systemTrxTime) {
        this.systemTrxTime = systemTrxTime;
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

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsComplemented() {
        return isComplemented;
    }

    public void setIsComplemented(String isComplemented) {
        this.isComplemented = isComplemented;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCreditAmt() {
        return creditAmt;
    }

    public void setCreditAmt(String creditAmt) {
        this.creditAmt = creditAmt;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
