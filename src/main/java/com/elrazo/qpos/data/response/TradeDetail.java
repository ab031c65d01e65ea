/*
 * Holds one trade record for display: amounts, times, status and card details as strings, plus a
 * boolean isGone flag that stands apart from the other data. It implements Serializable, and every
 * field is a String or a primitive. getPaymentFlag is the only accessor with logic: it rewrites a
 * known code in paymentFlag to a display name and stores the result, so the field changes the
 * first time it is read.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

public class TradeDetail implements Serializable {
    private String yearMonth;
    private String time;
    private String monthDay;
    private String tradeTypeName;
    private String statusName;
    private String tradeAmount;
    private String createTime;
    private String paymentFlag;
    private String paymentNo;
    private String settleMode;
    private String signPicPath;
    private String cardNo;
    private String bankName;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Defaults to false, is changed only through setGone, and has no link to any other field here.
     */
    private boolean isGone;

    // Replaces a known payment code with its display name and returns it
    public String getPaymentFlag() {
        // Each code from 10A through 10F maps to one fixed name, and any other value, including
        // null, comes back unchanged. Calling equals on the literal keeps a null flag from
        // throwing. The name is written back into the field, so a second call finds no code match
        // and returns the stored name. setPaymentFlag must be called again to restore a raw code.
        if ("10A".equals(paymentFlag)) {
            paymentFlag = "微信";
        }else if ("10B".equals(paymentFlag)) {
            paymentFlag = "支付宝";
        }else if ("10C".equals(paymentFlag)) {
            paymentFlag = "刷卡";
        }else if ("10D".equals(paymentFlag)) {
            paymentFlag = "Q刷";
        }else if ("10E".equals(paymentFlag)) {
            paymentFlag = "银联二维码支付";
        }else if ("10F".equals(paymentFlag)) {
            paymentFlag = "京东钱包";
        }
        return paymentFlag;
    }

    public void setPaymentFlag(String paymentFlag) {
        this.paymentFlag = paymentFlag;
    }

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

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }

    public boolean isGone() {
        return isGone;
    }

    public void setGone(boolean gone) {
        isGone = gone;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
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

    public String getSignPicPath() {
        return signPicPath;
    }

    public void setSignPicPath(String signPicPath) {
        this.signPicPath = signPicPath;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
