/*
 * Holds a single settleMode string, read and written through a plain getter and setter.
 */
package com.elrazo.qpos.data.response;

public class SleepMerchantObj {
    private String settleMode;

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }
}
