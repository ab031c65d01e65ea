/*
 * Response for a list of card bills. Gson maps the JSON key obj onto the list field through
 * SerializedName, so getList returns what the server sent under obj. Each BillBean is a
 * serializable row of strings for one card: bank name and logo, card number, holder name, bill and
 * repayment dates and days, amounts, a credit limit and several display flags, all with plain
 * getters and setters. Nothing here parses the strings. Amounts, dates and flags stay text, and
 * any key missing from the JSON leaves its field null.
 */
package com.elrazo.qpos.data.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BillListResponse extends BaseResponse{
    /**
     * Without this annotation Gson would look for a key named list. The Java field name can change
     * freely, but the annotation value must stay obj to match the payload.
     */
    @SerializedName("obj")
    private List<BillBean> list;

    public List<BillBean> getList() {
        return list;
    }

    public void setList(List<BillBean> list) {
        this.list = list;
    }

    /**
     * The class is static, so Gson can build it without an outer BillListResponse instance. It
     * implements Serializable itself because Java serialization of the outer response also writes
     * every element of the list, and a non-serializable element would fail.
     */
    public static class BillBean implements Serializable{

        private String id;
        private String logoPath;
        private String bankCnName;
        private String cardNo;
        private String realName;
        /**
         * daySpanShow, monthDay and the two textShowFlag fields are stored exactly as received. No
         * method derives or formats them.
         */
        private String daySpanShow;
        private String monthDay;
        private String textShowFlagOne;
        private String textShowFlagTwo;
        /**
         * An amount held as text, so "1000.00" stays that string. Any arithmetic needs the caller
         * to parse it first and to handle null when the key was absent.
         */
        private String repaymentAmountStr;
        /**
         * Like isComplemented below, this is a string flag. Callers compare its text rather than
         * test a boolean.
         */
        private String isSupportT0;
        private String billImportMode;
        private String bankNameId;
        /**
         * Bill and repayment each have a full date and a separate day string. Nothing here keeps
         * the pair consistent, so both must come from the source together.
         */
        private String billDate;
        private String billDateDay;
        private String repaymentDate;
        private String repaymentDateDay;
        private String isComplemented;
        /**
         * Also text, so comparing it with repaymentAmountStr means parsing both strings first.
         */
        private String creditLimitAmount;

        public String getCreditLimitAmount() {
            return creditLimitAmount;
        }

        public void setCreditLimitAmount(String creditLimitAmount) {
            this.creditLimitAmount = creditLimitAmount;
        }

        public String getIsComplemented() {
            return isComplemented;
        }

        public void setIsComplemented(String isComplemented) {
            this.isComplemented = isComplemented;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public void setLogoPath(String logoPath) {
            this.logoPath = logoPath;
        }

        public String getBankCnName() {
            return bankCnName;
        }

        public void setBankCnName(String bankCnName) {
            this.bankCnName = bankCnName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getDaySpanShow() {
            return daySpanShow;
        }

        public void setDaySpanShow(String daySpanShow) {
            this.daySpanShow = daySpanShow;
        }

        public String getMonthDay() {
            return monthDay;
        }

        public void setMonthDay(String monthDay) {
            this.monthDay = monthDay;
        }

        public String getTextShowFlagOne() {
            return textShowFlagOne;
        }

        public void setTextShowFlagOne(String textShowFlagOne) {
            this.textShowFlagOne = textShowFlagOne;
        }

        public String getTextShowFlagTwo() {
            return textShowFlagTwo;
        }

        public void setTextShowFlagTwo(String textShowFlagTwo) {
            this.textShowFlagTwo = textShowFlagTwo;
        }

        public String getRepaymentAmountStr() {
            return repaymentAmountStr;
        }

        public void setRepaymentAmountStr(String repaymentAmountStr) {
            this.repaymentAmountStr = repaymentAmountStr;
        }

        public String getIsSupportT0() {
            return isSupportT0;
        }

        public void setIsSupportT0(String isSupportT0) {
            this.isSupportT0 = isSupportT0;
        }

        public String getBillImportMode() {
            return billImportMode;
        }

        public void setBillImportMode(String billImportMode) {
            this.billImportMode = billImportMode;
        }

        public String getBankNameId() {
            return bankNameId;
        }

        public void setBankNameId(String bankNameId) {
            this.bankNameId = bankNameId;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public String getBillDateDay() {
            return billDateDay;
        }

        public void setBillDateDay(String billDateDay) {
            this.billDateDay = billDateDay;
        }

        public String getRepaymentDate() {
            return repaymentDate;
        }

        public void setRepaymentDate(String repaymentDate) {
            this.repaymentDate = repaymentDate;
        }

        public String getRepaymentDateDay() {
            return repaymentDateDay;
        }

        public void setRepaymentDateDay(String repaymentDateDay) {
            this.repaymentDateDay = repaymentDateDay;
        }
    }
}
