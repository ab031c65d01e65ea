/*
 * Connects to a Bluetooth card reader on a worker thread through the TYMPOSManager's shared
 * deviceApi. run initialises deviceApi with the application context and target MAC address, then
 * asks ADIPlugin to connect by device name, clearing the manager's connecting flag when that
 * fails.
 */
package com.cylalix.tymposlib.api;

import android.os.Looper;

import com.icardpay.buybal.test.Logger;
import com.cylalix.adiplugins.ADIPlugin;

/**
 * 连接设备的线程(蓝牙)
 *
 */
class TYMPOSConnectThread extends Thread {
    final String macAddress, deviceName;

    final TYMPOSManager manager;

    TYMPOSConnectThread(TYMPOSManager manager, String macAddress, String deviceName) {
        this.manager = manager;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
    }

    @Override
    public void run() {
        // Gives this thread a Looper, which Android needs before any Handler can be created on it.
        Looper.prepare();
        manager.deviceApi.init(manager.context.getApplicationContext(), "BlueToothDevice", null, macAddress, 0, 0, "cancelDiscovery");
        boolean isOpen = ADIPlugin.connectBTDevice(manager.deviceApi, deviceName, manager.context);
        if (isOpen) {
            Logger.d("设备连接成功(蓝牙)");
        } else {
            Logger.d("设备连接失败(蓝牙)");
            manager.connecting = false;
        }
    }
}
