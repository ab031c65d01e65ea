/*
 * Receives the results of one Bluetooth search: each device found, the end of a round, or a
 * timeout.
 */
package com.android.topwise.haikemposusdk.bluetooth;

public interface DeviceSearchListener {
    /**
     * 已搜索到一个设备
     */
    void discoverOneDevice(DeviceInfo deviceInfo);

    /**
     * 搜索一轮完成
     */
    void discoverComplete();

    /**
     * 搜索超时
     */
    void discoverTimeOut();
}
