/*
 * Wraps one order-payment record in a BaseResponse. The nested Data class holds a product number,
 * total premium, status and gift-insurance flag, all as Strings. Callers read getData() and then
 * its getters, and values come back exactly as set.
 */
package com.elrazo.qpos.data.response;

public class QposOrderPaymentIfoResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so its instances exist without an outer response and can be built on
     * their own.
     */
    public static class Data {

        private String prodNo;
        private String totalPeremium;
        private String status;
        private String isGiftInsurance;

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        public String getTotalPeremium() {
            return totalPeremium;
        }

        public void setTotalPeremium(String totalPeremium) {
            this.totalPeremium = totalPeremium;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsGiftInsurance() {
            return isGiftInsurance;
        }

        public void setIsGiftInsurance(String isGiftInsurance) {
            this.isGiftInsurance = isGiftInsurance;
        }
    }
}
