/*
 * Provides a Bluetooth RFCOMM byte channel behind the CommChannel interface. connect turns a MAC
 * address or device name into an address, scanning with discovery when the name is not bonded,
 * waits for bonding and opens a socket of one of three types. If CommConfig.retry is set and that
 * fails, it tries the other two types. Once connected, a ConnectedThread copies socket input into
 * a concurrent byte queue, which read, available and clearBuffer serve, while send writes straight
 * to the socket. A broadcast receiver, registered on the main looper by init, fills
 * discoveredDevices during scans and sets the shared disconnected flag when the link drops. init
 * must run first because pairing and the receiver use the stored context, and read, available and
 * clearBuffer need a successful connect to have created the reader.
 */
package com.mf.mpos.message.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.util.MfCodec;
import com.mf.mpos.message.MessageComm;
import com.mf.mpos.model.CommConfig;
import com.mf.mpos.model.LanguageConfig;
import com.newwmlab.bluetoothconn.BluetoothConn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Bluetooth communication realization
 */

public class BluetoothComm implements CommChannel {
    private final static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Service UUID passed to the socket factories for types 0 and 1.
     */
    private final static UUID SPP_SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /* Keeps the ConnectedThread reading while true */
    volatile boolean running;
    /**
     * Set by connect and also read by the broadcast receiver to tell whether a broadcast concerns
     * the connected device.
     */
    private BluetoothDevice remoteDevice = null;
    /**
     * The live socket; isConnected needs it non-null and disconnected false.
     */
    private BluetoothSocket socket = null;
    String tag = "CommBlue";
    /**
     * Stamped after every socket attempt and every disconnect of an open socket; connect uses it
     * to keep attempts at least 2 s apart.
     */
    long lastActivityTime = 0;
    Context context;
    int connectType = 0; /* 0: insecure RFCOMM; 1: secure RFCOMM; 2: insecure RFCOMM via reflection */
    /**
     * Maps device name to address. The receiver fills it on the main thread and findDeviceAddress
     * polls it on the caller's thread, so both sides lock the map.
     */
    HashMap<String, String> discoveredDevices = new HashMap<String, String>();
    // The ConnectedThread deals with incoming transmissions
    ConnectedThread connectedThread = null;
    boolean deviceFound = false;
    /**
     * Starts true. A successful socket connect clears it; the reader thread sets it on a stream
     * error, and the receiver sets it on an ACL disconnect of remoteDevice.
     */
    volatile boolean disconnected = true;
    boolean stopped = false;

