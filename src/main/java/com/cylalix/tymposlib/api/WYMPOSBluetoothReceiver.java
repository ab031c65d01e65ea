/*
 * Posts Bluetooth discovery and disconnect broadcasts to a WYMPOSManager's handler, which passes
 * them on to the status listener. A found device becomes message 1002 carrying the device, and an
 * ACL disconnect becomes 1001 carrying 100.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.icardpay.wyzf.inf.Logger;

/**
 * mPos蓝牙广播接收器
 *
 */
class WYMPOSBluetoothReceiver extends BroadcastReceiver {
	final WYMPOSManager manager;
	WYMPOSBluetoothReceiver(WYMPOSManager manager){
		this.manager = manager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg;
		if(intent.getAction().equals(BluetoothDevice.ACTION_FOUND)){
			BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Logger.d("发现设备:"+bluetoothDevice.getName());

			msg = manager.handler.obtainMessage(1002, bluetoothDevice);
			msg.sendToTarget();
		} else if(intent.getAction().equalsIgnoreCase(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)){
			Logger.d("收到蓝牙断开连接的广播");
			// The 100 is autoboxed to Integer, matching the (Integer) cast WYMPOSHandler applies
			// to what 1001.
			msg = manager.handler.obtainMessage(1001, 100);
			msg.sendToTarget();
		}
	}
}
