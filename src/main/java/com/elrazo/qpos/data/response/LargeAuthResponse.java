/*
 * Carries a response made only of String fields, each with a plain getter and setter: two code and
 * message pairs (code and msg, RSPCD and RSPMSG), bank terminal and transaction references, card
 * and identity details, merchant and order identifiers, and time values. It does not extend
 * BaseResponse, so it declares its own code and msg fields. No field is validated, parsed or
 * derived from another; every value is stored and returned as given and is null until set.
 */
package com.elrazo.qpos.data.response;

/**
 * Implements no interface, so unlike the Serializable beans in this package, Java serialization of
 * an instance throws NotSerializableException.
 */
public class LargeAuthResponse   {

    /**
     * code and msg are independent of RSPCD and RSPMSG; nothing here keeps the two pairs in
     * agreement, so a caller must decide which pair to check.
     */
    private String code;
    private String msg;
    private String RSPCD;
    private String RSPMSG;
    private String address;
    private String authFlag;
    private String authMethod;
    private String bankAuthNo;
    private String bankMerchantCode;
    private String bankName;
    private String bankRrnNo;
    /**
     * The bank terminal batch, invoice, terminal and trace numbers are separate strings; nothing
     * combines them or checks them against one another.
     */
    private String bankTerminalBatchNo;
    private String bankTerminalInvoiceNo;
    private String bankTerminalNo;
    private String bankTerminalTraceNo;
    /**
     * cardNo and idCardNo are stored exactly as set, with no masking or formatting in this class.
     */
    private String cardNo;
    /**
     * effectiveDate, systemTrxTime and tradeFinishTime are plain Strings; any date comparison or
     * arithmetic needs parsing by the caller.
     */
    private String effectiveDate;
    /**
     * Because this field's name already starts with get, bean naming yields the accessor pair
     * getGetBankHkrt and setGetBankHkrt; renaming the field means renaming both.
     */
    private String getBankHkrt;
    private String idCardNo;
    /**
     * isFlag is a String, so its accessor is getIsFlag rather than a boolean-style isFlag().
     */
    private String isFlag;
    private String merchantName;
    private String merchantNo;
    /**
     * merchantOrderId, orderType and paymentNo are kept as independent strings with no link
     * enforced between them.
     */
    private String merchantOrderId;
    private String orderType;
    private String paymentNo;
    private String phone;
    private String realName;
    private String systemTrxTime;
    /**
     * terminalNo is distinct from bankTerminalNo; both are stored side by side without any mapping
     * between them.
     */
    private String terminalNo;
    private String tradeFinishTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRSPCD() {
        return RSPCD;
    }

    /**
     * Setters accept any value, including null or empty, and overwrite the previous one.
     */
    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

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
}
