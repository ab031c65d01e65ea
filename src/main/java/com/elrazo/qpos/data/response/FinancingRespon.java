/*
 * BaseResponse subtype holding a private list of FinancingBean entries in obj.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class FinancingRespon  extends BaseResponse {


    private List<FinancingBean> obj;

    public List<FinancingBean> getObj() {
        return obj;
    }

    public void setObj(List<FinancingBean> obj) {
        this.obj = obj;
    }
}
