/*
 * Delivers a WYBTSwipeManager's queued Bluetooth events to its statusListener on the Looper thread
 * the handler was built on, since the implicit no-argument Handler constructor binds to the
 * current thread's Looper.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

/**
 * mPos专用handler
 *
 */
class WYBTSwipeHandler extends Handler {
    final WYBTSwipeManager manager;

    WYBTSwipeHandler(WYBTSwipeManager manager) {
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Normal callback or handleMessage dispatch runs first; codes other than 1001 and 1002
        // reach no listener.
        super.dispatchMessage(msg);
        if (manager.statusListener != null) {
            switch (msg.what) {
                case 1001:
                    manager.statusListener.onStatus((Integer) msg.obj);
                    break;
                case 1002:
                    manager.statusListener.RemoteBTDevice((BluetoothDevice) msg.obj);
                    break;
            }
        }
    }
}