    /**
     * Given the bluetooth name get the corresponding mac address
     * @param name
     * @return
     */
    String findDeviceAddress(String name)
    {
        // Bonded devices are checked first by exact name, so a paired device is found without a
        // scan.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled())
        {
            mBluetoothAdapter.enable();
        }
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices)
        {
            if (name.equals(device.getName()))
            {
                return device.getAddress();
            }
        }
        mBluetoothAdapter.startDiscovery();
        // Clearing after discovery starts means entries from an earlier scan cannot satisfy this
        // lookup.
        synchronized (discoveredDevices) {
            discoveredDevices.clear();
        }
        // Polls 100 times at 100 ms, about 10 s. It gives up early, returning null, once
        // MessageComm.cancelled is set.
        int retry = 100;  /* scan bluetooth time 10 second */
        while (retry>0 && !MessageComm.cancelled)
        {
            try {
                synchronized (discoveredDevices) {
                    if (discoveredDevices.containsKey(name))
                    {
                        mBluetoothAdapter.cancelDiscovery();
                        return discoveredDevices.get(name);
                    }
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            retry--;
            try
            {
                Thread.sleep(100);
            }catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
        // Discovery is cancelled on both exits so it does not keep the radio scanning.
        mBluetoothAdapter.cancelDiscovery();
        return null;
    }

    /**
     * @param address Input bluetooth address: Support Bluetooth MAC address or Bluetooth name format
     * @return
     */
    String resolveMacAddress(String address)
    {
        boolean mac_format = false;
        // A value counts as a MAC only if it is 17 characters long with ':' at indexes 2, 5, 8 and
        // 11. "00:11:22:33:44:55" passes unchanged, while a name such as "MP-1234" is looked up by
        // name. Hex digits are not checked.
        if (address.length()==17 && address.charAt(2)==':' && address.charAt(5)==':' && address.charAt(8)==':' && address.charAt(11)==':')
        {
            mac_format = true;
        }
        if (!mac_format)
        {
            String mac = findDeviceAddress(address);
            if (mac==null)
            {
                Log.w(tag, "bluename not found "+address);
            }
            // null here makes connect return false.
            return mac;
        }
        return address;
    }

    /*
     * Connects to the device given in the config, trying the other socket types on failure
     */
    @Override
    public boolean connect(String config) {
        // If the last stamp is 1–1999 ms old, the call sleeps a full 2000 ms rather than the
        // remainder. With lastActivityTime still 0, passMs is huge, so the first connect does not
        // wait.
        long passMs = System.currentTimeMillis() - lastActivityTime;
        if (passMs<2000 && passMs>0)
        {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        disconnect();   /* 每次连接前确保释放接口 */
        boolean found = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled())
        {
            mBluetoothAdapter.enable();
        }
        Log.d(tag, connectType+" connected BluetoothAdapter.getDefaultAdapter().cancelDiscovery(); ");
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();   //取消搜索蓝牙
        Map<String, String> extern = CommConfig.getConfig(config);   /* convert config to key value */
        remoteDevice = null;
        try{
            // A config without a "mac" entry makes this lookup throw inside the try, so connect
            // logs it and returns false.
            String address = extern.get("mac").toString();
            if ((address = resolveMacAddress(address))==null)
            {
                return false;
            }
            // This may block for up to about 30 s while pairing completes.
            found = ensureBonded( address);
            if (!found)
            {
                Log.w(tag, "!createBond( "+address+" )");
                return false;
            }

            remoteDevice = mBluetoothAdapter.getRemoteDevice(address);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }

        // The BluetoothConn flags take priority over the config: isSecureType selects 2, isTypeOne
        // selects 1, and the "type" entry is used only when neither is set. parseInt throws on a
        // non-numeric value.
        connectType = 0;
        if (BluetoothConn.isSecureType())
        {
        	connectType = 2;
        }
        else if (BluetoothConn.isTypeOne())
        {
        	connectType = 1;
        }
        else if (extern.containsKey("type"))
        {
            connectType = Integer.parseInt(extern.get("type"));
        }
        Log.v(tag, "connectsocket;\t"+CommConfig.getInfo());
        boolean ret = connectSocket(connectType);
        // Retry walks types 0, 1 and 2 and skips the one already tried. For example, if type 1
        // fails, 0 is tried and then 2. The first success is stored in connectType, and
        // cancellation stops the loop between attempts.
        if (!ret && CommConfig.retry)
        {
            Log.w(tag, "connect test MessageComm.iscancel="+MessageComm.cancelled);
            for (int i=0; i<=2; i++)
            {
                if (MessageComm.cancelled) break;
                if (i!=connectType)   /* Skip the type already tried */
                {
                    ret = connectSocket(i);
                    if (ret)
                    {
                        connectType = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Connect to the Bluetooth device
     * @param type
     * @return
     */
    boolean connectSocket(int type) {
        Log.w(tag, "connectsocket "+type);
        BluetoothSocket tmp = null;
        try {
            Log.w(tag, "connectsocket change type="+type);
            // Type 2 calls createInsecureRfcommSocket(int) by reflection with the argument 6. Any
            // reflection failure is only logged and leaves tmp null, so this attempt returns
            // false.
            if (type==2)
            {
                try
                {
                    Method createInsecureRfcommSocketMethod =  remoteDevice.getClass().getMethod("createInsecureRfcommSocket", int.class);
                    tmp = (BluetoothSocket) createInsecureRfcommSocketMethod.invoke(remoteDevice, 6);
                    Log.i(tag, type+" createInsecureRfcommSocket" );
                }
                catch (SecurityException e1)
                {
                    e1.printStackTrace();
                }
                catch (NoSuchMethodException e1)
                {
                    e1.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                if (type==1 )
                {
                    tmp = remoteDevice.createRfcommSocketToServiceRecord( SPP_SERVICE_UUID);
                    Log.i(tag, type+" createRfcommSocketToServiceRecord");
                }
                else
                {
                    tmp = remoteDevice.createInsecureRfcommSocketToServiceRecord( SPP_SERVICE_UUID);
                    Log.i(tag, type+" createInsecureRfcommSocketToServiceRecord");
                }
            }
            Log.i(tag, "[SocketThread] Constructure: Get a BluetoothSocket for a connection, create Rfcomm");
            // socket is assigned before connecting. The failure path below nulls it again, so
            // isConnected stays false.
            socket = tmp;

        } catch (Exception e) {
            Log.e(tag, "create() failed", e);
            tmp = null;
            socket = null;
        }
        try{
            if (tmp!=null)
            {
            	BluetoothConn.reset();
                tmp.connect();
                Log.d(tag, type+" connected "+ remoteDevice.getAddress() +" "+remoteDevice.getName());
                // A socket only counts as connected after tmp.connect() returns without throwing.
                disconnected = false;
                lastActivityTime = System.currentTimeMillis();
                // Any previous reader is stopped first, so only the new reader fills the queue.
                if (connectedThread != null) {
                    connectedThread.stop();
                    connectedThread = null;
                }
                // Together these delays make a successful connectSocket block for at least 1.5 s.
                MfCodec.delay(500);
                connectedThread = new ConnectedThread(socket);  /* After connecting via connectedthread read data */
                connectedThread.start();
                MfCodec.delay(1000);
                Log.w(tag, "connectsocket "+type+" true");
                return true;
            }
            else
            {
                lastActivityTime = System.currentTimeMillis();
                Log.w(tag, "connectsocket "+type+" false");
                return false;
            }
        }
        catch(IOException e)
        {
            try
            {
                // Closing the failed socket and dropping both references leaves disconnect with
                // nothing to close.
                tmp.close();
                tmp = null;
                socket = null;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // This branch only changes logging; every IOException ends in the same false result.
            if (e.getMessage().startsWith("Service discovery")
                    || e.getMessage().startsWith("Host is down")
                    )
            {
                Log.e(tag, e.toString());
            }
            Log.e(tag, "Bluetooth connected "+remoteDevice.getName() +" Failed."+e.getMessage());
            lastActivityTime = System.currentTimeMillis();
            Log.w(tag, "connectsocket "+type+" false");
            return false;
        }
    }

    /*
     * To perform disconnect tasks
     */
    @Override
    public void disconnect() {
        // Does nothing unless a socket is open.
        if (socket!=null)
        {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // The streams and socket are closed before the reader is stopped, so a read blocked in
            // the reader thread can throw and end its loop. That lets stop() see state 1 instead
            // of waiting its full 10 s. If any close throws, the later steps in this block are
            // skipped.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                if (tmpIn != null) {
                    tmpIn.close();
                    Log.w(tag, "[disconnectSocket] Close the input stream");
                    tmpIn = null;
                }
                if (tmpOut != null) {
                    tmpOut.close();
                    Log.w(tag, "[disconnectSocket] Close the output stream");
                    tmpOut = null;
                }
                if (socket != null) {
                    socket.close();
                    Log.w(tag, "[disconnectSocket] Close bluetooth socket "+socket.toString()+" ; device name is "+socket.getRemoteDevice().getName());
                    socket = null;
                }
                if (connectedThread!=null)
                {
                    connectedThread.stop();
                    connectedThread = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stamping here makes a connect issued within 2 s of this call sleep first.
            lastActivityTime = System.currentTimeMillis();
        }
    }

    /*
     * To achieve Bluetooth send tasks
     */
    @Override
    public int send(byte[] data, int off, int len) {
        // Writes synchronously on the caller's thread and expects an open socket. It returns len
        // on success and 0 on IOException, never a partial count.
        Log.w(tag, "send data len="+len);
        try {
            OutputStream tmpOut = socket.getOutputStream();
            tmpOut.write(data, off, len);
            return len;
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(tag, e.getMessage());
            return 0;
        }
    }

    /*
     * Access to the length of available data.
     */
    @Override
    public int available() {
        // Reports bytes already copied into the queue by the reader, not what the socket itself
        // has pending.
        return connectedThread.available();
    }

    /*
     * To achieve Bluetooth reception tasks
     */
    @Override
    public int read(byte[] buf, int off, int len) {
        // Does not block. It returns whatever is queued, up to len, which may be 0.
        return connectedThread.readBuffer(buf, off, len);
    }
    DeviceFoundReceiver receiver;

    void unregisterReceiver()
    {
        Log.w(tag, "unregisterReceiver: ");
        // Any error from unregistering is only logged, and the field is cleared either way.
        if (receiver !=null)
        {
            try
            {
                context.unregisterReceiver(receiver);
            }
            catch (Exception ex)
            {
                Log.w(tag, ex.getMessage());
            }
        }
        receiver = null;
    }

    /**
     * Register the receiver
     */
    void registerReceiver()
    {
        try
        {
            Log.w(tag, "registerReceiver: ");
            // The receiver listens for two events: a device found during discovery and an ACL link
            // dropping.
            receiver = new DeviceFoundReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(receiver, filter);
        }
        catch (Exception ex)
        {
            Log.w(tag, ex.getMessage());
        }
    }

    /*
     * Initialize the Bluetooth receiver class
     */
    @Override
    public void init(final Context context) {
        Log.w(tag, "init CommBluetooth ");
        this.context = context;
        try
        {
            Log.w(tag, "init CommBluetooth"+this.context.toString());
            // Both receiver calls are posted to the main looper. Unregistering first means a
            // repeated init replaces the receiver instead of adding a second one.
            Handler mHandler = new Handler(this.context.getMainLooper());
            mHandler.post(new Runnable() {
                public void run() {
                    unregisterReceiver();
                    registerReceiver();
                }});
        }
        catch (Exception ex)
        {
            Log.w(tag, "init: "+ex.getMessage());
        }
    }

    @Override
    public void destroy() {
        // Skipped if init never ran, since there is no context to unregister from.
        if (context!=null){
            try {
                Handler mHandler = new Handler(context.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        unregisterReceiver();
                    }});
            }
            catch (Exception ex)
            {
                Log.w(tag, "destory: "+ex.getMessage());
            }
        }

    }

    @Override
    public boolean isConnected() {
        // Both conditions must hold, so a link reported lost by the reader or the receiver reads
        // as not connected even while socket is still set.
        return (socket!=null && !disconnected);
    }

    /**
     * Empty the receive buffer.
     */
    @Override
    public void clearBuffer() {
        // Drops bytes already queued, for example before a new request, so stale replies are not
        // read.
        connectedThread.clearQueue();
    }

    boolean ensureBonded(String address)
    {
        // Polls the bond state once per second, up to 30 times. It returns false when there is no
        // adapter, on timeout or on cancellation.
        boolean bonded = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter==null) return bonded;
        mBluetoothAdapter.cancelDiscovery();   //取消搜索蓝牙
        int timeout = 30;  /* Number of checks, one second apart */
        boolean checked = true;
        while (!bonded && timeout>0 && !MessageComm.cancelled)
        {
            try
            {
                BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(address);//蓝牙设备
                // While the state stays BOND_NONE, a fresh pairing request is posted on every
                // poll.
                if (btDev.getBondState()==BluetoothDevice.BOND_NONE)
                {
                    checked = false;
                    Log.v(tag, "BluetoothDevice.BOND_NONE "+address);
                    Handler mHandler = new Handler(context.getMainLooper());
                    mHandler.post(new CreateBondTask(btDev));
                }
                else if (btDev.getBondState()==BluetoothDevice.BOND_BONDED )
                {
                    Log.v(tag, "BluetoothDevice.BOND_BONDED "+address);
                    // checked is false only if this call saw NONE or BONDING first. In that case
                    // it waits 3 s after bonding completes. For example, polls NONE, BONDING,
                    // BONDED give true after about 2 s of polling plus the 3 s wait. A device
                    // already bonded on the first poll returns true at once.
                    if (checked==false)
                    {
                        bonded = true;
                        Log.v(tag, "BluetoothDevice.BOND_BONDED Sleep");
                        MfCodec.delay(3000);
                    }
                    bonded = true;
                    return bonded;
                }
                else if (btDev.getBondState()==BluetoothDevice.BOND_BONDING)
                {
                    checked = false;
                    Log.v(tag, "BluetoothDevice.BOND_BONDING "+address);
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            timeout--;
            try
            {
                Thread.sleep(1000);
            }catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
        return bonded;
    }

    /**
     * Reader for one socket. A named thread copies incoming bytes into an unbounded queue, one
     * Byte per element. Its lifecycle is driven by the outer running flag and its own state field.
     */
    public class ConnectedThread implements Runnable {
        private Thread thread = null;
        private InputStream inputStream;
        protected BluetoothSocket socket;
        int status = 0;
        ConcurrentLinkedQueue<Byte> queue = new ConcurrentLinkedQueue<Byte>();
        volatile int state = 0;  /* 1: the thread has exited */
        int reserved = 0;
        /**
         * If the input stream cannot be obtained, the failure is only logged and inputStream stays
         * null.
         */
        private ConnectedThread(BluetoothSocket socket) {
            thread = new Thread(this, socket.getRemoteDevice().toString());
            this.socket = socket;
            InputStream tmpIn = null;
            try {
                tmpIn = socket.getInputStream();
                Log.i(tag, "[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
            } catch (IOException e) {
                Log.e(tag, "[ConnectedThread] temp sockets not created", e);
            }
            inputStream = tmpIn;
        }

        public void start()
        {
            // running belongs to the outer class, so start and stop act on the flag for whichever
            // reader is current.
            running = true;
            thread.start();
        }
        public void stop()
        {
            // stop does not interrupt the thread. It clears running and polls every 100 ms, up to
            // 100 times, for run to set state 1. A read blocked on the socket ends only when data
            // arrives or the stream is closed. After the timeout it returns even if the thread has
            // not exited.
            running = false;
            int timeout = 100;  /* Exit waiting，wait for 10 seconds */
            while (state!=1 && timeout>0)
            {
                MfCodec.delay(100);
                Log.w(tag, "ConnectedThread stop wait status "+state);
                timeout--;
            }
        }
        /*
         * @see java.lang.Runnable#run()
         * Reads incoming data into the queue
         */
        public void run() {
            Log.d(tag, "BEGIN ConnectedThread" + this);
            byte[] buffer = new byte[4096];
            state = 0;
            // Clearing at thread start drops bytes left over from an earlier connection.
            clearQueue();
            while (running) {
                try {
                    Log.i(tag, "read start");
                    Log.i(tag, "mmInStream.read queueData.size(): "+queue.size());
                    int readBytes = inputStream.read(buffer, 0, buffer.length);
                    Log.i(tag, "[ConnectedThread] mmInStream.read: "+readBytes);
                    // End of stream (-1) is handled like a lost connection.
                    if (readBytes < 0) {
                        throw new IOException("stream closed");
                    }
                    if (readBytes>0)
                    {
                        for (int i=0; i<readBytes; i++)
                        {
                            queue.add(buffer[i]);
                        }
                        Log.i(tag, "[ConnectedThread] queueData.add bytes: "+readBytes);
                        MfCodec.logData(tag, "recv", buffer, readBytes);
                    }

                    Log.i(tag, "[ConnectedThread] read bytes: " + readBytes);
                } catch (IOException e) {
                    Log.w(tag, "[ConnectedThread] connection lost", e);
                    Log.w(tag, "[ConnectedThread] disconnect the socket");
                    // This makes isConnected report false without any close call.
                    disconnected = true;
                    /* Jump out of the loop */
                    break;
                }
            }
            // Tells stop() the loop has ended.
            state = 1;
        }

        /*
         * Receive to read the Bluetooth data
         */
        public int readBuffer(byte[] buf, int off, int len)
        {
            int readlen = 0;
            // Copies queued bytes in arrival order, stopping at len or when the queue empties. For
            // example, with 3 bytes queued and len 8, it writes buf[off] to buf[off+2] and returns
            // 3.
            while (readlen<len && !queue.isEmpty())
            {
                buf[readlen+off] = queue.poll().byteValue();
                readlen++;
            }
            return readlen;
        }

        /*
         * Access to the length of receive buffer，
         */
        public int available()
        {
            // size() on ConcurrentLinkedQueue walks the queue, so it costs time proportional to
            // the bytes buffered.
            return queue.size();
        }

        /*
         * Empty the receive buffer
         */
        public void clearQueue()
        {
            queue.clear();
        }

    }

    /**
     * Asynchronous call of the Bluetooth pairing method
     *
     */
    class CreateBondTask implements Runnable{
        /* Device to pair with */
        public BluetoothDevice device;

        public CreateBondTask(BluetoothDevice device) {
            this.device = device;
        }

        /**
         * Starts pairing by calling createBond through reflection on the main thread. Failures are
         * only logged and the result is ignored; ensureBonded's polling observes the outcome.
         */
        @Override
        public void run() {
            try
            {
                Class<BluetoothDevice> btDeviceClass = BluetoothDevice.class;

                // Created Pairing Methods
                Method createBondMethod  = btDeviceClass.getMethod("createBond");

                // Using reflection method to initiate pairing requests
                createBondMethod.invoke(device);
                Log.w(tag, "createBond  \tcreateBondMethod.invoke(btDev); ");
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    } /* End of runnable class */

    /* Handles device found and disconnect broadcasts */
    class DeviceFoundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // These action strings are the values of BluetoothDevice.ACTION_FOUND and
                // ACTION_ACL_DISCONNECTED.
                if ("android.bluetooth.device.action.FOUND".equals(intent.getAction())) {
                    Log.v(tag, "### BT BluetoothDevice.ACTION_FOUND ##");
                    BluetoothDevice device = intent
                            .getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (device != null) {
                        Log.v(tag, "Name : " + device.getName()
                                + " Address: " + device.getAddress());
                        synchronized (discoveredDevices) {
                            // Keyed by name, so two devices with the same name keep only the later
                            // address. Devices with no name go under the null key.
                            discoveredDevices.put(device.getName(), device.getAddress());
                        }
                        String bluemac = "";
                        if (remoteDevice!=null)
                        {
                            bluemac = remoteDevice.getAddress();
                        }
                        // Until connect has set remoteDevice, bluemac is empty and no found device
                        // matches.
                        if (device.getAddress().equals(bluemac))
                        {
                            deviceFound = true;
                            if (LanguageConfig.deviceListener != null) {
                                LanguageConfig.deviceListener.onDeviceFound(device.getAddress());
                            }
                        }
                        // The scan listener is told only about named devices whose name starts
                        // with "MP-".
                        if (LanguageConfig.scanListener!=null && device.getName()!=null && device.getName().startsWith("MP-"))
                        {
                            LanguageConfig.scanListener.onScan(device);
                        }
                    }
                }
                else if("android.bluetooth.device.action.ACL_DISCONNECTED".equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    String bluemac = "";
                    if (remoteDevice!=null)
                    {
                        bluemac = remoteDevice.getAddress();
                    }
                    // Disconnects of other devices are ignored. Any exception in handling is
                    // caught and logged below.
                    if (device.getAddress().equals(bluemac))
                    {
                        disconnected = true;
                        if (LanguageConfig.deviceListener != null) {
                            LanguageConfig.deviceListener.onDeviceDisconnected(device.getAddress());
                        }
                    }
                }
            } catch (Exception ex) {
                Log.w(tag, "onReceive failed", ex);
            }
        }
    }

}
