/*
 * Maps each application status constant to its fixed string code, returned by getCode. Nothing
 * here converts a code back to a constant.
 */
package com.elrazo.qpos.data.enums;

/**
 * 申请状态
 */
public enum ApplyStatus {

    /**
     * 10A,未申请
     */
    NOT_APPLY_10A("10A"),

    /**
     * 10B,已申请
     */
    APPLIED_10B("10B"),

    /**
     * 10C,申请失败
     */
    APPLY_FAIL_10C("10C"),

    /**
     * 10D,已开通
     */
    OPENED_10D("10D"),

    /**
     * 10E,已关闭
     */
    CLOSED_10E("10E");

    private String code;

    ApplyStatus(String code) {
        this.code = code;
    }

    public String getCode(){
        return code;
    }
}
