/*
 * Runs a WYMPOSManager's queued Bluetooth messages against its statusListener: what 1001 carries
 * an Integer status and what 1002 a BluetoothDevice.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

/**
 * mPos专用handler
 *
 */
class WYMPOSHandler extends Handler {
	final WYMPOSManager manager;

	WYMPOSHandler(WYMPOSManager manager) {
		this.manager = manager;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		// Messages arriving while no listener is set are dropped.
		if (manager.statusListener == null)
			return;
		switch (msg.what) {
		case 1001:
			manager.statusListener.onStatus((Integer) msg.obj);
			break;
		case 1002:
			manager.statusListener.RemoteBTDevice((BluetoothDevice) msg.obj);
			break;

		default:
			break;
		}

	}
}
