/*
 * Extends BaseResponse with two strings, secuityCode and random, read and written only through
 * plain getters and setters; both are null until set.
 */
package com.elrazo.qpos.data.response;

public class GetCodeResponse extends BaseResponse {

    private String secuityCode;
    private String random;

    public String getSecuityCode() {
        return secuityCode;
    }

    public void setSecuityCode(String secuityCode) {
        this.secuityCode = secuityCode;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
