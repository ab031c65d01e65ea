package com.elrazo.hk_nfc_identify.api;

/**
 * Reply of the NFC identity server, delivered on the main thread.
 */
public interface ResultCallback {
    void onSuccess(String message);

    void onError(String errorCode, String errorMsg);
}
