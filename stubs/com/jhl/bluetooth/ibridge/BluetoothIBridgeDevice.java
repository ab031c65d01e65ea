/*
 * Stand-in for the device type of the jhl Bluetooth SDK (QPOS 3.8 reader, type 8), which is not
 * here; the app only receives lists of it, and the stand-in SDK finds none.
 */
package com.jhl.bluetooth.ibridge;

public class BluetoothIBridgeDevice {
}
