/*
 * Extends BaseResponse with a verification URL and a verification code, both plain strings that
 * stay null until set; neither value is checked here.
 */
package com.elrazo.qpos.data.response;

public class GetUniqueCodeResponse extends BaseResponse {
    private String verificationUrl;
    private String verificationCode;

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public void setVerificationUrl(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
