package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

/**
 * Link events of the BLE layer (BlueManager).
 */
public interface BlueStateListener {
	/** state 1: the device list changed; 0: the scan is over. */
	void scanDeviceState(int state, DcBleDevice dcBleDevice);

	/** state 1: connected; 0: connect failed; other: disconnected. */
	void conDeviceState(int state, DcBleDevice dcBleDevice);

	void deviceNoConnect();
}
