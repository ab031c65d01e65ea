/*
 * Extends BaseResponse with a single NoCardPayBean in obj, null until set.
 */
package com.elrazo.qpos.data.response;

public class NoCardPayRespon extends BaseResponse {

    private NoCardPayBean obj;

    public NoCardPayBean getObj() {
        return obj;
    }

    public void setObj(NoCardPayBean obj) {
        this.obj = obj;
    }
}
