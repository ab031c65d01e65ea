/*
 * Callbacks a client implements to learn of found Bluetooth devices, connection state, messages,
 * errors, data, timings, lengths and state changes.
 */
package zenmeza.reader;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备交互回调
 */
public interface DeviceCallback {

    void onDeviceFound(BluetoothDevice device);

	void onMessage(String message);

	void onError(String message);

    void onConnected(boolean isConnected);

    void onDuration(long dur);

    void onLength(long len);

	void onData(String data);
	
	void onStateChanged(int curState);

}
