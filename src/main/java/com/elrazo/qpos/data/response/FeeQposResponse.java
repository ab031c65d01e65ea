/*
 * BaseResponse subtype whose obj field holds a list of FeiQpos rate records.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class FeeQposResponse extends BaseResponse {

    List<FeiQpos> obj;

    public List<FeiQpos> getObj() {
        return obj;
    }

    public void setObj(List<FeiQpos> obj) {
        this.obj = obj;
    }
}
