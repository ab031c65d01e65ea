/*
 * Holds the process-wide connection state and the current PairingCallback. The state is an int: 0
 * idle, 1 connecting, 2 connected, and BluetoothController moves it from 0 to 1 in pairDevice and
 * back to 0 when bonding fails. Every getter and setter locks on the ConnectionState class object,
 * the same lock getInstance uses, so each read sees the latest write; a read followed by a set is
 * still two separate steps.
 */
package com.android.topwise.haikemposusdk.bluetooth;

public class ConnectionState {
    private int state = 0;// 0 待机, 1 连接中, 2 已连接
    private static ConnectionState instance = null;
    private PairingCallback listener;

    private ConnectionState() {

    }

    /**
     * 双重校验锁法
     *
     * @return
     */
    public static ConnectionState getInstance() {
        if (instance == null) {
            synchronized (ConnectionState.class) {
                if (instance == null) {
                    instance = new ConnectionState();
                }
            }
        }
        return instance;
    }

    /**
     * 设置当前连接状态
     *
     * @param state
     */
    public void setState(int state) {
        synchronized (ConnectionState.class) {
            this.state = state;
        }
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(
            PairingCallback listener) {
        synchronized (ConnectionState.class) {
            this.listener = listener;
        }
    }

    /**
     * 获取连接状态
     *
     * @return
     */
    public int getState() {
        synchronized (ConnectionState.class) {
            return state;
        }
    }

    /**
     * 获取当前的回调
     *
     * @return
     */
    public PairingCallback getListener() {
        synchronized (ConnectionState.class) {
            return listener;
        }
    }
}
