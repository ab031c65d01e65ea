/*
 * Callback for a device-info query: an error code and message, or the parsed DeviceInfo.
 */
package com.android.topwise.haikemposusdk.device;

public interface DeviceListener {
    void onError(int errorCode, String message);
    void onDeviceInfo(DeviceInfo mPOSDeviceInfo);
}
