package com.elrazo.qpos.data.response;

/**
 * Key update: value is the TCK, and the digital envelope comes in content.
 */
public class UpdateKeyResponse extends BaseResponse {
    private String value;

    public String getValue() {
        return value;
    }
}
