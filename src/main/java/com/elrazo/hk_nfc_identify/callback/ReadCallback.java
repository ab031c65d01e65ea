package com.elrazo.hk_nfc_identify.callback;

/**
 * Result of an NFC ID-card read, handed back to the caller of NfcController.
 */
public interface ReadCallback {
    void onData(String data);

    void onError(int errorCode, String message);

    void onComplete();
}
