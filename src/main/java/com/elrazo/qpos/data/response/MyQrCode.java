/*
 * Extends BaseResponse with public fields; Gson maps the key obj onto payMethods, a list of
 * strings, while value maps by its own name.
 */
package com.elrazo.qpos.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyQrCode extends BaseResponse {

    @SerializedName("obj")
    public List<String> payMethods;
    public String value;

    public List<String> getPayMethods() {
        return payMethods;
    }

    public String getValue() {
        return value;
    }
}
