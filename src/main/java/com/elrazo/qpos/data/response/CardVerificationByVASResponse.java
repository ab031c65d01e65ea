/*
 * Adds one CardVerificationByVAS, named info, to BaseResponse's status fields. It is null until
 * set.
 */
package com.elrazo.qpos.data.response;

public class CardVerificationByVASResponse extends BaseResponse {

    private CardVerificationByVAS info;

    public CardVerificationByVAS getInfo() {
        return info;
    }

    public void setInfo(CardVerificationByVAS info) {
        this.info = info;
    }
}
