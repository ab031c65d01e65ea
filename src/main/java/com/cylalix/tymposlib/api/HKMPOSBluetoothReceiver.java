/*
 * Forwards Bluetooth discovery and disconnect broadcasts to the listener of an HKMPOSManager. A
 * found device goes to RemoteBTDevice, and an ACL disconnect is reported by calling onStatus with
 * 100.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalix.tymposlib.utils.Logger;

/**
 * mPos蓝牙广播接收器
 *
 */
class HKMPOSBluetoothReceiver extends BroadcastReceiver {
    final HKMPOSManager manager;

    HKMPOSBluetoothReceiver(HKMPOSManager manager){
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is read on each broadcast, so one set after registration still gets later
        // events; until then events are logged and lost.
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
