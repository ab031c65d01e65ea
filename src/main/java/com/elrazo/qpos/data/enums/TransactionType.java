/*
 * Pairs each transaction type with its string code. The codes "1", "8" and "11" are not
 * consecutive, so ordinal() does not match them.
 */
package com.elrazo.qpos.data.enums;

/**
 * 交易类型
 */
public enum TransactionType {

    /**
     * 1,正常交易
     */
    NORMAL_1("1"),

    /**
     * 8:余额查询
     */
    QUERY_BALANCE_8("8"),

    /**
     * 11:信用卡还款
     */
    REPAY_CREDIT_CARD_11("11");

    private String code;

    TransactionType(String code) {
        this.code = code;
    }

    public String getCode(){
        return code;
    }

}
