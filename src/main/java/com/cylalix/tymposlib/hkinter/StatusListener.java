/*
 * Callbacks through which a card-reader driver reports connection and command timings, Bluetooth
 * devices and name, raw traffic, status and plug changes.
 */
package com.cylalix.tymposlib.hkinter;

import android.bluetooth.BluetoothDevice;

/**
 * 刷卡器状态监听
 */
public interface StatusListener {
    void onConnTimeConsuming(long time);

    void onCommTimeConsuming(long time);

    void RemoteBTDevice(BluetoothDevice device);

    void LocalBTNameChanged(String name);

    void onSendData(String data);

    void onReceiveData(String data);

    void onStatus(int status);

    void onPlug(boolean plugged);
}
