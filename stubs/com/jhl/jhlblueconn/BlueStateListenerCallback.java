/*
 * Stand-in for the callback interface of the jhl reader SDK (QPOS 3.8, type 8), which is not here:
 * the events the app implements.
 */
package com.jhl.jhlblueconn;

import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.Map;

public interface BlueStateListenerCallback {
    void onDeviceFound(ArrayList<BluetoothIBridgeDevice> devices);

    void onBluetoothPowerOn();

    void onBluetoothPowerOff();

    void onTimeout();

    void onError(int errorCode, String errorMsg);

    void onBluetoothConected();

    void onBluetoothConectedFail();

    /** TERMID, PSAMID */
    void onDeviceInfo(Map<String, String> info);

    void onSetDigitalEnPram(Boolean success);

    /** trackData, cardType (0 stripe, 1 chip, 2 contactless), PASMID, tradeMac, DEVICEID, pinblock, icData */
    void onReadCardTradeData(Map<String, String> data);

    void onWaitingForCardSwipe();

    void onDetectIC();

    void onLowPowerConsumption(int low, String lowInfo);

    void onFirmwareInfo(String info);

    void onBluetoothDisconnected();

    void onBluetoothIng();

    void onScanTimeout();
}
