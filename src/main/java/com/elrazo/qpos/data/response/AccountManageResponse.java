/*
 * Immutable holder of two strings, cat and mammals, fixed at construction, with getters only and
 * no setters.
 */
package com.elrazo.qpos.data.response;

/**
 * 账户管理
 */
public class AccountManageResponse {
    private final String cat;
    private final String mammals;

    public AccountManageResponse(String cat, String mammals) {
        this.cat = cat;
        this.mammals = mammals;
    }

    public String getCat() {
        return cat;
    }

    public String getMammals() {
        return mammals;
    }
}
