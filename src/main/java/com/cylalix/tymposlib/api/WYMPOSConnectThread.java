/*
 * Connects a WYMPOSManager's deviceApi to a Bluetooth reader on its own thread: init with the MAC
 * address, then ADIPlugin.connectBTDevice by device name.
 */
package com.cylalix.tymposlib.api;

import android.os.Looper;

import com.icardpay.wyzf.inf.Logger;
import com.cylalix.adiplugins.ADIPlugin;

class WYMPOSConnectThread extends Thread {
		final WYMPOSManager manager;
		final String macAddress, deviceName;

		WYMPOSConnectThread(WYMPOSManager manager, String macAddress, String deviceName) {
			this.manager = manager;
			this.macAddress = macAddress;
			this.deviceName = deviceName;
		}

		@Override
		public void run() {
			// Prepared before init so Handlers created on this thread can bind to a Looper.
			Looper.prepare();
			manager.deviceApi.init(manager.context.getApplicationContext(), "BlueToothDevice", null, macAddress, 0, 0, "cancelDiscovery");
			boolean isOpen = ADIPlugin.connectBTDevice(manager.deviceApi,deviceName,manager.context);
			if(isOpen){
				Logger.d("设备连接成功(蓝牙)");
			}else {
				Logger.d("设备连接失败(蓝牙)");
                // Failure resets the manager's searching flag; a successful connect only logs.
                manager.searching = false;
			}
        }
	}
