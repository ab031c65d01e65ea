/*
 * Extends BaseResponse with obj, a list of InsuranceBean items that is null until set.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class InsuranceRespon extends BaseResponse {

    private List<InsuranceBean> obj;

    public List<InsuranceBean> getObj() {
        return obj;
    }

    public void setObj(List<InsuranceBean> obj) {
        this.obj = obj;
    }

}
