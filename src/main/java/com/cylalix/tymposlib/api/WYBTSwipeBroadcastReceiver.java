/*
 * Turns Bluetooth and headset broadcasts into messages for a WYBTSwipeManager's messageHandler
 * instead of calling a listener directly. A found device is posted as what 1002 with the
 * BluetoothDevice, and an ACL disconnect as what 1001 with the boxed Integer 100; WYBTSwipeHandler
 * later casts these back and calls statusListener. Audio-jack broadcasts are only logged.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;

import com.icardpay.wyzf.inf.Logger;

/**
 * mPos蓝牙广播接收器
 *
 */
class WYBTSwipeBroadcastReceiver extends BroadcastReceiver {
    final WYBTSwipeManager manager;

    WYBTSwipeBroadcastReceiver(WYBTSwipeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message msg;
        if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.d("发现设备:" + bluetoothDevice.getName());

            msg = manager.messageHandler.obtainMessage(1002, bluetoothDevice);
            msg.sendToTarget();
        } else if (intent.getAction().equalsIgnoreCase(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            Logger.d("收到蓝牙断开连接的广播");
            msg = manager.messageHandler.obtainMessage(1001, 100);
            msg.sendToTarget();
        } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Logger.d("收到音频孔拔出的广播");
        }
        // Checked after the action chain, so any intent carrying a state extra, whatever its
        // action, logs a plug-in when that value is 1.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 1) {
                Logger.d("收到音频孔插入的广播");
            }
        }
    }
}
