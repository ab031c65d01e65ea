/*
 * Serializable record of one trade entry, with more than fifty String fields for merchant,
 * terminal, card, amount, status and bank details, plus one boolean isGone flag. Nearly every
 * accessor copies a value in or out unchanged; getPaymentFlag is the only getter that transforms
 * and overwrites its field. Many fields are package-private, so code in this package can read or
 * write them directly and bypass the accessors, including the raw paymentFlag value.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class shape, and adding or removing members changes it for previously serialized instances.
 */
public class EntryBean implements Serializable{
    /**
     * Fields from here to cardNo mix package-private and private access; the package-private ones
     * are reachable directly from other classes in com.elrazo.qpos.data.response.
     */
    String type;
    String merchantNo;
    String tradeTime;
    String tradeNum;
    String posType;
    String typeCode;
    /**
     * Amounts such as money, tradeAmount, discountAmt and remainingAmount are kept as text;
     * nothing in this class parses, rounds or validates them.
     */
    String money;
    String inMode;
    private String time;
    String cardId;
    String cardTrack;
    String cardPwd;
    String tradeSourceFrom;
    String terminalNo;
    String oriMerchantOrderNo;
    String payOrderNo;
    /**
     * Coordinates are Strings too, so no numeric range check applies here.
     */
    String longitude;
    String latitude;
    String tradeStatus;
    String tradeStatusName;
    private String createTime;
    String rejectedStatus;
    String signNameImageUrl;
    String merchantOrderNo;
    String preBack;
    String preOver;
    String preBackName;
    String preOverName;
    String bankName;
    String settleMode;
    String machineTerminalId;
    /**
     * Holds either the value passed to setPaymentFlag or, after getPaymentFlag has matched a code,
     * the display label that method wrote back.
     */
    String paymentFlag;
    String bankMerchantCode;
    String bankTerminalNo;
    /**
     * The field itself is named getBankHkrt, which makes its accessors getGetBankHkrt and
     * setGetBankHkrt.
     */
    String getBankHkrt;
    String effectiveDate;
    String bankRrnNo;
    String bankTerminalBatchNo;
    String bankAuthNo;
    String bankTerminalInvoiceNo;
    String bankTerminalTraceNo;
    String address;
    private String cardNo;

    /**
     * Accessors for type_ sit above its declaration; type_ is a separate field from type, and
     * setting one never changes the other.
     */
    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

    String type_;
    private String tradeAmount;
    private String statusName;
    private String tradeTypeName;
    private String paymentNo;
    private String discountAmt;
    private String isInsurance;
    private String signPicPath;

    /**
     * isInsurance is a String, not a boolean, so whatever text the setter receives is returned
     * as-is.
     */
    public String getIsInsurance() {
        return isInsurance;
    }

