package com.zaldalia.p27.lib.bluetooth4;

/**
 * A reader found or connected over BLE.
 */
public class DcBleDevice {
	private String address;

	public DcBleDevice(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
