/*
 * Process-wide holder for a list of Bluetooth devices and one selected device; its fields are
 * public and mutable, and getInstance creates it on first use under the class lock.
 */
package com.android.topwise.haikemposusdk.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class BluetoothDeviceHolder {
    public ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    public BluetoothDevice device;
    private static BluetoothDeviceHolder instance = null;

    public static synchronized BluetoothDeviceHolder getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceHolder();
        }
        return instance;
    }

}
