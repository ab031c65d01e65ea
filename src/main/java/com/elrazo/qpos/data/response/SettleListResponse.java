/*
 * Holds a list of SettleDetail records in info, which stays null until setInfo is called.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class SettleListResponse extends BaseResponse {
    private List<SettleDetail> info;

    public List<SettleDetail> getInfo() {
        return info;
    }

    public void setInfo(List<SettleDetail> info) {
        this.info = info;
    }
}
