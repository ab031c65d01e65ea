/*
 * Adds a flag string and a CheckPhoneMerchant, which holds the Qpay and Qpos records, to
 * BaseResponse's status fields.
 */
package com.elrazo.qpos.data.response;

public class CheckPhoneResponse extends BaseResponse {

    private String flag;
    private CheckPhoneMerchant merchant;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public CheckPhoneMerchant getMerchant() {
        return merchant;
    }

    public void setMerchant(CheckPhoneMerchant merchant) {
        this.merchant = merchant;
    }
}
