/*
 * Adds secuityCode and random, two package-private strings with accessors, to BaseResponse's
 * status fields.
 */
package com.elrazo.qpos.data.response;

/**
 * 验证码
 */
public class CodeResponse extends BaseResponse {
    /**
     * Spelled secuityCode in both the field and its accessors.
     */
    String secuityCode;
    String random;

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
