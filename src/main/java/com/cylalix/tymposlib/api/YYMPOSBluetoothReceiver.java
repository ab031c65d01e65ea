/*
 * Passes Bluetooth broadcasts straight to a YYMPOSManager's listener, without a Handler: found
 * devices go to RemoteBTDevice and ACL disconnects become onStatus(100).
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
class YYMPOSBluetoothReceiver extends BroadcastReceiver {
    final YYMPOSManager manager;

    YYMPOSBluetoothReceiver(YYMPOSManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // listener is read on each broadcast; while it is null every event, a disconnect included,
        // is logged as missing and discarded.
        if (manager.listener == null) {
            Logger.e("未设置监听");
            return;
        }
        if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.d("发现设备:" + bluetoothDevice.getName());
            manager.listener.RemoteBTDevice(bluetoothDevice);
        }else if (intent.getAction().equalsIgnoreCase(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            Logger.d("收到蓝牙断开连接的广播");
            manager.listener.onStatus(100);
        }

    }
}
