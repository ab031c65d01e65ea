/*
 * Stand-in for the command manager of the jhl reader SDK (QPOS 3.8, type 8), which is not here.
 * It plays the reader at the SDK's API: each command runs on a worker thread, as the SDK's
 * Bluetooth link does, and answers through BlueStateListenerCallback from the command it got; the
 * trade reads the test card of com.bluetooth.TestCard (amount into field 55, random and order
 * number into the MAC). Card data and PIN block are in clear: the keys come in the digital
 * envelope, which a stand-in cannot open.
 */
package com.jhl.jhlblueconn;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.bluetooth.TestCard;

import java.util.HashMap;
import java.util.Map;

public class BluetoothCommmanager {
    private static final String TERMINAL_ID = "JHL380000008";
    private static final String PSAM_ID = "0380000000000008";
    private static BluetoothCommmanager instance;

    private BlueStateListenerCallback callback;
    private volatile boolean connected;
    private byte[] envelope = new byte[0];

    public static synchronized BluetoothCommmanager getInstance(BlueStateListenerCallback callback, Context context) {
        if (instance == null) {
            instance = new BluetoothCommmanager();
        }
        instance.callback = callback;
        return instance;
    }

    private void run(Runnable command) {
        new Thread(command).start();
    }

    /** A command that needs the link: without one the reader times out. */
    private void runLinked(Runnable command) {
        run(() -> {
            if (connected) {
                command.run();
            } else {
                callback.onTimeout();
            }
        });
    }

    public void ConnectDevice(final String address) {
        run(() -> {
            connected = address != null && BluetoothAdapter.checkBluetoothAddress(address);
            if (connected) {
                callback.onBluetoothConected();
            } else {
                callback.onBluetoothConectedFail();
            }
        });
    }

    public void DisConnectBlueDevice() {
        if (connected) {
            connected = false;
            callback.onBluetoothDisconnected();
        }
    }

    public void GetDeviceInfo_Z() {
        runLinked(() -> {
            Map<String, String> info = new HashMap<>();
            info.put("TERMID", TERMINAL_ID);
            info.put("PSAMID", PSAM_ID);
            callback.onDeviceInfo(info);
        });
    }

    public void setDigitalEnData(final String data) {
        run(() -> {
            if (data == null || data.length() == 0 || data.length() % 2 != 0) {
                callback.onError(112, "数字信封长度错误");
                return;
            }
            envelope = TestCard.bytes(data);
            callback.onSetDigitalEnPram(true);
        });
    }

    /**
     * random has 3 digits (else error 130); amounts are in fen; timeout in ms.
     */
    public void Swipe_Insert_Card(final String random, final String amount, final String orderNo,
                                  final String noPinLimit, long timeout) {
        runLinked(() -> {
            if (random == null || random.length() != 3) {
                callback.onError(130, "发起交易随机数长度错误");
                return;
            }
            callback.onWaitingForCardSwipe();
            byte[] track = TestCard.bytes(TestCard.track2());
            byte[] pinBlock = TestCard.pinBlock();
            Map<String, String> data = new HashMap<>();
            data.put("trackData", TestCard.hex(track));
            data.put("cardType", TestCard.chip ? "1" : "0");
            data.put("PASMID", PSAM_ID);
            data.put("DEVICEID", TERMINAL_ID);
            data.put("pinblock", TestCard.hex(pinBlock));
            data.put("tradeMac", TestCard.hex(TestCard.mac(envelope, track, pinBlock, amount.getBytes(),
                    random.getBytes(), orderNo.getBytes())));
            if (TestCard.chip) {
                callback.onDetectIC();
                data.put("icData", TestCard.hex(TestCard.field55(Long.parseLong(amount))));
            } else {
                data.put("icData", "");
            }
            callback.onReadCardTradeData(data);
        });
    }
}
