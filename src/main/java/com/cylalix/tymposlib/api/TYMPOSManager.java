/*
 * Drives a Bluetooth card terminal through the MPosManager interface. It manages the phone's
 * Bluetooth adapter (enabling, discovery, bonding) and connects to the terminal on a separate
 * thread. It then exchanges command and response byte frames through
 * AndroidDeviceApi.transCommand. Each terminal operation (card read, trade with PIN entry,
 * terminal ID, key loading, MAC calculation) builds a frame, sends it with a 3-second timeout and
 * checks the last two response bytes as a status word. The result is mapped to 0 or a negative
 * code, and the codes are largely grouped in tens per operation. Successful results are kept in
 * cardData, terminalInfo and macData, which the getters expose. setListener should run before
 * SetBlueToothAddress, because the connect wait reports success through statusListener.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.icardpay.buybal.test.Logger;
import com.icardpay.buybal.test.MPosManager;
import com.icardpay.buybal.test.StatusListener;
import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.device.inter.AndroidDeviceApi;
import com.cylalix.tymposlib.model.CardTradeInfo;
import com.cylalix.tymposlib.model.MacInfo;
import com.cylalix.tymposlib.model.TerminalInfo;
import com.cylalix.tymposlib.utils.HexUtil;
import com.cylalix.tymposlib.utils.TlvItem;
import com.cylalix.tymposlib.utils.TlvParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps the results of the latest operation only: each do* call clears or overwrites its stored
 * result, so getters always reflect the most recent successful call of the matching kind.
 */
public class TYMPOSManager implements MPosManager {

    /**
     * Assigned in setListener; SetBlueToothAddress calls onStatus(101) on it once the link is up,
     * so it must be set before connecting.
     */
    StatusListener statusListener;
    /**
     * Stored by setListener and used by Destroy to unregister the receiver; while it is null,
     * Destroy does nothing.
     */
    Context context;
    /**
     * Transport for every terminal command; created in the constructor, so the null check in
     * SetBlueToothAddress only matters if the field is cleared later.
     */
    AndroidDeviceApi deviceApi;
    /**
     * Reset to null at the start of doGetCardNum and doTrade, so after a failed read every card
     * getter returns null rather than stale data.
     */
    private CardTradeInfo cardData;
    private MacInfo macData;
    private TerminalInfo terminalInfo;
    /**
     * Registered by setListener for device-found and ACL-disconnect broadcasts and unregistered by
     * Destroy.
     */
    private BluetoothReceiver receiver;
    /**
     * Null on hardware without Bluetooth, which is why every adapter-based method checks it before
     * use.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Condition of the 30-second wait loop in SetBlueToothAddress; clearing it from another thread
     * ends that wait early with false.
     */
    boolean connecting;

    public TYMPOSManager() {
        connecting = true;
        deviceApi = new AndroidDeviceApi();
    }

    /**
     * 方法名称: getDevicePN 方法描述： 根据蓝牙MAC地址获取设备PN号
     *
     * @param macAddress 设备蓝牙映射MAC地址
     * @return 设备PN号
     */
    private String getDevicePN(String macAddress) {
        // Strips the colons and upper-cases the address, e.g. "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF", before the prefix test below.
        String devicePN = macAddress.replaceAll(":", "").toUpperCase(Locale.getDefault());
        if (devicePN.startsWith("")) {
            devicePN = "";
        } else {
            devicePN = null;
        }
        return devicePN;
    }

