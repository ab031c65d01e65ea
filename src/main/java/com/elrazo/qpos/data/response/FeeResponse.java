/*
 * BaseResponse subtype whose obj field holds a list of FeeQpos groups.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class FeeResponse extends BaseResponse {

    List<FeeQpos> obj;

    public List<FeeQpos> getObj() {
        return obj;
    }

    public void setObj(List<FeeQpos> obj) {
        this.obj = obj;
    }
}
