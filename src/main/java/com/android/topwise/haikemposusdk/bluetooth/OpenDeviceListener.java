/*
 * Callback for opening a device: success, or an error code with a message.
 */
package com.android.topwise.haikemposusdk.bluetooth;

public interface OpenDeviceListener {
    void openSucc();

    void onError(int code, String errorMsg);
}
