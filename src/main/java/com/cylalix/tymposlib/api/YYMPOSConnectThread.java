/*
 * Connects a YYMPOSManager's deviceApi to a Bluetooth reader outside the caller's thread. run
 * initialises deviceApi with the application context and MAC address, then connects through
 * ADIPlugin by device name.
 */
package com.cylalix.tymposlib.api;

import android.os.Looper;

import com.cylalix.adiplugins.ADIPlugin;
import com.cylalix.tymposlib.utils.Logger;

/**
 * 连接设备的线程（蓝牙）
 *
 */
class YYMPOSConnectThread extends Thread {
    final String macAddress, deviceName;

    final YYMPOSManager manager;

    YYMPOSConnectThread(YYMPOSManager manager, String macAddress, String deviceName) {
        this.manager = manager;
        this.macAddress = macAddress;
        this.deviceName =deviceName;
    }

    @Override
    public void run() {
        // A Looper must exist on this thread before any Handler is created here, so it is prepared
        // ahead of init.
        Looper.prepare();
        manager.deviceApi.init(manager.context.getApplicationContext(), "BlueToothDevice", null, macAddress, 0, 0, "cancelDiscovery");
        boolean isOpen = ADIPlugin.connectBTDevice(manager.deviceApi, deviceName, manager.context);
        if (isOpen) {
            Logger.d("设备连接成功(蓝牙)");
        } else {
            Logger.d("设备连接失败(蓝牙)");
            // Only a failed connect clears connecting; success leaves the flag as it was.
            manager.connecting = false;
        }
    }
}
