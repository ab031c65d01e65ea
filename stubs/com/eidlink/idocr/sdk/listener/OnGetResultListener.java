/*
 * Stand-in for the eID SDK (com.eidlink.idocr.sdk), an outside identity service that can't be had
 * here: told when a card read starts and how it ended.
 */
package com.eidlink.idocr.sdk.listener;

import com.eidlink.idocr.sdk.bean.EidlinkResult;

public abstract class OnGetResultListener {
    public abstract void onSuccess(EidlinkResult result);

    public abstract void onFailed(int errorCode, String message);

    public void onStart() {
    }
}
