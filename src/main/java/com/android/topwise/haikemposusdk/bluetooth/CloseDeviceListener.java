/*
 * Callback interface whose single method reports that a device closed successfully.
 */
package com.android.topwise.haikemposusdk.bluetooth;

public interface CloseDeviceListener {
    /**
     * 关闭成功
     */
    void closeSucc();
}
