package com.android.topwise.haikemposusdk.bluetooth;

/**
 * Stored in ConnectionState. The bond receiver calls onPairFailed when bonding ends unbonded.
 */
public interface PairingCallback {
    /**
     * 开始配对
     */
    void onPairStart();

    /**
     * 配对成功
     */
    void onPairSuccess();

    /**
     * 配对失败
     */
    void onPairFailed();

    /**
     * 配对超时
     */
    void onPairTimeout();

    /**
     * 取消配对
     */
    void onPairCancel();


}