    public void setIsInsurance(String isInsurance) {
        this.isInsurance = isInsurance;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getInMode() {
        return inMode;
    }

    public void setInMode(String inMode) {
        this.inMode = inMode;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    String remainingAmount;


    public String getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(String remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public String getSignNameImageUrl() {
        return signNameImageUrl;
    }

    public void setSignNameImageUrl(String signNameImageUrl) {
        this.signNameImageUrl = signNameImageUrl;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTradeSourceFrom() {
        return tradeSourceFrom;
    }

    public void setTradeSourceFrom(String tradeSourceFrom) {
        this.tradeSourceFrom = tradeSourceFrom;
    }

    public String getCardTrack() {
        return cardTrack;
    }

    public void setCardTrack(String cardTrack) {
        this.cardTrack = cardTrack;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getOriMerchantOrderNo() {
        return oriMerchantOrderNo;
    }

    public void setOriMerchantOrderNo(String oriMerchantOrderNo) {
        this.oriMerchantOrderNo = oriMerchantOrderNo;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * tradeStatus and tradeStatusName are set independently; unlike paymentFlag, nothing here
     * turns the status value into its name.
     */
    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getTradeStatusName() {
        return tradeStatusName;
    }

    public void setTradeStatusName(String tradeStatusName) {
        this.tradeStatusName = tradeStatusName;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public String getRejectedStatus() {
        return rejectedStatus;
    }

    public void setRejectedStatus(String rejectedStatus) {
        this.rejectedStatus = rejectedStatus;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }

    public String getPreBack() {
        return preBack;
    }

    public void setPreBack(String preBack) {
        this.preBack = preBack;
    }

    public String getPreOver() {
        return preOver;
    }

    public void setPreOver(String preOver) {
        this.preOver = preOver;
    }

    public String getPreBackName() {
        return preBackName;
    }

    public void setPreBackName(String preBackName) {
        this.preBackName = preBackName;
    }

    public String getPreOverName() {
        return preOverName;
    }

    public void setPreOverName(String preOverName) {
        this.preOverName = preOverName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }

    public String getMachineTerminalId() {
        return machineTerminalId;
    }

    public void setMachineTerminalId(String machineTerminalId) {
        this.machineTerminalId = machineTerminalId;
    }

    /**
     * Maps the codes 10A through 10G to fixed display labels and assigns the label back to
     * paymentFlag before returning it, so this getter changes state. For example, a flag of 10C
     * returns its label and the field now holds that label; a second call returns the same label
     * because it matches none of the codes. Null or any other value falls through every branch and
     * is returned unchanged. Code that needs the raw code must read it before calling this, or
     * read the field directly.
     */
    public String getPaymentFlag() {
        if("10A".equals(paymentFlag)){
            paymentFlag = "微信";
        }else if("10B".equals(paymentFlag)){
            paymentFlag = "支付宝";
        }else if("10C".equals(paymentFlag)){
            paymentFlag = "刷卡";
        }else if("10D".equals(paymentFlag)){
            paymentFlag = "Q刷";
        }else if("10E".equals(paymentFlag)){
            paymentFlag = "银联二维码支付";
        }else if("10F".equals(paymentFlag)){
            paymentFlag = "京东钱包";
        }else if("10G".equals(paymentFlag)){
            paymentFlag = "快捷支付";
        }
        return paymentFlag;
    }

    /**
     * Stores the value as given; a code set here stays a code only until the next getPaymentFlag
     * call.
     */
    public void setPaymentFlag(String paymentFlag) {
        this.paymentFlag = paymentFlag;
    }

    public String getBankMerchantCode() {
        return bankMerchantCode;
    }

    public void setBankMerchantCode(String bankMerchantCode) {
        this.bankMerchantCode = bankMerchantCode;
    }

    public String getBankTerminalNo() {
        return bankTerminalNo;
    }

    public void setBankTerminalNo(String bankTerminalNo) {
        this.bankTerminalNo = bankTerminalNo;
    }

    public String getGetBankHkrt() {
        return getBankHkrt;
    }

    public void setGetBankHkrt(String getBankHkrt) {
        this.getBankHkrt = getBankHkrt;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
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

    public String getBankAuthNo() {
        return bankAuthNo;
    }

    public void setBankAuthNo(String bankAuthNo) {
        this.bankAuthNo = bankAuthNo;
    }

    public String getBankTerminalInvoiceNo() {
        return bankTerminalInvoiceNo;
    }

    public void setBankTerminalInvoiceNo(String bankTerminalInvoiceNo) {
        this.bankTerminalInvoiceNo = bankTerminalInvoiceNo;
    }

    public String getBankTerminalTraceNo() {
        return bankTerminalTraceNo;
    }

    public void setBankTerminalTraceNo(String bankTerminalTraceNo) {
        this.bankTerminalTraceNo = bankTerminalTraceNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Bean pair for the boolean isGone: the getter is isGone and the setter setGone, so bean-style
     * tools see a property named gone; it defaults to false.
     */
    public boolean isGone() {
        return isGone;
    }

    public void setGone(boolean gone) {
        isGone = gone;
    }

    private boolean isGone;

    /**
     * yearMonth and monthDay are independent Strings set only through these setters, with no
     * format enforced and nothing deriving them from tradeTime or createTime.
     */
    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    private String yearMonth;
    private String monthDay;

    /**
     * time and createTime are distinct private fields alongside the package-private tradeTime;
     * each accessor pair touches only its own field.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * tradeAmount and money are distinct fields with separate accessors; neither getter falls back
     * to the other when null.
     */
    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    /**
     * signPicPath and signNameImageUrl are separate fields; neither accessor pair reads or writes
     * the other.
     */
    public String getSignPicPath() {
        return signPicPath;
    }

    public void setSignPicPath(String signPicPath) {
        this.signPicPath = signPicPath;
    }

    /**
     * cardNo is kept apart from cardId and cardTrack; each has its own accessors and nothing here
     * derives one from another.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
