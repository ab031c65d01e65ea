/*
 * Standalone serializable holder, not a BaseResponse, of a list ls (getter only) and one string.
 */
package com.elrazo.qpos.data.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 经营范围
 */
public class BusinessScopeResponse implements Serializable {

    /**
     * Gson fills code from the JSON key Content, not from a key named code.
     */
    @SerializedName("Content")
    private String code;
    private List<BusinessScopes> ls ;

    public List<BusinessScopes> getLs() {
        return ls;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
