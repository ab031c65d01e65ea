/*
 * Holds five lists and one single object, each stored and returned as given by plain accessors
 * with no checks or defaults, so any field stays null until its setter runs.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class FeeQpos {


    /**
     * aLiPayLimitAmount :
     * quickPaymentLimitAmount :
     * t1LimitAmount :
     * t0LimitAmount :
     * weChatLimitAmount :
     * unionPayAmountAndRate :
     */

    List<QuickPaymentLimitAmountBean> quickPaymentLimitAmount;
    List<t1Qpos> t1LimitAmount;
    List<t0Qpos> t0LimitAmount;
    List<weChatQpos> weChatLimitAmount;
    List<aLiPayQpos> aLiPayLimitAmount;
    /**
     * Unlike the other five fields, unionPayAmountAndRate is a single object rather than a list.
     */
    unionPayQpos unionPayAmountAndRate;

    /**
     * Returns the list reference stored by the setter, not a copy, so changes a caller makes to it
     * show up here.
     */
    public List<QuickPaymentLimitAmountBean> getQuickPaymentLimitAmount() {
        return quickPaymentLimitAmount;
    }

    public void setQuickPaymentLimitAmount(List<QuickPaymentLimitAmountBean> quickPaymentLimitAmount) {
        this.quickPaymentLimitAmount = quickPaymentLimitAmount;
    }

    public List<t1Qpos> getT1LimitAmount() {
        return t1LimitAmount;
    }

    public void setT1LimitAmount(List<t1Qpos> t1LimitAmount) {
        this.t1LimitAmount = t1LimitAmount;
    }

    public List<t0Qpos> getT0LimitAmount() {
        return t0LimitAmount;
    }

    public void setT0LimitAmount(List<t0Qpos> t0LimitAmount) {
        this.t0LimitAmount = t0LimitAmount;
    }

    public List<weChatQpos> getWeChatLimitAmount() {
        return weChatLimitAmount;
    }

    public void setWeChatLimitAmount(List<weChatQpos> weChatLimitAmount) {
        this.weChatLimitAmount = weChatLimitAmount;
    }

    /**
     * The accessor names getaLiPayLimitAmount and setaLiPayLimitAmount keep the lowercase a after
     * get and set, matching the field name aLiPayLimitAmount.
     */
    public List<aLiPayQpos> getaLiPayLimitAmount() {
        return aLiPayLimitAmount;
    }

    public void setaLiPayLimitAmount(List<aLiPayQpos> aLiPayLimitAmount) {
        this.aLiPayLimitAmount = aLiPayLimitAmount;
    }

    public unionPayQpos getUnionPayAmountAndRate() {
        return unionPayAmountAndRate;
    }

    public void setUnionPayAmountAndRate(unionPayQpos unionPayAmountAndRate) {
        this.unionPayAmountAndRate = unionPayAmountAndRate;
    }

}
