/*
 * Holds transaction totals as four strings: a record count, an overall total, and amounts for T0
 * and T1.
 */
package com.elrazo.qpos.data.response;

public class ObjTotal {
    private String countNum;			//T1总记录
    private String totalTransaction;			//T1总额
    private String amtT0;				//T0总额
    /**
     * Nothing here relates amtT1 to totalTransaction or sums amtT0 and amtT1; all four are strings
     * and need parsing before any arithmetic.
     */
    private String amtT1;

    public String getCountNum() {
        return countNum;
    }

    public void setCountNum(String countNum) {
        this.countNum = countNum;
    }

    public String getTotalTransaction() {
        return totalTransaction;
    }

    public void setTotalTransaction(String totalTransaction) {
        this.totalTransaction = totalTransaction;
    }

    public String getAmtT1() {
        return amtT1;
    }

    public void setAmtT1(String amtT1) {
        this.amtT1 = amtT1;
    }

    public String getAmtT0() {
        return amtT0;
    }

    public void setAmtT0(String amtT0) {
        this.amtT0 = amtT0;
    }
}
