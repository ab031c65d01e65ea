/*
 * Response that extends BaseResponse with one ObjTotal payload, stored in the field obj.
 */
package com.elrazo.qpos.data.response;

public class TransactionTotal extends BaseResponse{
    private ObjTotal obj;

    public ObjTotal getObj() {
        return obj;
    }

    public void setObj(ObjTotal obj) {
        this.obj = obj;
    }
}
