/*
 * Response for a deposit record. Gson fills the data field from the JSON key obj, and a primitive
 * isSuccess flag sits beside BaseResponse's status fields. The nested Data class holds bank name,
 * account, logo paths, deposit status, trade end time and four amounts, all as strings with plain
 * accessors. Any arithmetic, date handling or status check is left to the caller.
 */
package com.elrazo.qpos.data.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DepositOpenFeeResponse extends BaseResponse {

    /**
     * The annotation ties the key obj to the field data. The Java name can change freely, but
     * changing the annotation value breaks the mapping.
     */
    @SerializedName("obj")
    private Data data;
    /**
     * A primitive boolean, so it reads false, not null, when the key is absent. Its accessor pair
     * is isIsSuccess and setIsSuccess.
     */
    private boolean isSuccess;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * The class is static, so Gson can build it without an outer instance. It is Serializable
     * because serializing the response also writes this object.
     */
    public static class Data implements Serializable {

        private String bankName;
        private String depositStatus;
        private String bankAccount;
        private String tradeEndTime;
        /**
         * depositAmt, drawCashFee, tradeTotalAmt and finishTotalAmt are amounts held as text, for
         * example "100.00". Nothing here checks that the finished total stays within the trade
         * total.
         */
        private String depositAmt;
        private String drawCashFee;
        private String tradeTotalAmt;
        private String finishTotalAmt;
        /**
         * The two logo paths are kept separate and stored as given. Neither falls back to the
         * other when one is missing.
         */
        private String logoColorPath;
        private String logoPath;

        public String getDepositAmt() {
            return depositAmt;
        }

        public void setDepositAmt(String depositAmt) {
            this.depositAmt = depositAmt;
        }

        public String getTradeTotalAmt() {
            return tradeTotalAmt;
        }

        public void setTradeTotalAmt(String tradeTotalAmt) {
            this.tradeTotalAmt = tradeTotalAmt;
        }

        public String getFinishTotalAmt() {
            return finishTotalAmt;
        }

        public void setFinishTotalAmt(String finishTotalAmt) {
            this.finishTotalAmt = finishTotalAmt;
        }

        public String getTradeEndTime() {
            return tradeEndTime;
        }

        public void setTradeEndTime(String tradeEndTime) {
            this.tradeEndTime = tradeEndTime;
        }

        public String getDepositStatus() {
            return depositStatus;
        }

        public void setDepositStatus(String depositStatus) {
            this.depositStatus = depositStatus;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public void setLogoPath(String logoPath) {
            this.logoPath = logoPath;
        }

        public String getLogoColorPath() {
            return logoColorPath;
        }

        public void setLogoColorPath(String logoColorPath) {
            this.logoColorPath = logoColorPath;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getDrawCashFee() {
            return drawCashFee;
        }

        public void setDrawCashFee(String drawCashFee) {
            this.drawCashFee = drawCashFee;
        }
    }
}
