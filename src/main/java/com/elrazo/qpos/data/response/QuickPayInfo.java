/*
 * Holds quick-pay settings: minimum and maximum amounts, a bind-card marker, a quick-pay password
 * value and a list of QuickpayInfos entries, all passed through plain getters and setters. It is
 * Serializable and is carried as the obj of QuickPayResponse.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;
import java.util.List;

public class QuickPayInfo implements Serializable {
    /**
     * minAmt and maxAmt are text, and nothing here parses them or checks that the minimum is at
     * most the maximum.
     */
    private String minAmt;
    private List<QuickpayInfos> objValue;
    private String bindCard;
    private String quickPayPwd;
    private String maxAmt;

    public String getBindCard() {
        return bindCard;
    }

    public void setBindCard(String bindCard) {
        this.bindCard = bindCard;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public String getQuickPayPwd() {
        return quickPayPwd;
    }

    public void setQuickPayPwd(String quickPayPwd) {
        this.quickPayPwd = quickPayPwd;
    }

    public List<QuickpayInfos> getObjValue() {
        return objValue;
    }

    public void setObjValue(List<QuickpayInfos> objValue) {
        this.objValue = objValue;
    }
}
