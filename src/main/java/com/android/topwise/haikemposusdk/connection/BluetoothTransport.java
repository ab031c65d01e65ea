/*
 * Keeps one shared RFCOMM link to a Bluetooth device, sends framed requests to it and passes each
 * reply frame to the callback registered under the key in bytes 4 and 5 of the frame. connect
 * opens the link on a worker thread, races a timeout against it and then starts a receive thread
 * that loops while ConnectionState holds 2. sendData blocks until the matching reply arrives, and
 * sendDataAsync returns once the bytes are written. Both paths share the callback map and the
 * lock-guarded send fields, and disconnect or a failed read sets state 0, closes the streams and
 * hands an empty array to every pending callback.
 */
package com.android.topwise.haikemposusdk.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.android.topwise.haikemposusdk.bluetooth.BluetoothDeviceHolder;
import com.android.topwise.haikemposusdk.bluetooth.ConnectionState;
import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Singleton transport; every field below is shared by the caller's thread, the connect thread, the
 * timeout timer and the receive thread.
 */
public class BluetoothTransport {

    /**
     * Device from the last connect call; sendData and sendDataAsync reconnect to it when the state
     * is not 2.
     */
    private BluetoothDevice device = null;
    /**
     * Timer for the connect timeout; it is cancelled and set to null once a connect attempt is
     * decided, and by disconnect.
     */
    private Timer timer;
    private OutputStream outputStream = null;
    private BluetoothSocket socket = null;
    private InputStream inputStream = null;
    /**
     * Pending reply callbacks keyed by the hex string of frame bytes 4 and 5; created lazily on
     * the first send.
     */
    private ConcurrentHashMap<String, ResponseCallback> callbacks = null;
    /**
     * Created eagerly, so getInstance returns this object unless it was set to null.
     */
    private static BluetoothTransport instance = new BluetoothTransport();
    /**
     * Largest slice written in one outputStream.write call.
     */
    private final int bufferSize = 2048;
    /**
     * 0 while a synchronous send owns the reply wait, 1 after an async send; the receive thread
     * releases ackLatch only in mode 0.
     */
    private int sendMode = 0;

    /**
     * Guards sendMode, pendingKey and ackLatch, and is the monitor that queued synchronous sends
     * wait on.
     */
    private final Object lock = new Object();
    private String pendingKey;
    /**
     * Non-null exactly while a synchronous send is in flight, so it doubles as the busy flag for
     * sendData.
     */
    private CountDownLatch ackLatch;

    private BluetoothTransport() {
    }

    /**
     * A null argument is ignored, and an IOException from close is printed rather than thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized BluetoothTransport getInstance() {
        if (instance == null) {
            instance = new BluetoothTransport();
        }
        return instance;
    }


    /**
     * Reads exactly 6 head bytes into bHead, or returns false once 3 s have passed, counted from
     * the first head byte once one has arrived. The deadline
     * is checked only between reads, so a read that blocks waiting for data is not cut short.
     */
    private boolean readHead(InputStream is, byte[] bHead, byte[] buffer) throws IOException {
        int nAlready = 0;
        int nExpectedLength = 6;
        ByteArrayOutputStream tempData = new ByteArrayOutputStream();
        int nRead;
        long timeBegin = System.currentTimeMillis();
        while (nAlready < nExpectedLength) {
            if (System.currentTimeMillis() - timeBegin > 3 * 1000) {
                LogUtil.e("MposBT_BluetoothSocket", "readReceiveDataHead() receive TimeOut");
                return false;
            }
            // Asking only for the bytes still missing keeps the read from consuming the body that
            // follows the head.
            nRead = is.read(buffer, 0, nExpectedLength - nAlready);
            // At end of stream read returns -1 each time, so the loop spins until the 3 s deadline
            // and then returns false.
            if (nRead <= 0) {
                continue;
            }
            if (nAlready == 0) {
                // Idle time before the first head byte does not count toward the deadline.
                timeBegin = System.currentTimeMillis();
            }
            nAlready += nRead;
            tempData.write(buffer, 0, nRead);
        }
        // tempData holds exactly 6 bytes here, because each read was capped at the remaining
        // count.
        System.arraycopy(tempData.toByteArray(), 0, bHead, 0, nExpectedLength);
        return true;
    }

