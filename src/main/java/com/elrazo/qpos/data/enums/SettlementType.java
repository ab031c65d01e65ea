/*
 * Pairs each settlement type with its string code "1" to "5", read through getCode. Constant order
 * matches code order, but nothing maps a code back to a constant.
 */
package com.elrazo.qpos.data.enums;

/**
 * 清算类型
 */
public enum SettlementType {

    /**
     * 1:工作日T+1结算
     */
    NEXT_WORKDAY_1("1"),

    /**
     * 2:工作日T+1+T+0
     */
    NEXT_WORDDAY_AND_TODAY_2("2"),

    /**
     * 3:自然日T+1结算
     */
    NEXT_DAY_3("3"),

    /**
     * 4:自然日T+0结算
     */
    TODAY_4("4"),

    /**
     * 5:自然日T+1+T+0
     */
    NEXT_DAY_AND_TODAY_5("5");

    private String code;

    SettlementType(String code) {
        this.code = code;
    }

    public String getCode(){
        return code;
    }
}
