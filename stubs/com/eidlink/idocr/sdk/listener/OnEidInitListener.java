/*
 * Stand-in for the eID SDK (com.eidlink.idocr.sdk), an outside identity service that can't be had
 * here: told whether the SDK accepted the app id it was started with.
 */
package com.eidlink.idocr.sdk.listener;

public interface OnEidInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