    /**
     * 根据蓝牙MAC地址判断是否为本厂设备
     */
    public static boolean isTYDevice(String macAddress) {
        // Same normalisation as getDevicePN, so both methods test the same colon-free upper-case
        // form of the address.
        String devicePN = macAddress.replaceAll(":", "").toUpperCase(Locale.getDefault());
        if (devicePN.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 与下位机建立连接，30秒内等待连接成功
     */
    public boolean SetBlueToothAddress(String devAddress) {
        // Starts the connect thread and then blocks the caller, so this must not run on the main
        // thread; the thread is left running if the wait times out.
        try {
            // Re-armed on every call so that a previous cancellation does not cut the new wait
            // short.
            connecting = true;
            if (deviceApi == null) {
                Logger.e("");
                return false;
            }
            if (devAddress == null || devAddress.length() == 0) {
                Logger.e("传入的参数设备MAC不正确");
                return false;
            }
            // getRemoteDevice throws IllegalArgumentException for a malformed address; the catch
            // below turns that into a false return.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devAddress);
            if (device == null) {
                Logger.d("无法找到MAC对应的设备");
                return false;
            }
            Logger.d("" + devAddress);
            String devicePN = getDevicePN(devAddress);
            Logger.d("" + devicePN);
            // The connect thread receives this manager, the PN derived above and the raw address,
            // and performs the actual link setup.
            TYMPOSConnectThread connectThread = new TYMPOSConnectThread(this, devicePN, devAddress);
            connectThread.start();
            // elapsedRealtime is monotonic, so changing the wall clock cannot shorten or stretch
            // the 30-second window.
            long start = SystemClock.elapsedRealtime();
            // Polls every 10 ms for up to 30,000 ms; isConnected needs both static link flags to
            // be true before success is reported.
            while (connecting && SystemClock.elapsedRealtime() - start <= 30 * 1000) {
                if (isConnected()) {
                    // If setListener was never called, this throws NullPointerException, which the
                    // catch turns into false even though the link is up.
                    statusListener.onStatus(101);
                    return true;
                }
                Thread.sleep(10);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("");
            return false;
        }
    }

    /**
     * Left-pads with '0' to the next multiple of 12 characters: "1500" has surplus 4, so 8 zeros
     * give "000000001500"; a 13-character string gets 11 zeros and becomes 24 characters.
     */
    private String paddingLeft(String str) {
        int surplus = str.length() % 12;
        int count = 12 - surplus;
        // A count of 12 means the length is already a multiple of 12, including the empty string,
        // so no padding is added.
        if (count != 12) {
            String zerostr = "";
            for (int i = 0; i < count; i++) {
                zerostr += "0";
            }
            return zerostr + str;
        }
        return str;
    }

    /**
     * 方法名称: requestPIN 方法描述： 请求输入密码指令
     *
     * @param pinblockMode pinblock模式
     * @return pinblock密文，失败时返回null
     */
    private String requestPIN(int pinblockMode) {
        byte[] command = new byte[] {};
        // Only modes 0 and 1 are accepted; any other mode logs and returns null without sending
        // anything.
        if (pinblockMode == 0) {
            command[2] = 0x00;
        } else if (pinblockMode == 1) {
            command[2] = 0x01;
        } else {
            Logger.e("pin mode error.");
            return null;
        }
        try {
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return null;
            }
            byte[] rbuffer = new byte[300];
            // transCommand returns the number of response bytes received; a positive count is a
            // response, and -3 is logged as a cancel instruction.
            int ret = deviceApi.transCommand(command, command.length, rbuffer, 3000);
            if (ret > 0) {
                byte[] temp = new byte[ret];
                System.arraycopy(rbuffer, 0, temp, 0, ret);
                // The last two bytes are a status word: 80 27 is a PIN-entry timeout, 80 04 a
                // confirmation timeout, 80 05 a user cancel and 90 00 success; every non-success
                // branch ends in null.
                if (temp[ret - 2] == (byte) 0x80 && temp[ret - 1] == (byte) 0x27) {
                    Logger.d("输入密码超时");
                    return null;
                } else if (temp[ret - 2] == (byte) 0x80 && temp[ret - 1] == (byte) 0x04) {
                    Logger.d("密码确认超时");
                    return null;
                } else if (temp[ret - 2] == (byte) 0x80 && temp[ret - 1] == (byte) 0x05) {
                    Logger.d("用户取消了输密码操作");
                    return null;
                } else if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                    // Everything before the status word becomes the PIN block, e.g. 8 data bytes
                    // plus 90 00 give a 16-character upper-case hex string.
                    return Utils.bytesToHexString(temp, temp.length - 2).toUpperCase();
                } else {
                    Logger.d("");
                }
            } else if (ret == -3) {
                Logger.e("收到取消指令");
            } else {
                Logger.e("" + ret);
            }
        } catch (Exception e) {
            Logger.e("error occurs trying to involke getDeviceID");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the end-of-transaction command after a card read; the outcome is only logged, so
     * callers carry on whether it succeeds or not.
     */
    private void stopTransaction() {
        try {
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return;
            }
            byte[] command = new byte[] {};
            byte[] response = new byte[300];
            int length = deviceApi.transCommand(command, command.length, response, 3000);
            if (length > 0) {
                byte[] temp = new byte[length];
                System.arraycopy(response, 0, temp, 0, length);
                // Only a 90 00 status word counts as success; any other reply, or none, falls
                // through to the log line below.
                if (temp[length - 2] == (byte) 0x90 && temp[length - 1] == (byte) 0x00) {
                    Logger.d("交易结束指令执行成功");
                    return;
                }
            }
            Logger.d("");

        } catch (Exception e) {
            Logger.e("error occurs trying to involke checkDevice");
        }
    }

    @Override
    public void Close() {
        // Disconnects only while both link flags report a connection; exceptions from the
        // transport are printed and not passed to the caller.
        if (!isConnected()) {
            Logger.e("无设备连接，无需要断开！");
            return;
        }
        try {
            deviceApi.disConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Destroy() {
        // Unregisters from the application context, the same context setListener registered with;
        // unregistering a receiver that is not registered throws, which is printed here.
        try {
            if (context != null) {
                context.getApplicationContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean OpenBT() {
        // Returns at once when the adapter is already on, which also covers the case where enable
        // would be a no-op.
        if (isBTEnabled()) {
            return true;
        }
        if (bluetoothAdapter == null) {
            return false;
        }
        // enable() only starts the switch-on asynchronously, so the state is polled every 20 ms
        // for up to 8 seconds; the return value of enable is ignored.
        bluetoothAdapter.enable();
        long start = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() - start < 8 * 1000) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                Logger.d("打开蓝牙耗时:" + (SystemClock.elapsedRealtime() - start) + "");
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean closeBT() {
        // Unlike OpenBT there is no early return when already off; in that case the first poll
        // already sees STATE_OFF and returns true.
        if (bluetoothAdapter == null) {
            return false;
        }
        // disable() is asynchronous as well, so the state is polled every 10 ms for up to 8
        // seconds before giving up with false.
        bluetoothAdapter.disable();
        long start = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() - start < 8 * 1000) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                Logger.d("断开蓝牙耗时:" + (SystemClock.elapsedRealtime() - start) + "");
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int changeKey(String updateinkey, String updatepinkey, String updatemackey) {
        // All three keys must be present and at least 40 hex characters long, otherwise -32; this
        // validation runs before the connection check, so bad input gives -32 even when
        // disconnected.
        if (updateinkey == null || updatepinkey == null || updatemackey == null || updateinkey.length() < 40
                || updatepinkey.length() < 40 || updatemackey.length() < 40) {
            Logger.e("更新工作密钥失败:传入的数据长度有误");
            return -32;
        }
        // Each frame is 25 bytes: a 5-byte command header followed by the first 20 key bytes. A
        // 40-character key decodes to exactly 20 bytes, and longer keys are cut to 20.
        byte[] byteData_k = new byte[25];
        boolean isK = false;
        // A key of odd length is not sent at all: its flag stays false and the method can still
        // return 0 for the remaining keys.
        if (updateinkey != null && updateinkey.trim().length() > 0 && updateinkey.length() % 2 == 0) {
            isK = true;
            byte[] optionData = new byte[] {};
            System.arraycopy(optionData, 0, byteData_k, 0, 5);// 复制操作码
            byte[] keyVlues = HexUtil.hexToBytes(updateinkey);
            System.arraycopy(keyVlues, 0, byteData_k, 5, 20);// 复制密钥
        }
        byte[] byteData_p = new byte[25];
        boolean isP = false;
        if (updatepinkey != null && updatepinkey.trim().length() > 0 && updatepinkey.length() % 2 == 0) {
            isP = true;
            byte[] optionData = new byte[] {};
            System.arraycopy(optionData, 0, byteData_p, 0, 5);// 复制操作码
            byte[] keyVlues = HexUtil.hexToBytes(updatepinkey);
            System.arraycopy(keyVlues, 0, byteData_p, 5, 20);// 复制密钥
        }
        byte[] byteData_m = new byte[25];
        boolean isM = false;
        if (updatemackey != null && updatemackey.trim().length() > 0 && updatemackey.length() % 2 == 0) {
            isM = true;
            byte[] optionData = new byte[]{};
            System.arraycopy(optionData, 0, byteData_m, 0, 5);// 复制操作码

            byte[] keyVlues = HexUtil.hexToBytes(updatemackey);
            System.arraycopy(keyVlues, 0, byteData_m, 5, 20);// 复制密钥
        }
        // Keys are sent in a fixed order (updateinkey, then PIN key, then MAC key), and the first
        // failure stops the sequence; keys already accepted by the terminal remain loaded.
        try {
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            if (isK) {
                byte[] bf = new byte[300];
                // No response gives -31 for any of the three keys, while a non-90 00 status gives
                // -33, -34 or -35, depending on which key was refused.
                int ret = deviceApi.transCommand(byteData_k, byteData_k.length, bf, 3000);
                if (ret > 0) {
                    byte[] temp = new byte[ret];
                    System.arraycopy(bf, 0, temp, 0, ret);
                    if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                        Logger.d("");
                    } else {
                        Logger.d("");
                        return -33;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -31;
                }
            }
            if (isP) {
                byte[] bf = new byte[300];
                int ret = deviceApi.transCommand(byteData_p, byteData_p.length, bf, 3000);
                if (ret > 0) {
                    byte[] temp = new byte[ret];
                    System.arraycopy(bf, 0, temp, 0, ret);
                    if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                        Logger.d("");
                    } else {
                        Logger.d("");
                        return -34;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -31;
                }
            }
            if (isM) {
                byte[] bf = new byte[300];
                int ret = deviceApi.transCommand(byteData_m, byteData_m.length, bf, 3000);
                if (ret > 0) {
                    byte[] temp = new byte[ret];
                    System.arraycopy(bf, 0, temp, 0, ret);
                    if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                        Logger.d("");
                    } else {
                        Logger.d("");
                        return -35;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -31;
                }
            }
            Logger.d("工作密钥更新成功");
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
        }
        // Reached only when an exception was caught during the exchange; it maps to -36.
        return -36;
    }

    @Override
    public ArrayList getBTBondedDevices() {
        if (bluetoothAdapter == null) {
            return null;
        }
        ArrayList<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice bt : pairedDevices) {
                bluetoothDeviceArrayList.add(bt);
            }
            return bluetoothDeviceArrayList;
        }
        return null;
    }

    @Override
    public String[] getCardEncTrackData() {
        if (cardData != null) {
            // Track 2 comes first, then track 3; after a magnetic-stripe trade either may be an
            // empty string, and IC trades and doGetCardNum do not set them.
            return new String[] {cardData.getEncTrack2Data(), cardData.getEncTrack3Data()};
        }
        return null;
    }

    @Override
    public String getCardNum() {
        if (cardData != null) {
            return cardData.getCardNumber();
        }
        return null;
    }

    @Override
    public String getExpiryDate() {
        if (cardData != null) {
            return cardData.getExpiryDate();
        }
        return null;
    }

    @Override
    public String getIcCardData55() {
        // Filled only by an IC-card trade in doTrade, as upper-case hex of the chip data item.
        if (cardData != null) {
            return cardData.getIcCardData55();
        }
        return null;
    }

    @Override
    public String getIcCardEncTrack2Data() {
        if (cardData != null) {
            return cardData.getIcCardEncTrack2Data();
        }
        return null;
    }

    /**
     * Reads the same cardNumber field as getCardNum, since doTrade stores the IC card number with
     * setCardNumber.
     */
    @Override
    public String getIcCardNumber() {
        if (cardData != null) {
            return cardData.getCardNumber();
        }
        return null;
    }

    @Override
    public String getIcCardSerialNum() {
        if (cardData != null) {
            return cardData.getIcCardSerialNum();
        }
        return null;
    }

    @Override
    public String getMac() {
        // macData is set only by a successful getMacData call and is not cleared when a later call
        // fails.
        if (macData != null) {
            return macData.getMac();
        }
        return null;
    }

    @Override
    public String getPinCipher() {
        if (cardData != null) {
            return cardData.getPinCipher();
        }
        return null;
    }

    @Override
    public String getTerminalIDPid() {
        // Pid holds the hex of the second response in doGetTerminalID, which is logged as the
        // PSAMID.
        if (terminalInfo != null) {
            return terminalInfo.getPid();
        }
        return null;
    }

    @Override
    public String getTerminalIDTid() {
        if (terminalInfo != null) {
            return terminalInfo.getTid();
        }
        return null;
    }

    @Override
    public boolean isBTDiscovering() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isDiscovering();
        }
        return false;
    }

    @Override
    public boolean isBTEnabled() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    @Override
    public boolean isConnected() {
        // Both flags are static, so the connection state is shared by every instance rather than
        // kept per manager.
        return BlueToothConfig.BT_CONN_STATE && BlueToothUtil.ACL_BT_CONN_STATE;
    }

    @Override
    public boolean removeAllBonded() {
        // Returns true once every bonded device has been passed to removeBonded, even if some
        // removals failed or timed out; an empty bond set gives false.
        try {
            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices != null && pairedDevices.size() > 0) {
                    for (BluetoothDevice bt : pairedDevices) {
                        removeBonded(bt.getAddress());
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean removeBonded(String btMac) {
        if (bluetoothAdapter != null) {
            // A malformed address makes getRemoteDevice throw before the try block, so the
            // exception reaches the caller; removeAllBonded catches it.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(btMac);
            if (device == null) {
                Logger.d("");
                return false;
            }
            // A device that is not bonded already counts as removed.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                return true;
            }
            Method m;
            try {
                // removeBond is not public API, so it is looked up and invoked by reflection;
                // reflection failures are printed and end in false.
                m = BluetoothDevice.class.getMethod("removeBond");
                m.invoke(device);
                long start = SystemClock.elapsedRealtime();
                // Unbonding completes asynchronously, so the bond state is polled every 10 ms for
                // up to 3 seconds; a timeout returns false.
                while (SystemClock.elapsedRealtime() - start < 3000) {
                    if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        Logger.d("清除配对耗时:" + (SystemClock.elapsedRealtime() - start) + "");
                        return true;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setDebugMode(boolean isOpen) {
        // The switch lives in Logger, so it affects logging for all users of that class, not just
        // this instance.
        Logger.setDebug(isOpen);
    }

    @Override
    public boolean setListener(Context context, StatusListener statusManager) {
        // Saves the context and listener, then registers the receiver on the application context
        // so the registration is not tied to an Activity's lifetime; this always returns true.
        this.context = context;
        statusListener = statusManager;
        IntentFilter intent_receiver = new IntentFilter();
        intent_receiver.addAction("android.bluetooth.device.action.FOUND");
        intent_receiver.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        receiver = new BluetoothReceiver(this);
        this.context.getApplicationContext().registerReceiver(receiver, intent_receiver);
        return true;
    }

    @Override
    public boolean startBTDiscovery() {
        if (bluetoothAdapter != null) {
            // Passes through the adapter's result, which is false when discovery could not be
            // started.
            return bluetoothAdapter.startDiscovery();
        }
        return false;
    }

    @Override
    public boolean cancelBTDiscovery() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.cancelDiscovery();
        }
        return false;
    }

    @Override
    public int doGetCardNum() {
        // Cleared first, so any failure below leaves every card getter returning null.
        cardData = null;
        if (!isConnected()) {
            Logger.e("无设备连接，无法通讯！");
            return -1;
        }
        // The fixed amount is already 12 characters, so padding leaves it unchanged, and it
        // decodes to the 6 amount bytes.
        byte[] money = Utils.hexString2Bytes(paddingLeft("000000000000"));
        byte[] currentCode = Utils.hexString2Bytes("");
        // The 14-byte data block is 6 amount bytes, 6 currency bytes and two fixed trailing bytes,
        // matching the layout doTrade uses.
        byte[] commandData = new byte[14];
        System.arraycopy(money, 0, commandData, 0, 6);// 复制金额
        System.arraycopy(currentCode, 0, commandData, 6, 6);// 复制币种
        commandData[12] = (byte) 0x31;
        commandData[13] = (byte) 0x64;
        byte[] rbuffer = new byte[300];
        byte[] command = new byte[] {};
        byte[] cmdText = new byte[command.length];
        // 写入数据长度
        command[4] = (byte) (commandData.length);
        System.arraycopy(command, 0, cmdText, 0, command.length);
        System.arraycopy(commandData, 0, cmdText, 5, commandData.length);

        // The full frame is sent with a 3000 ms timeout, and the reply lands in a 300-byte buffer.
        int ret = deviceApi.transCommand(cmdText, cmdText.length, rbuffer, 3000);
        if (ret > 0) {
            byte[] temp = new byte[ret];
            System.arraycopy(rbuffer, 0, temp, 0, ret);
            Logger.d("" + temp.length);

            if (temp[temp.length - 2] == (byte) 0x90 && temp[temp.length - 1] == (byte) 0x00) {
                String cardNumber = "";
                byte[] realData = new byte[temp.length - 2];
                // Drops the leading card-kind byte and the two status bytes; the bytes between
                // them are parsed as TLV.
                System.arraycopy(temp, 1, realData, 0, temp.length - 3);
                // The parser is given tags 0x01 to 0x0A, and the items come back in the order
                // parsed from the response.
                TlvParser tlvParser = new TlvParser(new byte[] {(byte) 0x01, (byte) 0x02, (byte) 0x03,
                        (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09,
                        (byte) 0x0A});
                TlvItem[] tlvItemArray = tlvParser.parse(realData);
                if (tlvItemArray == null || tlvItemArray.length < 4) {
                    Logger.d("checkCard返回信息不全！");
                    return -12;
                }
                // The first response byte selects the number item: kind 0 uses item 0 and kind 1
                // uses item 1; any other kind leaves the number empty, and the call still
                // succeeds.
                if (temp[0] == 0) {
                    if (tlvItemArray[0].getValue() != null && tlvItemArray[0].getValue().length > 0) {
                        cardNumber = Utils.bytesToHexString(tlvItemArray[0].getValue(),
                                tlvItemArray[0].getValue().length);
                        Logger.d("checkCard cardNumber length:" + cardNumber.length());
                    } else {
                        Logger.e("");
                        return -13;
                    }
                }
                if (temp[0] == 1) {
                    if (tlvItemArray[1].getValue() != null && tlvItemArray[1].getValue().length > 0) {
                        cardNumber = Utils.bytesToHexString(tlvItemArray[1].getValue(),
                                tlvItemArray[1].getValue().length);
                        Logger.d("checkCard cardNumber length:" + cardNumber.length());
                    } else {
                        Logger.e("");
                        return -13;
                    }
                }
                if (cardNumber.indexOf("") > 0) {
                    cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
                }
                // A fresh CardTradeInfo holds only the number, so the track and IC getters stay
                // unset after this call.
                this.cardData = new CardTradeInfo();
                this.cardData.setCardNumber(cardNumber);
                // The end-of-transaction command is sent after success and on no response, but not
                // after an error status word.
                stopTransaction();
                return 0;
            } else if (temp[temp.length - 2] == (byte) 0x80 && temp[temp.length - 1] == (byte) 0x27) {
                Logger.d("");
                return -14;
            } else if (temp[temp.length - 2] == (byte) 0x80 && temp[temp.length - 1] == (byte) 0x05) {
                Logger.d("用户按了取消键");
                return -15;
            } else {
                Logger.d("");
                return -16;
            }
        } else {
            Logger.e("指令交互超时");
            stopTransaction();
        }
        return -11;
    }

    @Override
    public int doGetTerminalID() {
        try {
            // Cleared first, so both terminal getters return null after any failure.
            terminalInfo = null;
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            byte[] commandTid = new byte[] {};
            byte[] rbuffer = new byte[300];
            int ret = deviceApi.transCommand(commandTid, commandTid.length, rbuffer, 3000);
            if (ret > 0) {
                byte[] temp = new byte[ret];
                System.arraycopy(rbuffer, 0, temp, 0, ret);
                if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                    String rs = Utils.bytesToHexString(temp, temp.length - 2);

                    // If tag 06 is absent, indexing list[0] throws, and the catch below reports
                    // -24.
                    TlvParser parser = new TlvParser(new String[] {"06"});
                    TlvItem[] list = parser.parse(Utils.hexString2Bytes(rs));
                    String Tid = Utils.bytesToHexString(list[0].getValue(), list[0].getValue().length);
                    Logger.d("" + Tid);

                    commandTid = new byte[] {};
                    rbuffer = new byte[300];
                    // The second command is sent only after the first returned 90 00; no response
                    // to either command gives -21.
                    ret = deviceApi.transCommand(commandTid, commandTid.length, rbuffer, 3000);
                    if (ret > 0) {
                        temp = new byte[ret];
                        System.arraycopy(rbuffer, 0, temp, 0, ret);
                        if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                            String psamid = Utils.bytesToHexString(temp, temp.length - 2);
                            Logger.d("PSAMID:" + psamid);
                            this.terminalInfo = new TerminalInfo();
                            this.terminalInfo.setTid(Tid);
                            this.terminalInfo.setPid(psamid);
                            return 0;
                        } else {
                            Logger.d("");
                            // -23 is a bad status on the second exchange, while -22 below is a bad
                            // status on the first.
                            return -23;
                        }
                    } else {
                        Logger.d("");
                        return -21;
                    }
                } else {
                    Logger.d("");
                    return -22;
                }
            } else {
                Logger.d("");
                return -21;
            }
        } catch (Exception e) {
            Logger.e("error occurs trying to involke getDeviceID");
            return -24;
        }
    }

    @Override
    public int doTrade(String moneyNumber, String currentCode, byte cardType) {
        Logger.d("开始checkCard");
        // Cleared first, so an aborted trade leaves no card data from an earlier one.
        cardData = null;
        byte[] money = HexUtil.hexToBytes(paddingLeft(moneyNumber + ""));
        byte[] currency = HexUtil.hexToBytes(currentCode);
        try {
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            byte[] command = new byte[] {};
            byte[] commandData = new byte[14];
            System.arraycopy(money, 0, commandData, 0, 6);// 复制金额
            System.arraycopy(currency, 0, commandData, 6, 6);// 复制币种
            // The caller's card-type byte goes at offset 12 and a fixed byte at offset 13, as in
            // doGetCardNum.
            commandData[12] = cardType;
            commandData[13] = (byte) 0x64;
            // 封装操作码
            byte[] cmdText = new byte[5 + 14];
            System.arraycopy(command, 0, cmdText, 0, 5);// 复制操作码
            System.arraycopy(commandData, 0, cmdText, 5, 14);// 复制数据
            byte[] rbuffer = new byte[300];
            int ret = deviceApi.transCommand(cmdText, cmdText.length, rbuffer, 3000);
            if (ret > 0) {
                byte[] temp = new byte[ret];
                System.arraycopy(rbuffer, 0, temp, 0, ret);
                Hashtable<String, String> map = new Hashtable<String, String>();
                // Status mapping: 80 27 gives -43, 80 04 (card-number confirm timeout) -44, 80 05
                // (user cancel) -45, 90 00 success and anything else -47. No response gives -41
                // for -3 and -42 for other codes.
                if (temp[ret - 2] == (byte) 0x80 && temp[ret - 1] == (byte) 0x27) {
                    Logger.d("");
                    return -43;
                } else if (temp[ret - 2] == (byte) 0x80 && temp[ret - 1] == (byte) 0x04) {
                    Logger.d("确认卡号超时");
                    return -44;
                } else if (temp[ret - 2] == (byte) 0x80 && temp[ret - 1] == (byte) 0x05) {
                    Logger.d("用户取消了刷卡操作");
                    return -45;
                } else if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                    // Holds exactly the bytes between the leading card-kind byte and the two
                    // status bytes.
                    byte[] realData = new byte[temp.length - 3];
                    System.arraycopy(temp, 1, realData, 0, temp.length - 3);
                    // Card kind 0 is handled as a magnetic-stripe card; any other value takes the
                    // IC-card branch.
                    if (temp[0] == 0) {// 磁条卡
                        TlvParser tlvParser = new TlvParser(new byte[] {(byte) 0x01, (byte) 0x02, (byte) 0x03,
                                (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09,
                                (byte) 0x0A});
                        TlvItem[] tlvItemArray = tlvParser.parse(realData);
                        if (tlvItemArray == null || tlvItemArray.length < 4) {
                            Logger.d("checkCard返回信息不全！");
                            return -12;
                        }
                        String cardNumber = "";
                        String encTrack2Data = "";
                        String encTrack3Data = "";
                        String expiryDate = "";
                        String serviceCode = "";
                        // Five items mean card number, track 2, track 3, expiry and service code;
                        // four items mean the same without track 3. Any other count leaves all
                        // these fields empty, and the flow still continues to PIN entry.
                        if (tlvItemArray.length == 5) {// 三磁道
                            if (tlvItemArray[0].getValue() != null && tlvItemArray[0].getValue().length > 0) {
                                cardNumber = Utils.bytesToHexString(tlvItemArray[0].getValue(),
                                        tlvItemArray[0].getValue().length);
                                Logger.d("checkCard cardNumber length:" + cardNumber.length());
                            }
                            if (tlvItemArray[1].getValue() != null && tlvItemArray[1].getValue().length > 0) {
                                // Track data is upper-cased, while the card number, expiry and
                                // service code keep the case produced by bytesToHexString.
                                encTrack2Data = Utils.bytesToHexString(tlvItemArray[1].getValue(),
                                        tlvItemArray[1].getValue().length).toUpperCase();
                                Logger.d("checkCard encTrack2Ex length:" + encTrack2Data.length());
                            }
                            if (tlvItemArray[2].getValue() != null && tlvItemArray[2].getValue().length > 0) {
                                encTrack3Data = Utils.bytesToHexString(tlvItemArray[2].getValue(),
                                        tlvItemArray[2].getValue().length).toUpperCase();
                                Logger.d("checkCard encTrack3Ex length:" + encTrack3Data.length());

                            }
                            if (tlvItemArray[3].getValue() != null && tlvItemArray[3].getValue().length > 0) {
                                expiryDate = Utils.bytesToHexString(tlvItemArray[3].getValue(),
                                        tlvItemArray[3].getValue().length);
                                Logger.d("checkCard expiryDate read");
                            }
                            if (tlvItemArray[4].getValue() != null && tlvItemArray[4].getValue().length > 0) {
                                serviceCode = Utils.bytesToHexString(tlvItemArray[4].getValue(),
                                        tlvItemArray[4].getValue().length);
                                Logger.d("checkCard serviceCode read");
                            }

                        } else if (tlvItemArray.length == 4) {// 双磁道
                            if (tlvItemArray[0].getValue() != null && tlvItemArray[0].getValue().length > 0) {
                                cardNumber = Utils.bytesToHexString(tlvItemArray[0].getValue(),
                                        tlvItemArray[0].getValue().length);
                                Logger.d("checkCard cardNumber length:" + cardNumber.length());
                            }
                            if (tlvItemArray[1].getValue() != null && tlvItemArray[1].getValue().length > 0) {
                                encTrack2Data = Utils.bytesToHexString(tlvItemArray[1].getValue(),
                                        tlvItemArray[1].getValue().length).toUpperCase();
                                Logger.d("checkCard encTrack2Ex length:" + encTrack2Data.length());
                            }
                            if (tlvItemArray[2].getValue() != null && tlvItemArray[2].getValue().length > 0) {
                                expiryDate = Utils.bytesToHexString(tlvItemArray[2].getValue(),
                                        tlvItemArray[2].getValue().length);
                                Logger.d("checkCard expiryDate read");
                            }
                            if (tlvItemArray[3].getValue() != null && tlvItemArray[3].getValue().length > 0) {
                                serviceCode = Utils.bytesToHexString(tlvItemArray[3].getValue(),
                                        tlvItemArray[3].getValue().length);
                                Logger.d("checkCard serviceCode read");
                            }
                        }
                        if (cardNumber.indexOf("") > 0) {
                            cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
                        }
                        // PIN entry follows the card read in mode 0, and a null PIN aborts with
                        // -48 before anything is stored, so cardData stays null.
                        String pinCiper = requestPIN(0);
                        if (pinCiper == null) {
                            return -48;
                        }
                        // The card data is stored only after both the card read and PIN entry
                        // succeeded.
                        this.cardData = new CardTradeInfo();
                        this.cardData.setCardNumber(cardNumber);
                        this.cardData.setEncTrack2Data(encTrack2Data);
                        this.cardData.setEncTrack3Data(encTrack3Data);
                        this.cardData.setExpiryDate(expiryDate);
                        this.cardData.setServiceCode(serviceCode);
                        this.cardData.setPinCipher(pinCiper);

                        map.put("cardNumber", cardNumber);
                        map.put("expiryDate", expiryDate);
                        map.put("serviceCode", serviceCode);
                        map.put("", encTrack2Data);
                        map.put("", encTrack3Data);
                        map.put("", pinCiper);

                    } else {// IC卡
                        String expiryDate = "";
                        Hashtable<String, String> hashtable = new Hashtable<String, String>();
                        // The IC response may carry tags 0x01 to 0x0C; fewer than 4 parsed items
                        // gives -46.
                        TlvParser tlvParser = new TlvParser(new byte[] {(byte) 0x01, (byte) 0x02, (byte) 0x03,
                                (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09,
                                (byte) 0x0A, (byte) 0x0B, (byte) 0x0C});
                        TlvItem[] tlvItemArray = tlvParser.parse(realData);
                        if (tlvItemArray == null || tlvItemArray.length < 4) {
                            Logger.d("checkCard ic返回信息不全！");
                            return -46;
                        }
                        String sequenceNumber = "";
                        String icCardNumber = "";
                        String icData = "";
                        String encry2Ex = "";

                        // Item 0 is the card sequence number, 1 the card number, 2 the chip data
                        // returned by getIcCardData55, 3 the encrypted track 2 and 4 an optional
                        // expiry date.
                        if (tlvItemArray.length >= 4) {
                            if (tlvItemArray[0].getValue() != null && tlvItemArray[0].getValue().length > 0) {
                                sequenceNumber = Utils.bytesToHexString(tlvItemArray[0].getValue(),
                                        tlvItemArray[0].getValue().length);
                                // The sequence number is prefixed with "0", e.g. a single value
                                // byte 01 gives "01" and then "001".
                                sequenceNumber = "0" + sequenceNumber;
                                Logger.d("checkCard ic cardSeqNum read");
                            }
                            if (tlvItemArray[1].getValue() != null && tlvItemArray[1].getValue().length > 0) {
                                icCardNumber = Utils.bytesToHexString(tlvItemArray[1].getValue(),
                                        tlvItemArray[1].getValue().length);
                                Logger.d("checkCard ic cardNumber length:" + icCardNumber.length());
                                if (icCardNumber.indexOf("") > 0) {
                                    icCardNumber = icCardNumber.substring(0, icCardNumber.length() - 1);
                                }
                            }
                            if (tlvItemArray[2].getValue() != null && tlvItemArray[2].getValue().length > 0) {
                                icData = Utils.bytesToHexString(tlvItemArray[2].getValue(),
                                        tlvItemArray[2].getValue().length).toUpperCase();
                                Logger.d("checkCard ic icData length:" + icData.length());
                                icData = icData.toUpperCase();
                            }
                            if (tlvItemArray[3].getValue() != null && tlvItemArray[3].getValue().length > 0) {
                                encry2Ex = Utils.bytesToHexString(tlvItemArray[3].getValue(),
                                        tlvItemArray[3].getValue().length).toUpperCase();
                                Logger.d("checkCard ic encTrack2Ex length:" + encry2Ex.length());
                            }
                            if (tlvItemArray.length > 4 && tlvItemArray[4].getValue() != null
                                    && tlvItemArray[4].getValue().length > 0) {
                                expiryDate = Utils.bytesToHexString(tlvItemArray[4].getValue(),
                                        tlvItemArray[4].getValue().length);
                                Logger.d("checkCard ic expiryDate read");
                            }

                        }
                        // PIN entry again uses mode 0; a null PIN gives -48 and leaves cardData
                        // null.
                        String pinCipher = requestPIN(0);
                        if (pinCipher == null) {
                            return -48;
                        }
                        this.cardData = new CardTradeInfo();
                        this.cardData.setCardNumber(icCardNumber);
                        this.cardData.setIcCardSerialNum(sequenceNumber);
                        this.cardData.setIcCardData55(icData);
                        this.cardData.setIcCardEncTrack2Data(encry2Ex);
                        this.cardData.setPinCipher(pinCipher);
                        this.cardData.setExpiryDate(expiryDate);

                        hashtable.put("cardSeqNum", sequenceNumber);
                        hashtable.put("cardNumber", icCardNumber);
                        hashtable.put("icData", icData);
                        hashtable.put("", encry2Ex);
                        hashtable.put("", pinCipher);
                        hashtable.put("expiryDate", expiryDate);
                    }
                    // The end-of-transaction command is sent only after a successful read of
                    // either card kind; the error paths above skip it.
                    stopTransaction();
                    return 0;// 执行成功
                } else {
                    Logger.d("");
                    return -47;
                }
            } else if (ret == -3) {
                Logger.e("指令交互超时");
                return -41;
            } else {
                Logger.e("" + ret);
                return -42;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke checkCard.");
            // -48 therefore covers both a failed PIN entry and any exception thrown during the
            // trade, including short currency data.
            return -48;
        }

    }

    @Override
    public int doTransferKey(String key) {
        if (key == null || key.length() < 32) {
            Logger.e("写传输密钥失败:传入的数据长度有误");
            return -52;
        }
        byte[] comm_33_2_tpkey = new byte[21];
        boolean isKey = false;
        // Unlike changeKey, a key of odd length or made only of blanks is rejected with -52
        // instead of being skipped.
        if (key.trim().length() > 0 && key.length() % 2 == 0) {
            isKey = true;
            byte[] optionData = new byte[]{};
            System.arraycopy(optionData, 0, comm_33_2_tpkey, 0, 5);// 复制操作码

            byte[] keyVlues = HexUtil.hexToBytes(key);
            System.arraycopy(keyVlues, 0, comm_33_2_tpkey, 5, 16);// 复制密钥

        }
        try {
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            if (isKey) {
                byte[] bf = new byte[300];
                // Codes: -51 no response, -53 a status other than 90 00, -54 exception, -1 not
                // connected, and 0 after the terminal confirms.
                int ret = deviceApi.transCommand(comm_33_2_tpkey, comm_33_2_tpkey.length, bf, 3000);
                if (ret > 0) {
                    byte[] temp = new byte[ret];
                    System.arraycopy(bf, 0, temp, 0, ret);
                    if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                        Logger.d("写入传输密钥成功");
                    } else {
                        Logger.d("");
                        return -53;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -51;
                }
            } else {
                Logger.e("写传输密钥失败:传入的数据有误");
                return -52;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
            return -54;
        }
        return 0;
    }

    @Override
    public int doWriteKey(String masterkey, String checkValue) {
        if (masterkey == null || checkValue == null || masterkey.length() < 32 || checkValue.length() < 8) {
            Logger.e("更新主密钥失败:传入的数据长度有误");
            return -62;
        }
        byte[] comm_30_2_mkey = new byte[25];
        boolean isKey = false;
        if (masterkey.trim().length() > 0 && masterkey.length() % 2 == 0 && checkValue.trim().length() > 0
                && checkValue.length() % 2 == 0) {
            isKey = true;
            byte[] optionData = new byte[] {};
            System.arraycopy(optionData, 0, comm_30_2_mkey, 0, 5);// 复制操作码
            // The key and check value are joined before decoding, so 32 + 8 characters give
            // exactly the 20 bytes copied after the 5-byte header; longer input is cut to 20
            // bytes.
            byte[] keyVlues = HexUtil.hexToBytes(masterkey + checkValue);
            System.arraycopy(keyVlues, 0, comm_30_2_mkey, 5, 20);// 复制密钥

        }
        try {
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            if (isKey) {
                byte[] bf = new byte[300];
                // Codes: -61 no response, -63 refusal status, -64 exception, -1 not connected.
                int ret = deviceApi.transCommand(comm_30_2_mkey, comm_30_2_mkey.length, bf, 3000);
                if (ret > 0) {
                    byte[] temp = new byte[ret];
                    System.arraycopy(bf, 0, temp, 0, ret);
                    if (temp[ret - 2] == (byte) 0x90 && temp[ret - 1] == (byte) 0x00) {
                        Logger.d("更新主密钥成功");
                    } else {
                        Logger.d("更新主密钥失败");
                        return -63;
                    }
                } else {
                    Logger.d("指令交互超时");
                    return -61;
                }
            } else {
                Logger.e("更新主密钥失败:传入的数据有误");
                return -62;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
            return -64;
        }
        return 0;
    }

    @Override
    public int getMacData(String macText) {
        if (macText == null || macText.trim().length() == 0) {
            Logger.e("计算MAC失败:传入的数据长度有误");
            return -72;
        }
        byte[] macData = null;
        try {
            // US-ASCII is a charset every Java platform must support, so the catch below is not
            // expected to run.
            macData = macText.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 根据数据长度构造MAC指令
        byte[] macCommand;
        // Data shorter than 256 bytes uses the short header form. Longer data uses a 7-byte header
        // whose last two bytes carry the length high byte first, e.g. 300 bytes give 0x01 and
        // 0x2C.
        if (macData.length < 256) {
            macCommand = new byte[] {};
        } else {
            macCommand = new byte[] {(byte) 0xf0, (byte) 0xa6, 0x00, 0x00, 0x00, (byte) (macData.length / 256),
                    (byte) (macData.length % 256)};
        }
        // 拼接MAC指令和数据
        byte[] macContent = new byte[macCommand.length + macData.length];
        System.arraycopy(macCommand, 0, macContent, 0, macCommand.length);
        System.arraycopy(macData, 0, macContent, macCommand.length, macData.length);

        try {
            if (!isConnected()) {
                Logger.e("当前无设备连接");
                return -1;
            }
            byte[] rbuffer = new byte[300];
            int result = deviceApi.transCommand(macContent, macContent.length, rbuffer, 3000);
            if (result > 0) {
                byte[] mac_data = new byte[result];
                System.arraycopy(rbuffer, 0, mac_data, 0, result);
                if (mac_data[mac_data.length - 2] == (byte) 0x90 && mac_data[mac_data.length - 1] == (byte) 0x00) {
                    Logger.d("");
                    // The MAC is every byte before the status word, stored as upper-case hex, e.g.
                    // 8 bytes give 16 characters. The local macData shadows the field, which is
                    // why the field is reached through this.
                    macData = Arrays.copyOfRange(mac_data, 0, mac_data.length - 2);
                    this.macData = new MacInfo();
                    this.macData.setMac(HexUtil.bytesToHex(macData).toUpperCase());
                    return 0;
                } else {
                    Logger.d("");
                    return -73;
                }
            } else {
                Logger.d("指令交互超时");
                return -71;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; it maps to -74, and the stored MAC from any
        // earlier call is kept.
        return -74;
    }

}
