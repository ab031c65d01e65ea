package com.elrazo.hk_nfc_identify.callback;

/**
 * Keeps the caller's ReadCallback for ReadIDActivity, which is started by Intent.
 */
public class CallbackHolder {
    private static final CallbackHolder instance = new CallbackHolder();
    private ReadCallback callback;

    public static CallbackHolder getInstance() {
        return instance;
    }

    public void setCallback(ReadCallback callback) {
        this.callback = callback;
    }

    public ReadCallback getCallback() {
        return callback;
    }
}
