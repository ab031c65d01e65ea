/*
 * Manages one Bluetooth RFCOMM link, on top of BaseTransceiver, to the device whose address
 * onCommand stores. A send through receive first runs getExpectedCode, which starts a
 * ConnectThread and polls the state until onConnected hands the socket to a ConnectedThread. That
 * thread joins incoming bytes into packets and queues them for receiveData. The synchronized state
 * field drives the whole flow: setState reports each change to the listener under code 3073, and
 * the worker threads read it to decide whether to hand off a socket, close it or fall back to
 * startAccept. A broadcast receiver forwards adapter and bonding events to the same listener.
 */
package zenmeza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import zenmeza.log.DebugLog;
import zenmeza.log.FileLog;
import zenmeza.reader.BaseTransceiver;
import zenmeza.reader.HexUtil;
import zenmeza.reader.MessageCallback;
import zenmeza.reader.PacketUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public final class BluetoothConnection extends BaseTransceiver {

    /**
     * Singleton built lazily by getInstance and cleared by shutdown; it stays null while the
     * platform reports no default adapter.
     */
    public static BluetoothConnection instance = null;

    /**
     * One UUID is shared by the listening socket in AcceptThread and the client socket in
     * ConnectThread, so both ends of the link name the same service record.
     */
    private static final UUID sppUuid =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    private StringBuilder deviceAddress = new StringBuilder();
    private Context context2;
    /**
     * Number of 100 ms polls getExpectedCode makes while connecting, so it waits at most about 20
     * seconds.
     */
    private int connectRetries = 200;

    /**
     * Static, so it is shared with every method and inner thread; shutdown sets it to null, and
     * the next getInstance fetches it again.
     */
    private static BluetoothAdapter adapter;

    /**
     * Static lock guarding readQueue, which the ConnectedThread fills and receiveData and
     * clearReadQueue drain from other threads.
     */
    private static final byte[] queueLock = new byte[0];
    private Queue<byte[]> readQueue = new LinkedList<>();

    /**
     * Turns system broadcasts into listener calls: code 3073 with a distinct value per adapter,
     * discovery or bond event, 3077 with the new local name, and 3078 with each device found.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(action)) {
                String name =
                        intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME);
                notifyListener(3077,
                        name);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED
                    .equals(action)) {

                switch (intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE)) {
                    case BluetoothAdapter.STATE_ON:
                        notifyListener(3073, 7937);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        notifyListener(3073, 7939);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        notifyListener(3073, 7936);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        notifyListener(3073, 7938);
                        break;
                    // Any adapter state not listed is reported as 7682, the same fallback the
                    // bond-state switch uses.
                    default:
                        notifyListener(3073, 7682);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                notifyListener(3073, 7940);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice d =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                notifyListener(3078,
                        d);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                notifyListener(3073, 7941);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                switch (intent.getExtras().getInt(BluetoothDevice.EXTRA_BOND_STATE)) {
                    case BluetoothDevice.BOND_BONDING:
                        notifyListener(3073, 7943);
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        notifyListener(3073, 7944);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        notifyListener(3073, 7942);
                        break;
                    default:
                        notifyListener(3073, 7682);
                }
            }
        }
    };


    /**
     * Connection state, starting at 8192; onTimeout returns it to 8192, startAccept sets 8193,
     * connectTo sets 8194, onConnected sets 8195, and failures in the worker threads set 8196.
     */
    private int state = 8192;
    /**
     * Gate for startAccept; while false, failed or lost connections do not open a listening
     * socket.
     */
    private boolean listenEnabled = false;

    private BluetoothConnection() {
    }


    /**
     * Returns null when the platform has no default adapter, so callers must check the result
     * before use.
     */
    public static synchronized BluetoothConnection getInstance() {

        if (instance == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter != null) {
                instance = new BluetoothConnection();
            }
        }

        return instance;
    }

    /**
     * The receiver registered with an earlier context is removed first, so calling init again does
     * not leave two registrations. Returns true only when the new registration succeeds; a null
     * context returns false, though super.init has already run with it.
     */
    public boolean init(Context ctx, MessageCallback listener) {
        super.init(ctx, listener);
        boolean registered = false;
        if (ctx == null) {
            return false;
        }
        if (context2 != null) {
            try {
                context2.unregisterReceiver(stateReceiver);
            } catch (Exception e) {
                DebugLog.log("蓝牙注销广播崩溃");
            }
        }
        context2 = ctx;

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);


            context2.registerReceiver(stateReceiver, filter);
            registered = true;
            // Reports the starting adapter state with the same values the receiver sends for
            // STATE_ON and STATE_OFF.
            if (isReady()) {
                notifyListener(3073, 7937);
            } else {
                notifyListener(3073, 7939);
            }
        } catch (Exception e) {
            DebugLog.log("蓝牙注册广播异常！");
        }
        return registered;
    }

    public void release() {
        if (context2 != null) {
            try {
                context2.unregisterReceiver(stateReceiver);
            } catch (Exception e) {
                DebugLog.log("蓝牙注销广播异常！");
            }

        }
        context2 = null;
        super.release();
    }

    public boolean isReady() {
        return adapter.isEnabled();
    }

    /**
     * Returns false when the adapter is off. If a discovery is running it is cancelled, and the
     * result of that cancel is returned; otherwise true.
     */
    public boolean hasPendingData() {
        if (!isReady()) {
            return false;
        }
        if (adapter.isDiscovering()) {
            return adapter.cancelDiscovery();
        }
        return true;
    }


    /**
     * Each transition is also pushed to the listener under code 3073, so connection states and
     * adapter events arrive through the same channel.
     */
    private synchronized void setState(int state) {
        DebugLog.log("before:" + this.state + "~after:" + state);
        this.state = state;

        this.notifyListener(3073, state);
    }

    /**
     * Returns the connection state field; the rest of the class reads state through this method.
     */
    @Override
    public int getMaxLength() {

        return this.state;

    }

    /**
     * Stops any connect or connected thread before listening, and creates the AcceptThread only if
     * none is running, so repeated failures do not open a second server socket.
     */
    private synchronized void startAccept() {
        DebugLog.log("BT startAcceptListen is:" + listenEnabled);
        if (!listenEnabled) return;

        stopConnectThread();

        stopConnectedThread();

        setState(8193);

        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
    }

    /**
     * Returns 8448 for a malformed address and 8449 when no device object is returned. If a
     * connect is already under way (8194), it returns that state without starting a second
     * ConnectThread.
     */
    private synchronized int connectTo(String address) {
        DebugLog.log("BT connecting to: " + address);
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return 8448;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            return 8449;
        }


        if (state == 8194) {
            return state;
        }



        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(8194);
        return 8194;


    }

    /**
     * Stops every other worker first, including the AcceptThread that may have supplied this
     * socket, so only the new ConnectedThread keeps a socket open.
     */
    private synchronized void onConnected(BluetoothSocket socket,
                                          BluetoothDevice device) {
        DebugLog.log("BT connected to: " + device.getAddress());



        stopConnectThread();

        stopConnectedThread();

        stopAcceptThread();

        setState(8195);

        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

    }

    /**
     * The whole command string is stored as the device address; it is checked only later, by
     * connectTo.
     */
    public boolean onCommand(String command) {
        String address = command;
        deviceAddress.setLength(0);
        deviceAddress.append(address);
        DebugLog.log("设置的蓝牙地址：" + deviceAddress.toString());
        return true;
    }

    /**
     * Example: from state 8192 with a valid address, connectTo returns 8194; if the ConnectThread
     * succeeds within 200 polls the result is 8195. A drop to any other state gives 8196, an
     * interrupted sleep gives 8450, and running out of polls gives 8451. Both 8450 and 8451 tear
     * the link down through onTimeout first.
     */
    protected int getExpectedCode() {
        int code = getMaxLength();
        if (8195 != code) {
            DebugLog.log("连接的蓝牙地址：" + deviceAddress.toString());
            code = connectTo(deviceAddress.toString());
            if (code != 8194) return code;

            // Poll the connection state until connected, failed or out of retries
            for (int i = 0; i < connectRetries; i++) {
                DebugLog.log("BT STATE_CONNECTING");
                if (8195 == getMaxLength()) {
                    DebugLog.log("连接的蓝牙====成功");
                    return 8195;
                } else if (8195 != getMaxLength() && 8194 != getMaxLength()) {
                    DebugLog.log("连接的蓝牙====失败/断开");
                    return 8196;
                }
                if (!sleepUnlessStopped(100)) {
                    onTimeout();
                    return 8450;
                }
            }
            code = 8451;
            onTimeout();
            DebugLog.log("连接的蓝牙====超时");
        }

        return code;
    }

    /**
     * Resets everything to the idle state: all worker threads are stopped, queued packets are
     * dropped, discovery is cancelled through hasPendingData, and the state goes back to 8192.
     */
    public synchronized void onTimeout() {
        {
            DebugLog.log("stop all Thread");
            stopConnectThread();
            stopConnectedThread();
            stopAcceptThread();
            clearReadQueue();
            hasPendingData();
            setState(8192);
        }

    }



    /**
     * Clearing the static adapter and instance makes the next getInstance build a fresh object.
     */
    public void shutdown() {
        super.shutdown();
        adapter = null;
        instance = null;
    }


    /**
     * Connects on demand through getExpectedCode, then checks state under the lock before taking
     * the ConnectedThread. OutTime is passed to ConnectedThread.write as its expectedLength.
     * Returns 8196 when no link is up, 9986 when the write fails and 0 when it succeeds.
     */
    public int receive(byte[] sendData, int OutTime, int isAdd0x01, boolean judgeState) {
        int code = 0;

        getExpectedCode();
        ConnectedThread thread;
        synchronized (this) {
            if (state != 8195) {
                DebugLog.log("Write to NOT connected BT, ignored");
                return 8196;
            }
            thread = connectedThread;
        }

        code = thread.write(sendData, OutTime);

        return code;
    }


    /**
     * Returns the bytes of 9988 when not connected, null when no packet is waiting, or else the
     * oldest queued packet.
     */
    public byte[] receiveData() {
        byte[] tmp;
        int changeCurrType = getMaxLength();
        if (8195 != changeCurrType) {
            DebugLog.log("Bluetooth DISCONNECT!");
            return HexUtil.intToBytes(9988);
        }



        synchronized (queueLock) {
            if (readQueue.size() > 0) {
                tmp = readQueue.poll();
            } else {
                tmp = null;
            }
        }
        return tmp;
    }

    private void stopConnectThread() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    private void stopConnectedThread() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private void stopAcceptThread() {
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    private void clearReadQueue() {
        synchronized (queueLock) {
            readQueue.clear();
        }
    }

    /**
     * Server side: waits for an incoming RFCOMM connection and hands the socket to onConnected.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;


        public AcceptThread() {
            DebugLog.log("Accept create");
            BluetoothServerSocket tmp = null;

            try {
                // FeatureFlags.isAllowed returns false, so the insecure listening socket is the
                // one opened.
                if (FeatureFlags.isAllowed()) {

                    tmp = adapter.listenUsingRfcommWithServiceRecord("BluetoothMode",
                            sppUuid);
                } else {
                    tmp = adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothMode",
                            sppUuid);
                }

            } catch (IOException e) {
                DebugLog.log("Accept not created");
            }
            serverSocket = tmp;
        }

        public void run() {
            DebugLog.log("Accept BEGIN");

            BluetoothSocket socket = null;
            // The loop ends once a connection is made (state 8195), or when cancel closes the
            // server socket and accept throws.
            while (state != 8195) {
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    DebugLog.log("accept() failed");
                    break;
                }

                if (socket != null) {
                    synchronized (BluetoothConnection.this) {
                        // A socket is accepted only while listening, connecting or after a
                        // failure; in the idle or connected states it is closed.
                        switch (state) {
                            case 8193:
                            case 8194:
                            case 8196:
                                onConnected(socket, socket.getRemoteDevice());
                                break;
                            case 8192:
                            case 8195:
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    DebugLog.log("Could not close unwanted ServerSocket");
                                }
                                break;
                        }
                    }
                }
            }
            DebugLog.log("END AcceptThread");

        }

        public void cancel() {
            DebugLog.log("cancel AcceptThread");
            try {
                serverSocket.close();
            } catch (IOException e) {
                DebugLog.log("close() of server failed");
            }
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            DebugLog.log("Connect create");
            this.device = device;
            BluetoothSocket tmp = null;

            try {
                if (FeatureFlags.isAllowed()) {
                    tmp = device.createRfcommSocketToServiceRecord(sppUuid);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
                }

            } catch (IOException e) {
                DebugLog.log("Connect sockets not created");
            }
            socket = tmp;
        }

        public void run() {
            DebugLog.log("Connect BEGIN");
            // A socket that could not be created counts as a failed connect: state 8196, and
            // startAccept runs as the fallback.
            if (socket == null) {
                setState(8196);
                startAccept();
                return;
            }
            // Discovery is cancelled before connecting, since an active discovery slows down
            // connection attempts.
            adapter.cancelDiscovery();


            try {
                socket.connect();

            } catch (IOException e) {
                setState(8196);
                DebugLog.log("Connection Failed is:Connect socket failed");
                try {
                    socket.close();
                    DebugLog.log("Connection Failed is:Connect socket failed close");
                } catch (IOException e2) {
                    DebugLog.log("Could not close unwanted Socket");
                }
                startAccept();
                return;
            }

            synchronized (BluetoothConnection.this) {
                // The socket is handed on only if no other path has changed the state during the
                // blocking connect. connectThread is cleared first so that stopConnectThread
                // inside onConnected does not close this socket.
                if (8194 == getMaxLength()) {
                    connectThread = null;

                    onConnected(socket, device);
                }
            }
        }

        public void cancel() {
            DebugLog.log("cancel ConnectThread");
            if (socket == null) {
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.log("Connect socket disconnect failed");
            }
        }
    }

    /**
     * Owns the open socket: its run loop reads and assembles packets, and write sends commands
     * from caller threads.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        /**
         * Holds bytes across reads until PacketUtil accepts them as a complete packet; write and a
         * read failure reset it.
         */
        private final ByteArrayOutputStream buffer;
        /**
         * Set by write from the caller's timeout argument; a value of -1 turns off packet
         * assembly, so each read is queued as it arrives.
         */
        private int expectedLength;

        public ConnectedThread(BluetoothSocket socket) {
            DebugLog.log("Connected create");
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                DebugLog.log("Connected sockets not created");
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
            buffer = new ByteArrayOutputStream();
        }

        public void run() {
            DebugLog.log("BEGIN Connected");
            int len = 0;
            // Reads arrive in chunks of at most 100 bytes, so one packet may need several reads
            // before it is queued.
            byte[] bufferReceive = new byte[100];
            while (true) {
                try {
                    len = inputStream.read(bufferReceive);
                    // End of stream is treated like a read error, so the catch below handles a
                    // remote close.
                    if (len == -1) {
                        throw new IOException("stream closed");
                    }
                    if (len != -1) {
                        buffer.write(bufferReceive, 0, len);
                        byte[] readBuffer = buffer.toByteArray();
                        DebugLog.log(HexUtil.toHex(readBuffer));
                        // Keep accumulating until the buffered bytes form a complete packet
                        if (expectedLength != -1 && !PacketUtil.isValidLength(readBuffer)) {
                            continue;
                        }

                    }

                    synchronized (queueLock) {
                        // Drops older packets until at most one is left, so the queue never holds
                        // more than two after the offer. Example: with three waiting, two are
                        // polled and the new packet becomes the second entry.
                        while (readQueue.size() > 1) {
                            DebugLog.log("POLL:" + readQueue.poll());
                        }

                        readQueue.offer(buffer.toByteArray());
                    }
                    String res = HexUtil.toHex(buffer.toByteArray());
                    buffer.reset();

                    FileLog.writeLog(context2, "READ：" + res);
                    DebugLog.log("READ:" + res);

                } catch (IOException e) {
                    // A lost link sets 8196, discards partial and queued data and returns to
                    // listening, which also stops this thread.
                    setState(8196);
                    DebugLog.log("Connection Lost is:Connected socket failed-->read");
                    buffer.reset();
                    clearReadQueue();
                    startAccept();
                    return;

                }
            }
        }

        /**
         * The buffer and queue are emptied before sending, so bytes from an earlier exchange are
         * not mistaken for the reply. Returns 0 on success and 9986 on an IOException.
         */
        public int write(byte[] buffer, int expectedLength) {
            try {
                this.buffer.reset();
                clearReadQueue();
                DebugLog.log("开始发送数据");
                outputStream.write(buffer);
                this.expectedLength = expectedLength;
                return 0;
            } catch (IOException e) {
                DebugLog.log("Connected socket failed-->write");
                return 9986;
            }

        }

        public void cancel() {
            DebugLog.log("cancel ConnectedThread");
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.log("Connected socket disconnect failed");
            }
        }
    }
}
