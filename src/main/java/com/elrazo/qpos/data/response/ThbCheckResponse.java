package com.elrazo.qpos.data.response;

/**
 * Whether the card just used is a bound THB card, with its holder.
 */
public class ThbCheckResponse extends BaseResponse {
    private boolean isSuccess;
    private String cardNo;
    private String idCardNo;
    private String realName;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getRealName() {
        return realName;
    }
}
