/*
 * Adds one QuickPayInfo to the BaseResponse fields, and it stays null until setObj runs.
 */
package com.elrazo.qpos.data.response;

public class QuickPayResponse extends BaseResponse {

    private QuickPayInfo obj;

    public QuickPayInfo getObj() {
        return obj;
    }

    public void setObj(QuickPayInfo obj) {
        this.obj = obj;
    }
}
