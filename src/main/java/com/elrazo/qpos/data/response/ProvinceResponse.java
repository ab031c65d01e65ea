/*
 * Adds a list of infoQpos entries to BaseResponse, and the field has package access rather than
 * private.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class ProvinceResponse extends BaseResponse {
    List<infoQpos> info;

    public List<infoQpos> getInfo() {
        return info;
    }

    public void setInfo(List<infoQpos> info) {
        this.info = info;
    }
}
