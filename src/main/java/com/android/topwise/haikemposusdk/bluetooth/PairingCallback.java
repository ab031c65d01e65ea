package com.android.topwise.haikemposusdk.bluetooth;

/**
 * Stored in ConnectionState. BluetoothTransport reports the link through it; the bond receiver
 * calls onPairFailed when bonding ends unbonded.
 */
public interface PairingCallback {
    /**
     * 连接成功
     */
    void onConnected();

    /**
     * 连接失败
     */
    void onConnectFailed();

    /**
     * 配对失败
     */
    void onPairFailed();

    /**
     * 连接超时
     */
    void onConnectTimeout();

    /**
     * 连接断开
     */
    void onDisconnected();


}
