package com.elrazo.qpos.presentation.utils.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import io.a.n;
import io.a.o;
import io.a.p;
import io.a.r;

import java.util.Set;
import java.util.concurrent.Callable;

public class BluetoothHelper {

    private Context context;

    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothHelper(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        return adapter != null && !TextUtils.isEmpty(adapter.getAddress());
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public void enableBluetooth(Activity activity, int requestCode) {
        if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return adapter.getBondedDevices();
    }

    public boolean startDiscovery() {
        return adapter.startDiscovery();
    }

    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    public boolean cancelDiscovery() {
        return adapter.cancelDiscovery();
    }

    public n<BluetoothDevice> observeFoundDevices() {
        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        return n.defer(new Callable<r<? extends BluetoothDevice>>() {
            @Override
            public r<? extends BluetoothDevice> call() throws Exception {
                return n.create(new p<BluetoothDevice>() {
                    @Override
                    public void a(final o<BluetoothDevice> emitter) throws Exception {
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String action = intent.getAction();
                                if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                    emitter.a(device);
                                }
                            }
                        };

                        context.registerReceiver(receiver, filter);
                        emitter.a(new io.a.a.a_2() {
                            @Override
                            protected void a() {
                                context.unregisterReceiver(receiver);
                                dispose();
                            }
                        });
                    }
                });
            }
        });
    }

    public n<String> observeDiscoveryState() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return n.defer(new Callable<r<? extends String>>() {
            @Override
            public r<? extends String> call() throws Exception {
                return n.create(new p<String>() {
                    @Override
                    public void a(final o<String> emitter) throws Exception {
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                emitter.a(intent.getAction());
                            }
                        };

                        context.registerReceiver(receiver, filter);
                        emitter.a(new io.a.a.a_2() {
                            @Override
                            protected void a() {
                                context.unregisterReceiver(receiver);
                                dispose();
                            }
                        });
                    }
                });
            }
        });
    }
}