    /**
     * Reads nExpectedLength body bytes with a 3 s deadline from entry; on timeout it breaks and
     * returns only what arrived, so the result can be shorter than requested.
     */
    private byte[] readData(InputStream is, int nExpectedLength, byte[] buffer) throws IOException {
        int nAlready = 0;
        int nRead;
        ByteArrayOutputStream tempData = new ByteArrayOutputStream();
        long timeBegin = System.currentTimeMillis();
        while (nAlready < nExpectedLength) {
            if (System.currentTimeMillis() - timeBegin > 3 * 1000) {
                LogUtil.e("MposBT_BluetoothSocket", "readReceiveData() receive TimeOut");
                break;
            }
            nRead = is.read(buffer, 0, nExpectedLength - nAlready);
            if (nRead <= 0) {
                continue;
            }
            nAlready += nRead;
            tempData.write(buffer, 0, nRead);
        }
        return tempData.toByteArray();
    }

    /**
     * Sets state 2 before starting the thread, because the loop below runs only while the state
     * stays 2; setting any other state ends the thread after its current read.
     */
    private void startReceiveThread() {
        ConnectionState.getInstance().setState(2);
        new Thread() {
            byte[] lengthBytes = new byte[2];
            // Scratch for head and body reads; its 65543 bytes hold the largest body a 16-bit
            // length allows, which is 65535.
            byte[] engthAndDataBuffer = new byte[65543];
            byte[] headBuffer = new byte[6];

            @Override
            public void run() {
                super.run();
                while (ConnectionState.getInstance().getState() == 2) {
                    if (inputStream != null) {
                        try {
                            if (readHead(inputStream, headBuffer, engthAndDataBuffer)) {
                                // Head bytes 2 and 3 are a big-endian body length, for example
                                // 0x01 0x2C gives 256 + 44 = 300 body bytes and a 306-byte frame.
                                System.arraycopy(headBuffer, 2, lengthBytes, 0, 2);
                                int nl1 = (int) (lengthBytes[0] & 0xFF) << 8;
                                int nl2 = (int) (lengthBytes[1] & 0xFF);
                                int nBodyLength = nl1 | nl2;
                                byte[] responseData = readData(inputStream, nBodyLength, engthAndDataBuffer);
                                // If readData timed out, responseData is short and the tail of
                                // data stays zero-filled.
                                byte[] data = new byte[nBodyLength + 6];
                                System.arraycopy(headBuffer, 0, data, 0, headBuffer.length);
                                System.arraycopy(responseData, 0, data, headBuffer.length, responseData.length);
                                LogUtil.d("MposBT_BluetoothSocket", "----<<<<<<: " + data.length);
                                // Bytes 4 and 5 form the same key that sendData built from the
                                // request, which is how a reply finds its request's callback.
                                byte[] bl = new byte[]{headBuffer[4], headBuffer[5]};
                                String key = HexUtil.toHexString(bl);
                                ResponseCallback callback = null;
                                if (callbacks != null) {
                                    // Removing the callback means it fires at most once; a second
                                    // reply with the same key finds nothing.
                                    callback = callbacks.remove(key);
                                }
                                synchronized (lock) {
                                    // Only a reply whose key matches the pending synchronous send
                                    // wakes sendData; replies to async sends leave the latch
                                    // alone.
                                    if (sendMode == 0 && key.equals(pendingKey) && ackLatch != null) {
                                        LogUtil.i("MposBT_BluetoothSocket", "Start release sendThread Sync lock!");
                                        ackLatch.countDown();
                                    }
                                }
                                // The callback runs outside the lock on the receive thread, so a
                                // slow callback delays reading the next frame.
                                if (callback != null) {
                                    callback.onResponse(data);
                                }
                            } else {
                                LogUtil.e("MposBT_BluetoothSocket", "---#######蓝牙读数据返回<=0 ##################");
                                if (ConnectionState.getInstance().getState() != 0) {
                                    disconnect();
                                }
                            }
                        } catch (IOException e) {
                            // Any read failure also disconnects, unless state is already 0, for
                            // example because disconnect closed the stream under the read.
                            if (ConnectionState.getInstance().getState() != 0) {
                                disconnect();
                            }
                            LogUtil.e("MposBT_BluetoothSocket", "-----蓝牙接收异常！！！！！！！！！！！！！！！！！！！");
                        }
                    }
                }
                LogUtil.e("MposBT_BluetoothSocket", "run() receive thread end!");
            }
        }.start();
    }

