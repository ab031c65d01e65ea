/*
 * Runs one Bluetooth connect attempt off the caller's thread: it prepares a Looper, initializes
 * the manager's shared deviceApi with the application context and device PN, then connects to the
 * MAC. On failure it clears manager.connecting, which ends SetBlueToothAddress's wait early.
 */
package com.cylalix.tymposlib.api;

import android.os.Looper;

import com.cylalix.adiplugins.ADIPlugin;
import com.cylalix.tymposlib.utils.Logger;

class BluetoothConnectThread extends Thread {
	final AHJMPOSManager manager;
	/**设备型号*/
	final String devicePN;
	/**蓝牙MAC地址*/
	final String macAddress;

	BluetoothConnectThread(AHJMPOSManager manager, String devicePN, String macAddress) {
		this.manager = manager;
		this.devicePN = devicePN;
		this.macAddress = macAddress;
	}

	@Override
	public void run() {
		Looper.prepare();

		manager.deviceApi.init(manager.context.getApplicationContext(),
				"BlueToothDevice", null, devicePN, 0, 0, "cancelDiscovery");

		if (ADIPlugin.connectBTDevice(manager.deviceApi, macAddress, manager.context)) {
			Logger.d("设备连接成功(蓝牙)");
		} else {
			Logger.d("设备连接失败(蓝牙)");
			manager.connecting = false;
		}

	}
}
