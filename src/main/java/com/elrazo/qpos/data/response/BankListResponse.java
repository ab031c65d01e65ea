/*
 * Adds a list of BankQpos entries, named info, to BaseResponse's status and message fields.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class BankListResponse extends BaseResponse {
   List<BankQpos> info;

    public List<BankQpos> getInfo() {
        return info;
    }

    public void setInfo(List<BankQpos> info) {
        this.info = info;
    }
}
