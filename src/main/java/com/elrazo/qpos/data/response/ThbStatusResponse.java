/*
 * Wraps a ThbStatus in obj. The only constructor takes one, so each instance made with new starts
 * with obj assigned, though a null argument is accepted.
 */
package com.elrazo.qpos.data.response;

public class ThbStatusResponse extends BaseResponse {
    public ThbStatusResponse(ThbStatus stats) {
        obj = stats;
    }
    private ThbStatus obj;

    public ThbStatus getObj() {
        return obj;
    }

    public void setObj(ThbStatus obj) {
        this.obj = obj;
    }
}
