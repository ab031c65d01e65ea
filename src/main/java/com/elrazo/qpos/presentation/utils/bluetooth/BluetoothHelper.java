/*
 * Wraps the default BluetoothAdapter and turns the system broadcasts for found devices and for
 * discovery start and finish into RxJava Observables. The plain methods pass straight through to
 * the adapter. Each subscription to the two observe methods registers its own BroadcastReceiver on
 * the held Context and unregisters it when disposed. A subscriber only sees discovery events while
 * it is subscribed, so it should subscribe before calling startDiscovery.
 */
package com.elrazo.qpos.presentation.utils.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.MainThreadDisposable;

import java.util.Set;
import java.util.concurrent.Callable;

public class BluetoothHelper {

    /**
     * Every receiver is registered and later unregistered on this one Context; unregistering from
     * a different Context would throw IllegalArgumentException.
     */
    private Context context;

    /**
     * Null on a device without Bluetooth; isAvailable checks for that, but the other adapter
     * methods below use it without a check, so callers should test isAvailable first.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothHelper(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        // An adapter that reports a null or empty address also counts as unavailable, because
        // TextUtils.isEmpty is true for both.
        return adapter != null && !TextUtils.isEmpty(adapter.getAddress());
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public void enableBluetooth(Activity activity, int requestCode) {
        if (!adapter.isEnabled()) {
            // The system shows its enable dialog and reports the user's choice to the activity's
            // onActivityResult under requestCode; when Bluetooth is already on nothing is started
            // and no result arrives.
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

    public Observable<BluetoothDevice> observeFoundDevices() {
        // Built once per call of this method and shared by every subscription to the returned
        // Observable.
        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // defer plus create gives each subscriber its own receiver, so two subscribers mean two
        // registrations, and disposing one leaves the other running; the stream never completes or
        // errors and ends only on disposal.
        return Observable.defer(new Callable<ObservableSource<? extends BluetoothDevice>>() {
            @Override
            public ObservableSource<? extends BluetoothDevice> call() throws Exception {
                return Observable.create(new ObservableOnSubscribe<BluetoothDevice>() {
                    @Override
                    public void subscribe(final ObservableEmitter<BluetoothDevice> emitter) throws Exception {
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String action = intent.getAction();
                                if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                                    // onReceive of a receiver registered without a Handler runs on
                                    // the main thread, so devices are emitted there.
                                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                    emitter.onNext(device);
                                }
                            }
                        };

                        context.registerReceiver(receiver, filter);
                        // MainThreadDisposable runs onDispose on the main thread even when
                        // disposal happens on another thread, which keeps unregisterReceiver on
                        // the thread that delivers the broadcasts.
                        emitter.setDisposable(new MainThreadDisposable() {
                            @Override
                            protected void onDispose() {
                                context.unregisterReceiver(receiver);
                                dispose();
                            }
                        });
                    }
                });
            }
        });
    }

    public Observable<String> observeDiscoveryState() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // The filter admits only ACTION_DISCOVERY_STARTED and
                                // ACTION_DISCOVERY_FINISHED, so the emitted string is always one
                                // of those two constants and subscribers compare against them.
                                emitter.onNext(intent.getAction());
                            }
                        };

                        context.registerReceiver(receiver, filter);
                        emitter.setDisposable(new MainThreadDisposable() {
                            @Override
                            protected void onDispose() {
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
