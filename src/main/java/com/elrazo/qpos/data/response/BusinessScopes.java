/*
 * Plain Serializable holder of a name, code and logo URL, filled by Gson and passed whole between
 * screens.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

/**
 * 经营范围 (one entry of BusinessScopeResponse.ls)
 */
public class BusinessScopes implements Serializable {
    private String name;
    private String code;
    private String logoUrl;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
