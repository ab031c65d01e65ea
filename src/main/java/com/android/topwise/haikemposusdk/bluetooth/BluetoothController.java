/*
 * Drives Bluetooth discovery and pairing through one shared instance that is bound to the most
 * recent Context. searchDevice registers a DiscoveryReceiver, starts adapter discovery and arms a
 * Timer, and found devices, the end of the search and timeouts reach the caller's
 * DeviceSearchListener. pairDevice tears that search down, moves the shared ConnectionState from
 * idle (0) to connecting (1) and hands the device to BluetoothTransport. For an unbonded device it
 * also registers bondReceiver, which resets the state and reports onPairFailed if bonding ends
 * with no bond. Receivers are registered and unregistered through the stored context, so
 * unregistration uses whatever Context was last passed to getInstance.
 */
package com.android.topwise.haikemposusdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.topwise.haikemposusdk.connection.BluetoothTransport;
import com.android.topwise.haikemposusdk.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BluetoothController {
    private static final String TAG = "MposBT " + BluetoothController
            .class.getSimpleName();
    private static BluetoothController instance = null;
    private Context context;

    /**
     * Reacts to bond-state changes of bondingDevice only and ignores broadcasts about any other
     * device. It unregisters itself once bonding ends, whether bonded or unbonded, so each
     * registration covers one pairing attempt.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "action: " + action);
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                if (device == null || !device.equals(bondingDevice)) {
                    return;
                }
                LogUtil.d(TAG, "--------配对状态改变------------");
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    LogUtil.d(TAG, "--------配对成功------------");
                    BluetoothController.this.context.unregisterReceiver(bondReceiver);
                } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    LogUtil.d(TAG, "--------配对失败------------");
                    // 回到待机状态
                    ConnectionState.getInstance().setState(0);
                    BluetoothController.this.context.unregisterReceiver(bondReceiver);
                    // By the time this callback runs the state is back at 0 and the receiver is
                    // gone, so a new pairDevice call made from here passes the idle check.
                    ConnectionState.getInstance().getListener().onPairFailed();
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    LogUtil.d(TAG, "--------配对中------------");
                }
            }
        }
    };
    private static BluetoothAdapter adapter;
    /**
     * The device whose bond changes bondReceiver reacts to; only pairDevice sets it, and only when
     * the device starts unbonded.
     */
    private BluetoothDevice bondingDevice;
    private Timer discoveryTimer;// 搜索超时控制
    private DiscoveryReceiver discoveryReceiver;// 广播接收器
    /**
     * The timeout task sets this so that the DISCOVERY_FINISHED broadcast that follows reports
     * only the timeout and not discoverComplete as well; each searchDevice resets it.
     */
    private boolean discoveryStopped = false;

    /**
     * One instance is created per searchDevice call and bound to that call's listener; it turns
     * discovery broadcasts into DeviceSearchListener callbacks.
     */
    private class DiscoveryReceiver extends BroadcastReceiver {

        private DeviceSearchListener listener;

        public DiscoveryReceiver(DeviceSearchListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    LogUtil.d(TAG, "ACTION_FOUND: deviceName = " + device.getName());
                    LogUtil.d(TAG, "ACTION_FOUND: deviceAddress = " + device.getAddress());
                    DeviceInfo deviceInfo;
                    // A device that reports no name is listed under its address, so the DeviceInfo
                    // name is never null; an unnamed device at address A gets identifier A and
                    // name A.
                    if (device.getName() == null) {
                        deviceInfo = new DeviceInfo(DeviceInfo.BLUETOOTH,
                                device.getAddress(), device.getAddress());
                    } else {
                        deviceInfo = new DeviceInfo(DeviceInfo.BLUETOOTH,
                                device.getAddress(), device.getName());
                    }
                    listener.discoverOneDevice(deviceInfo);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                LogUtil.d(TAG, "ACTION_DISCOVERY_STARTED.");
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                LogUtil.d(TAG, "ACTION_DISCOVERY_FINISHED.");
                if (!discoveryStopped) {
                    listener.discoverComplete();
                }
                // 注销搜索广播
                BluetoothController.this.context.unregisterReceiver(this);
                // Only the current receiver clears the shared field and the timer, so an older
                // receiver that finishes late leaves a newer search's timer running.
                if (discoveryReceiver == this) {
                    discoveryReceiver = null;
                    if (discoveryTimer != null) {
                        discoveryTimer.cancel();
                        discoveryTimer = null;
                    }
                }
            }
        }
    }

    /**
     * 获取取单例类
     *
     * @param context
     * @return
     */
    public static BluetoothController getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothController();
        }
        // Later calls reuse the instance but replace its context, and every later register and
        // unregister call goes through that newest Context.
        instance.context = context;
        return instance;

    }

    /**
     * 单例初始化执行
     */
    private BluetoothController() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) { // 当前设备无蓝牙模组
            return;
        }

        if (!adapter.isEnabled()) {
            if (!adapter.enable()) {
                // 开启失败时不做处理
            }
        }
    }

    /**
     * 开始连接设备
     *
     * @param device
     */
    private void startConnect(BluetoothDevice device) {
        // 连接中
        ConnectionState.getInstance().setState(1);
        // 开始连接
        BluetoothTransport.getInstance().connect(30 * 1000, device);
    }

    /**
     * 等待蓝牙适配器状态稳定
     */
    private void waitAdapterStable() {
        // If the adapter is off and enable() refuses, the method returns at once without waiting.
        if (adapter.getState() == BluetoothAdapter.STATE_OFF && !adapter.enable()) {
            return;
        }
        // Busy-polls the state with no sleep, first until it leaves STATE_OFF and then until it
        // leaves STATE_TURNING_ON.
        while (adapter.getState() == BluetoothAdapter.STATE_OFF) {
            LogUtil.d(TAG, "BluetoothAdapter STATE_OFF");
            if (adapter.getState() != BluetoothAdapter.STATE_OFF) {
                break;
            }
        }
        while (adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
            LogUtil.d(TAG, "BluetoothAdapter STATE_TURNING_ON");
            if (adapter.getState() != BluetoothAdapter.STATE_TURNING_ON) {
                break;
            }
        }
    }

    /**
     * 注册搜索的监听
     */
    private void registerDiscoveryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registers whatever discoveryReceiver holds, so that field must be set first, as
        // searchDevice does.
        context.registerReceiver(discoveryReceiver, filter);
    }

    /**
     * 注册配对监听
     */
    private void registerBondReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(bondReceiver, filter);
    }

    /**
     * 停止搜索设备
     */
    public void stopSearch() {
        // discoveryStopped stays false here, so the finished broadcast that follows
        // cancelDiscovery is reported as discoverComplete, and the receiver unregisters itself at
        // that point.
        LogUtil.d(TAG, "stopSearchDev");
        adapter.cancelDiscovery();
        if (discoveryTimer != null) {
            discoveryTimer.cancel();
            discoveryTimer = null;
        }
    }

    /**
     * 搜索可用的蓝牙设备
     *
     * @param listener      可配置的回调处理结果
     * @param timeoutSecond 超时时间设置
     */
    public void searchDevice(final DeviceSearchListener listener, long timeoutSecond) {
        // timeoutSecond is converted to milliseconds for the timer, e.g. 12 becomes 12000 ms. Only
        // stopSearch, pairDevice or the end of discovery cancels the timer.
        LogUtil.d(TAG, "searchDev");
        waitAdapterStable();

        // A search that is already running keeps its own receiver and timer, and this call gets no
        // callbacks at all.
        if (adapter.isDiscovering()) {
            // 搜索中则直接返回
            return;
        }

        discoveryStopped = false;
        discoveryReceiver = new DiscoveryReceiver(listener);
        registerDiscoveryReceiver();
        // 开始搜索蓝牙设备
        adapter.startDiscovery();
        // 初始化超时处理
        discoveryTimer = new Timer();
        // 设置搜索超时时间
        discoveryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so discoverTimeOut is delivered off the
                // main thread.
                adapter.cancelDiscovery();
                discoveryStopped = true;
                listener.discoverTimeOut();
            }
        }, timeoutSecond * 1000);

    }

    /**
     * 配对设备
     *
     * @param address 设备硬件地址
     */
    public void pairDevice(String address, PairingCallback listener) {
        // 取消搜索广播
        if (discoveryReceiver != null) {
            // Because the receiver is unregistered here, its DISCOVERY_FINISHED cleanup never
            // runs; the timer is cancelled below instead, and neither discoverComplete nor a
            // timeout reaches the search listener.
            context.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
        // 配对前关闭当前搜索
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (discoveryTimer != null) {
            discoveryTimer.cancel();
            discoveryTimer = null;
        }

        // The search teardown above happens even when the state check below rejects the call.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // 非待机状态则直接返回
        if (ConnectionState.getInstance().getState() != 0) {
            return;
        }
        // Claiming state 1 before connecting makes any second pairDevice call return early until
        // the state is back at 0.
        ConnectionState.getInstance().setState(1);

        ConnectionState.getInstance().setListener(listener);
        // Only an unbonded device gets the bond receiver; a bonded one goes straight to
        // startConnect, which sets state 1 again and connects with a 30 000 ms timeout.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            bondingDevice = device;
            registerBondReceiver();
        }

        // 开始连接设备
        this.startConnect(device);

    }

    /**
     * 获取当前蓝牙连接状态
     *
     * @return
     */
    public int getState() {
        return ConnectionState.getInstance().getState();
    }

    /**
     * 当前是否已经连接
     *
     * @return
     */
    public synchronized boolean isConnected() {
        boolean success = false;
        if (ConnectionState.getInstance().getState() == 2) {
            success = BluetoothTransport.getInstance().disconnect();
        }
        return success;
    }

}
