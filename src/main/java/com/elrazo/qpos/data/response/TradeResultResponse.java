/*
 * Holds the result of a trade as 28 string fields covering merchant, terminal, bank reference
 * numbers, card, cardholder and timing data. Each getter and setter passes its value through
 * unchanged with no parsing or validation, so balance and canSelectCount stay text. toString is
 * the only method with logic: it builds one line naming each field declared here, but none
 * inherited from BaseResponse.
 */
package com.elrazo.qpos.data.response;

public class TradeResultResponse extends BaseResponse {
    /**
     * address, merchantName, merchantNo, phone, realName and idCardNo are each held exactly as
     * given. Any of them is null if its setter was never called.
     */
    private String address;
    private String authFlag;
    private String authMethod;
    /**
     * Each bank-prefixed field is a separate string. None is derived from another, so each must be
     * set on its own.
     */
    private String bankAuthNo;
    private String bankMerchantCode;
    private String bankName;
    private String bankRrnNo;
    private String bankTerminalBatchNo;
    private String bankTerminalInvoiceNo;
    private String bankTerminalNo;
    private String bankTerminalTraceNo;
    private String cardNo;
    private String effectiveDate;
    /**
     * The field named getBankHkrt yields the accessors getGetBankHkrt and setGetBankHkrt. Renaming
     * the field without renaming those methods would break any code that calls them by name.
     */
    private String getBankHkrt;
    private String idCardNo;
    private String isFlag;
    private String merchantName;
    private String merchantNo;
    private String merchantOrderId;
    private String orderType;
    private String paymentNo;
    private String phone;
    private String realName;
    private String systemTrxTime;
    private String terminalNo;
    private String tradeFinishTime;
    /**
     * balance and canSelectCount are strings. A caller doing arithmetic must parse them and handle
     * null or non-numeric text itself.
     */
    private String balance;
    private String canSelectCount;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }

    public String getBankAuthNo() {
        return bankAuthNo;
    }

    public void setBankAuthNo(String bankAuthNo) {
        this.bankAuthNo = bankAuthNo;
    }

    public String getBankMerchantCode() {
        return bankMerchantCode;
    }

    public void setBankMerchantCode(String bankMerchantCode) {
        this.bankMerchantCode = bankMerchantCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankRrnNo() {
        return bankRrnNo;
    }

    public void setBankRrnNo(String bankRrnNo) {
        this.bankRrnNo = bankRrnNo;
    }

    public String getBankTerminalBatchNo() {
        return bankTerminalBatchNo;
    }

    public void setBankTerminalBatchNo(String bankTerminalBatchNo) {
        this.bankTerminalBatchNo = bankTerminalBatchNo;
    }

    public String getBankTerminalInvoiceNo() {
        return bankTerminalInvoiceNo;
    }

    public void setBankTerminalInvoiceNo(String bankTerminalInvoiceNo) {
        this.bankTerminalInvoiceNo = bankTerminalInvoiceNo;
    }

    public String getBankTerminalNo() {
        return bankTerminalNo;
    }

    public void setBankTerminalNo(String bankTerminalNo) {
        this.bankTerminalNo = bankTerminalNo;
    }

    public String getBankTerminalTraceNo() {
        return bankTerminalTraceNo;
    }

    public void setBankTerminalTraceNo(String bankTerminalTraceNo) {
        this.bankTerminalTraceNo = bankTerminalTraceNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getGetBankHkrt() {
        return getBankHkrt;
    }

    public void setGetBankHkrt(String getBankHkrt) {
        this.getBankHkrt = getBankHkrt;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(String isFlag) {
        this.isFlag = isFlag;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSystemTrxTime() {
        return systemTrxTime;
    }

    public void setSystemTrxTime(String systemTrxTime) {
        this.systemTrxTime = systemTrxTime;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTradeFinishTime() {
        return tradeFinishTime;
    }

    public void setTradeFinishTime(String tradeFinishTime) {
        this.tradeFinishTime = tradeFinishTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCanSelectCount() {
        return canSelectCount;
    }

    public void setCanSelectCount(String canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    /**
     * Concatenates every field of this class in declaration order as name='value'. A null field
     * prints as 'null' inside the quotes, so a null field and the literal text null look the same.
     * Values appear exactly as stored, with no masking, including cardNo, idCardNo and phone. A
     * new field must also be added here, or it will be left out of the output.
     */
    @Override
    public String toString() {
        return "TradeResultResponse{" +
                "address='" + address + '\'' +
                ", authFlag='" + authFlag + '\'' +
                ", authMethod='" + authMethod + '\'' +
                ", bankAuthNo='" + bankAuthNo + '\'' +
                ", bankMerchantCode='" + bankMerchantCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankRrnNo='" + bankRrnNo + '\'' +
                ", bankTerminalBatchNo='" + bankTerminalBatchNo + '\'' +
                ", bankTerminalInvoiceNo='" + bankTerminalInvoiceNo + '\'' +
                ", bankTerminalNo='" + bankTerminalNo + '\'' +
                ", bankTerminalTraceNo='" + bankTerminalTraceNo + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", effectiveDate='" + effectiveDate + '\'' +
                ", getBankHkrt='" + getBankHkrt + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                ", isFlag='" + isFlag + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", merchantOrderId='" + merchantOrderId + '\'' +
                ", orderType='" + orderType + '\'' +
                ", paymentNo='" + paymentNo + '\'' +
                ", phone='" + phone + '\'' +
                ", realName='" + realName + '\'' +
                ", systemTrxTime='" + systemTrxTime + '\'' +
                ", terminalNo='" + terminalNo + '\'' +
                ", tradeFinishTime='" + tradeFinishTime + '\'' +
                ", balance='" + balance + '\'' +
                ", canSelectCount='" + canSelectCount + '\'' +
                '}';
    }
}