    /**
     * Each pending callback receives an empty array, the same failure signal that sendData uses,
     * and then the map is emptied.
     */
    private void clearCallbacks() {
        if (callbacks != null) {
            Iterator<Map.Entry<String, ResponseCallback>> iter = callbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ResponseCallback> entry = iter.next();
                if (entry != null) {
                    ResponseCallback callback = entry.getValue();
                    callback.onResponse(new byte[]{});
                }
            }
            callbacks.clear();
        }
    }

    /**
     * The state is 2 already from startReceiveThread; the listener learns of the link only here.
     */
    private void confirmConnect() {
        LogUtil.d("MposBT_BluetoothSocket", "confirmConnect");
        ConnectionState.getInstance().setState(2);
        ConnectionState.getInstance().getListener().onConnected();
    }

    /**
     * outTime is in milliseconds. Success or failure is reported only through the ConnectionState
     * listener, and at most one of onConnected, onConnectFailed or onConnectTimeout is sent per
     * attempt.
     */
    public void connect(int outTime, BluetoothDevice device) {
        // A non-positive timeout or a null device fails at once without touching the current link.
        if (outTime <= 0 || device == null) {
            ConnectionState.getInstance().setState(0);
            ConnectionState.getInstance().getListener().onConnectFailed();
            return;
        }
        if (this.socket != null) {
            // A link left from an earlier connect is closed, which also ends its receive thread.
            ConnectionState.getInstance().setState(0);
            closeQuietly(this.outputStream);
            closeQuietly(this.inputStream);
            closeQuietly(this.socket);
        }
        this.outputStream = null;
        this.socket = null;
        this.inputStream = null;
        this.device = device;
        // Requests sent over the old link will get no reply, so their callbacks get an empty array
        // now.
        clearCallbacks();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Runs on the timer thread after outTime ms unless the connect thread cancels it first.
        final TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                //连接超时
                timer.cancel();
                ConnectionState.getInstance().setState(0);
                ConnectionState.getInstance().getListener().onConnectTimeout();
                // Closing the socket aborts a connect that is still pending.
                closeQuietly(socket);
            }
        };
        timer.schedule(timeoutTask, outTime);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.d("MposBT_BluetoothSocket", "-----蓝牙初始化-----");
                    // createRfcommSocketToServiceRecord only builds the socket; connect below does
                    // the blocking work.
                    socket = BluetoothTransport.this.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    if (socket == null) {
                        ConnectionState.getInstance().setState(0);
                        ConnectionState.getInstance().getListener().onConnectFailed();
                        return;
                    }
                    // Blocks until the link is up, fails or the timeout task closes the socket.
                    socket.connect();
                    if (!timeoutTask.cancel()) {
                        // The timeout has already been reported.
                        closeQuietly(socket);
                        return;
                    }
                    // Streams are published only after the race is won, so a timed-out attempt
                    // never reaches the send paths.
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // The receive thread starts before the listener hears onConnected, so a reply
                    // to a request sent from onConnected is not missed.
                    startReceiveThread();
                    BluetoothDeviceHolder.getInstance().device = device;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    confirmConnect();
                } catch (IOException e) {
                    LogUtil.d("MposBT_BluetoothSocket", "-----蓝牙初始化异常！！！！！！！！！！！！！！！！！！！ e=" + e);
                    closeQuietly(socket);
                    if (!timeoutTask.cancel()) {
                        // The timeout has already been reported.
                        return;
                    }
                    ConnectionState.getInstance().setState(0);
                    ConnectionState.getInstance().getListener().onConnectFailed();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }.start();
    }

    /**
     * Releases whatever synchronous send is waiting, whatever its key, then drops the callback so
     * a late reply for key is ignored.
     */
    public void removeCallback(String key) {
        synchronized (lock) {
            if (ackLatch != null && ackLatch.getCount() > 0) {
                ackLatch.countDown();
            }
        }

        if (callbacks != null) {
            this.callbacks.remove(key);
        }
    }

    /**
     * 发送数据，返回数据以回调形式返回
     */
    public void sendData(byte[] data, ResponseCallback callback) {
        LogUtil.d("MposBluetoothSocket", "MposBluetoothSocket----sendData----------");
        // When not connected, reConnect is tried on the caller's thread with 200 ms pauses, and if
        // the state is still not 2 the callback gets an empty array.
        if (ConnectionState.getInstance().getState() != 2) {
            int times = 30;
            while (times >= 0 && !reConnect(this.device, "00001101-0000-1000-8000-00805F9B34FB")) {
                try {
                    Thread.sleep(200);
                    times -= 200;
                } catch (InterruptedException es) {
                    es.printStackTrace();
                }
            }
            if (ConnectionState.getInstance().getState() != 2) {
                LogUtil.d("MposBT_BluetoothSocket", "---重连蓝牙失败---------");
                callback.onResponse(new byte[]{});
                return;
            }
        }
        if (data.length > 0 && outputStream != null) {
            try {
                // The callback is stored before writing, so a reply that arrives during the write
                // still finds it.
                if (callbacks == null) {
                    callbacks = new ConcurrentHashMap<String, ResponseCallback>();
                }
                // Assumes data holds at least 6 bytes; the key comes from the same positions that
                // the receive thread reads in replies.
                byte[] bl = new byte[]{data[4], data[5]};
                String key = HexUtil.toHexString(bl);
                callbacks.put(key, callback);
                synchronized (lock) {
                    // One synchronous send at a time; a second waits until the first is done.
                    while (ackLatch != null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Claiming the slot under the lock puts the receive thread in sync mode and
                    // names the key it must match.
                    sendMode = 0;
                    pendingKey = key;
                    ackLatch = new CountDownLatch(1);
                }
                LogUtil.d("MposBT_BluetoothSocket", "sendData()" + " start! send data: " + ConvertUtil.byte2hex(data, 0, data.length));
                int currPos = 0;
                // Writes in slices of at most 2048 bytes, for example 5000 bytes go out as 2048,
                // 2048 and 904, each followed by a 30 ms pause.
                while (currPos < data.length) {
                    int sendSize = data.length - currPos > bufferSize ? bufferSize : data.length - currPos;
                    LogUtil.d("MposBT_BluetoothSocket", "---- send to POS-->>>>>>: " + ConvertUtil.byte2hex(data, currPos, sendSize));
                    outputStream.write(data, currPos, sendSize);
                    currPos += sendSize;
                    // Nothing counts this latch down, so await acts as a 30 ms sleep.
                    CountDownLatch latch = new CountDownLatch(1);
                    try {
                        latch.await(30, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Waits with no time limit until the matching reply, removeCallback or
                    // disconnect counts the latch down.
                    ackLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.i("MposBT_BluetoothSocket", "sendData() send data runnable end!");
                // Clearing the slot and notifying lets the next queued sendData proceed.
                synchronized (lock) {
                    ackLatch = null;
                    pendingKey = null;
                    lock.notifyAll();
                }

            } catch (IOException e) {
                // The slot is freed before disconnect so that threads waiting to send are not left
                // blocked.
                synchronized (lock) {
                    ackLatch = null;
                    pendingKey = null;
                    lock.notifyAll();
                }
                if (ConnectionState.getInstance().getState() != 0) {
                    disconnect();
                }
                LogUtil.e("MposBT_BluetoothSocket", "-----蓝牙发送异常！！！！！！！！！！！！！！！！！！！");
            }

        } else {
            if (callback != null) {
                LogUtil.e("MposBT_BluetoothSocket", "sendData() data is null or OutputStream is null");
                callback.onResponse(new byte[]{});
            }
        }
    }

    /**
     * Reconnects on the caller's thread and returns whether it worked. It holds state 1 during the
     * attempt, replaces socket and the streams, and on success starts a new receive thread but
     * does not call the listener.
     */
    public boolean reConnect(BluetoothDevice device, String MY_UUID) {
        LogUtil.d("MposBT_BluetoothSocket", "----ble---reConnect--------");
        ConnectionState.getInstance().setState(1);
        try {
            this.socket = device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
        } catch (IOException e) {
            LogUtil.e("MposBT_BluetoothSocket", "-----重链接异常 1------" + e.getMessage());
            ConnectionState.getInstance().setState(0);
            return false;
        }
        if (socket == null) {
            ConnectionState.getInstance().setState(0);
            return false;
        }
        try {
            socket.connect();
            this.outputStream = socket.getOutputStream();
            this.inputStream = socket.getInputStream();
            // startReceiveThread already sets state 2, so the setState that follows does not
            // change it.
            startReceiveThread();
            ConnectionState.getInstance().setState(2);
            return true;
        } catch (IOException e) {
            LogUtil.e("MposBT_BluetoothSocket", "-----重链接异常 2------" + e.getMessage());
            closeQuietly(socket);
            ConnectionState.getInstance().setState(0);
            return false;
        }

    }

    /**
     * Registers the callback and writes the frame without waiting for a reply; the reply still
     * reaches the callback through the receive thread.
     */
    public void sendDataAsync(byte[] data, ResponseCallback callback) {
        LogUtil.d("MposBluetoothSocket", "MposBluetoothSocket----sendDataAsync----------");
        if (ConnectionState.getInstance().getState() != 2) {
            int times = 30;
            while (times >= 0 && !reConnect(this.device, "00001101-0000-1000-8000-00805F9B34FB")) {
                try {
                    Thread.sleep(200);
                    times -= 200;
                } catch (InterruptedException es) {
                    es.printStackTrace();
                }
            }
            if (ConnectionState.getInstance().getState() != 2) {
                LogUtil.d("MposBT_BluetoothSocket", "---重连蓝牙失败---------");
                callback.onResponse(new byte[]{});
                return;
            }
        }
        if (data.length > 0 && outputStream != null) {
            try {
                LogUtil.d("MposBT_BluetoothSocket", "all send data: " + ConvertUtil.byte2hex(data, 0, data.length));
                if (callbacks == null) {
                    callbacks = new ConcurrentHashMap<String, ResponseCallback>();
                }
                byte[] bl = new byte[]{data[4], data[5]};
                String key = HexUtil.toHexString(bl);
                callbacks.put(key, callback);
                synchronized (lock) {
                    // A synchronous send still waiting keeps mode 0 so its reply releases it.
                    if (ackLatch == null) {
                        sendMode = 1;
                    }
                }
                // Same chunking and 30 ms pauses as sendData.
                int currPos = 0;
                while (currPos < data.length) {
                    int sendSize = data.length - currPos > bufferSize ? bufferSize : data.length - currPos;
                    LogUtil.d("MposBT_BluetoothSocket", "---- send to POS-->>>>>>: " + ConvertUtil.byte2hex(data, currPos, sendSize));
                    outputStream.write(data, currPos, sendSize);
                    currPos += sendSize;
                    CountDownLatch latch = new CountDownLatch(1);
                    try {
                        latch.await(30, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                if (ConnectionState.getInstance().getState() != 0) {
                    disconnect();
                }
                LogUtil.e("MposBT_BluetoothSocket", "-----蓝牙发送异常！！！！！！！！！！！！！！！！！！！");
            }

        } else {
            if (callback != null) {
                callback.onResponse(new byte[]{});
            }
        }
    }

    /**
     * Always returns true. Each step runs even if the link is already down, so the listener gets
     * onDisconnected on every call.
     */
    public boolean disconnect() {
        LogUtil.d("MposBT_BluetoothSocket", "Bluetooth disConnect!");
        // Setting state 0 first stops the receive loop and keeps the IOException that the closes
        // below trigger from calling disconnect again.
        ConnectionState.getInstance().setState(0);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Wakes a blocked sendData, which then frees its send slot itself.
        if (ackLatch != null && ackLatch.getCount() > 0) {
            ackLatch.countDown();
        }
        // Closing the streams unblocks a read in progress; socket is set to null only if every
        // close succeeds.
        if (socket != null) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        clearCallbacks();
        BluetoothDeviceHolder.getInstance().device = null;
        // The listener is called on whatever thread invoked disconnect, which may be the receive
        // thread or a sender.
        ConnectionState.getInstance().getListener().onDisconnected();
        return true;
    }

}
