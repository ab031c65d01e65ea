/*
 * Stand-in for the eID SDK (com.eidlink.idocr.sdk), an outside identity service that can't be had
 * here: a finished card read, known to the identity server by its request id.
 */
package com.eidlink.idocr.sdk.bean;

public class EidlinkResult {
    private final String reqId;

    public EidlinkResult(String reqId) {
        this.reqId = reqId;
    }

    public String getReqId() {
        return reqId;
    }
}
