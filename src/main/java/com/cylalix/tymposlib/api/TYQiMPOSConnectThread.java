/*
 * Opens a Bluetooth link to a reader for a TYQiMPOSManager away from the calling thread, using the
 * manager's deviceApi and context.
 */
package com.cylalix.tymposlib.api;

import android.os.Looper;

import com.elrazo.ipaynow.Logger;
import com.cylalix.adiplugins.ADIPlugin;

class TYQiMPOSConnectThread extends Thread {
		final TYQiMPOSManager manager;
		final String macAddress, deviceName;

		TYQiMPOSConnectThread(TYQiMPOSManager manager, String macAddress, String deviceName) {
			this.manager = manager;
			this.macAddress = macAddress;
			this.deviceName = deviceName;
		}

		@Override
		public void run() {
			// Prepared before init and connect so that any Handler built on this thread during
			// those calls finds a Looper.
			Looper.prepare();
			manager.deviceApi.init(manager.context.getApplicationContext(), "BlueToothDevice", null, macAddress, 0, 0, "cancelDiscovery");
			boolean isOpen = ADIPlugin.connectBTDevice(manager.deviceApi, deviceName, manager.context);
			if (isOpen) {
				Logger.d("设备连接成功(蓝牙)");
			} else {
				Logger.d("设备连接失败(蓝牙)");
				// Only failure touches connecting; on success it is left as it was.
				manager.connecting = false;
			}
		}
	}
