/*
 * Extends BaseResponse with a list of InsuranceBannerBean entries held in obj, which is null until
 * set.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class InsuranceBannerRespon extends BaseResponse {

        private List<InsuranceBannerBean> obj;

    public List<InsuranceBannerBean> getObj() {
        return obj;
    }

    public void setObj(List<InsuranceBannerBean> obj) {
        this.obj = obj;
    }
}
