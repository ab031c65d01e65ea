/*
 * Holds a list of EntryBean entries in payment and an int totalRec count, each behind a plain
 * getter and setter.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class TradeListResponse extends BaseResponse {

    private List<EntryBean> payment;

    public List<EntryBean> getPayment() {
        return payment;
    }

    public void setPayment(List<EntryBean> payment) {
        this.payment = payment;
    }

    public int getTotalRec() {
        return totalRec;
    }

    public void setTotalRec(int totalRec) {
        this.totalRec = totalRec;
    }

    /**
     * A primitive int, so it reads 0 rather than null when never set. No code here ties it to the
     * size of the payment list.
     */
    private int totalRec;


}
