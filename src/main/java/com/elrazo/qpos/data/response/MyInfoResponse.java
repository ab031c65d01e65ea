/*
 * Extends BaseResponse with a MyInfoQpos merchant object and an insurance URL string; both are
 * stored as given and are null until set.
 */
package com.elrazo.qpos.data.response;

public class MyInfoResponse extends BaseResponse {

    private MyInfoQpos merchant;
    private String insuranceUrl;

    public String getInsuranceUrl() {
        return insuranceUrl;
    }

    public void setInsuranceUrl(String insuranceUrl) {
        this.insuranceUrl = insuranceUrl;
    }

    public MyInfoQpos getMerchant() {
        return merchant;
    }

    public void setMerchant(MyInfoQpos merchant) {
        this.merchant = merchant;
    }
}
