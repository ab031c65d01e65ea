/*
 * Relays system Bluetooth broadcasts to the listener held by an AHJMPOSManager. Each found device
 * is handed to the listener's RemoteBTDevice, and an ACL disconnect is reported by calling
 * onStatus with 100.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalix.tymposlib.utils.Logger;

/**
 * 蓝牙广播接收器：发现设备与断开连接
 *
 */
class AHJBluetoothReceiver extends BroadcastReceiver {
    final AHJMPOSManager manager;

    AHJBluetoothReceiver(AHJMPOSManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, every broadcast is logged and dropped, so the listener must be set
        // before discovery starts for any device to be reported.
        if (manager.listener == null) {
            Logger.e("未设置监听");
            return;
        }

        if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.d("发现设备:" + bluetoothDevice.getName());
            manager.listener.RemoteBTDevice(bluetoothDevice);
        } else if (intent.getAction().equalsIgnoreCase(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            Logger.d("收到蓝牙断开连接的广播");
            manager.listener.onStatus(100);

        }
    }
}
