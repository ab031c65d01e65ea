/*
 * Holds merchantThbSwitch and cost as strings and neither is parsed here. It is the payload type
 * stored in the obj field of ThbStatusResponse.
 */
package com.elrazo.qpos.data.response;

public class ThbStatus {
    private String merchantThbSwitch;
    private String cost;

    public String getMerchantThbSwitch() {
        return merchantThbSwitch;
    }

    public void setMerchantThbSwitch(String merchantThbSwitch) {
        this.merchantThbSwitch = merchantThbSwitch;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}
