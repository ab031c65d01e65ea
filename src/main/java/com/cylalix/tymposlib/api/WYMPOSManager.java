/*
 * Drives a Bluetooth card terminal for payment trades and manages the phone's Bluetooth adapter:
 * turning it on and off, discovery, bonding and connecting by MAC address. Every device operation
 * builds a byte command, sends it through the shared AndroidDeviceApi with transCommand and a
 * 300-byte reply buffer, and checks the last two reply bytes, treating 90 00 as success. doTrade
 * reads a card, asks for a PIN, computes a MAC and ends the trade, leaving the results in
 * cardTradeInfo and macResult. doGetTerminalID fills terminalInfo. The getter methods only read
 * these fields, so they return null until the matching do-method has succeeded.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.icardpay.wyzf.inf.Logger;
import com.icardpay.wyzf.inf.MPosManager;
import com.icardpay.wyzf.inf.StatusListener;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public class WYMPOSManager implements MPosManager {

    /**
     * Message code posted to the handler once SetBlueToothAddress sees the link come up; it
     * carries an Integer payload of 101.
     */
    public static final int MSG_CONNECTED = 1001;
    public static final int MSG_DISCONNECTED = 1002;
    StatusListener statusListener;
    Context context;

    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private WYMPOSBluetoothReceiver bluetoothReceiver;
    /**
     * Wait flag for SetBlueToothAddress; it is package-visible, and setting it false ends that
     * method's 30-second connection wait early.
     */
    boolean searching = true;
    /**
     * One device API instance carries every command and reply exchange, along with disconnect and
     * cancel.
     */
    AndroidDeviceApi deviceApi = new AndroidDeviceApi();
    WYMPOSHandler handler = new WYMPOSHandler(this);

    /**
     * Result of the last successful doTrade; doTrade sets it to null at its start, so a failed
     * trade leaves it null.
     */
    private CardTradeInfo cardTradeInfo;
    /**
     * MAC from the last trade that got past PIN entry; doTrade does not clear it at its start, so
     * after a failed trade it still holds the earlier value.
     */
    private MacInfo macResult;
    /**
     * Terminal and PSAM identifiers; doGetTerminalID sets this to null first and fills it only
     * when both of its commands succeed.
     */
    private TerminalInfo terminalInfo;

    /**
     * 根据MAC地址过滤设备
     */
    private String getDevicePN(String strMac) {
        // Normalizes the address before the prefix test, so "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF"; the result picks the PN that SetBlueToothAddress passes to the connect
        // thread.
        String SDK_Device_Mac = strMac.replaceAll(":", "")
                .toUpperCase(Locale.getDefault());
        String pn="";
        if (SDK_Device_Mac.startsWith("")) {
            pn="";
        }else{
            pn=null;
        }
        return pn;
    }

    /**
     * 根据MAC地址判断是否为TY设备
     */
    public static boolean isTYDevice(String strMac) {
        // Applies the same normalization as getDevicePN, so the prefix test ignores colons and
        // letter case.
        String SDK_Device_Mac = strMac.replaceAll(":", "")
                .toUpperCase(Locale.getDefault());
        if (SDK_Device_Mac.startsWith("")) {
            return true;
        }else{
            return false;
        }
    }


    // 封装数据
        private String getMacData(String strMacData) {

            // Returns null for null or blank input before any hex decoding; callers store that
            // null as the MAC.
            if (strMacData == null || strMacData.trim().length() == 0) {
                Logger.e("计算MAC失败:传入的数据长度有误");
                return null;
            }
            byte[] macDataAfterTrim = HexUtil.hexToBytes(strMacData);

            byte[] header = {};
            // Under 256 bytes the data is sent with no header. From 256 bytes on, a 7-byte header
            // ends with a two-byte big-endian length, so 300 bytes gives length bytes 0x01 and
            // 0x2C (300/256 = 1, 300%256 = 44).
            if (macDataAfterTrim.length<256) {
                header = new byte[] {};
            }
            // 不小于256，使用F0A6指令传入数据
            else {
                header = new byte[] { (byte) 0xf0, (byte) 0xa6, 0x00, 0x00,
                        0x00, (byte) (macDataAfterTrim.length / 256),
                        (byte) (macDataAfterTrim.length % 256) };
            }

            byte[] cmdMacData = new byte[header.length
                    + macDataAfterTrim.length];
            System.arraycopy(header, 0, cmdMacData, 0, header.length);
            System.arraycopy(macDataAfterTrim, 0, cmdMacData, header.length,
                    macDataAfterTrim.length);

            try {
                // The fixed 300-byte buffer caps how much of a reply can be read; transCommand is
                // given a 3000 ms timeout.
                byte[] dataReadBuffer = new byte[300];
                int readCount=0;
                readCount = deviceApi.transCommand(cmdMacData, cmdMacData.length, dataReadBuffer, 3000);
                if(readCount>0){
                    byte[] dataResp = new byte[readCount];
                    System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);
                    // The last two reply bytes are the status; anything other than 90 00 yields
                    // null, and on success only the bytes before the status become the MAC.
                    if (dataResp[dataResp.length - 2] == (byte) 0x90
                            && dataResp[dataResp.length - 1] == (byte) 0x00) {
                        Logger.d("");
                    } else {
                        Logger.d("");
                        return null;
                    }
                    // Example: a 10-byte reply of 8 MAC bytes plus 90 00 returns the 8 bytes as 16
                    // uppercase hex characters.
                    byte[] dataMac = Arrays.copyOfRange(dataResp,
                            0, dataResp.length - 2);
                    return HexUtil.bytesToHex(dataMac).toUpperCase();
                }else{
                    // A zero or negative readCount means no usable reply, and it is reported as a
                    // timeout.
                    Logger.d("指令交互超时");
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

    /**
     * Left-pads with '0' to the next multiple of 12 characters: "123" has remainder 3, so 9 zeros
     * give "000000000123". A 12-character input has remainder 0 and is returned unchanged, and 13
     * characters are padded to 24.
     */
    private String paddingLeft(String dstStr) {
        int nLen = dstStr.length() % 12;
        int len = 12 - nLen;
        if (len != 12) {
            String str = "";
            for (int i = 0; i < len; i++)
                str += "0";

            dstStr = str + dstStr;
        }
        return dstStr;
    }

    /**
     * Keeps only the last four digits for logging, so "6222021234" becomes "****1234"; null or
     * four characters or fewer give "****".
     */
    private static String maskCardNumber(String cardNum) {
        if (cardNum == null || cardNum.length() <= 4)
            return "****";
        return "****" + cardNum.substring(cardNum.length() - 4);
    }

    /**
     * Asks the terminal for a PIN. nTime picks the mode, and only 0 or 1 is accepted. Any failure
     * returns null, and doTrade turns that into -48.
     */
    private String requestPIN(int nTime) {
        byte[] sendDate = {};
        if (nTime == 0)
            sendDate[2] = 0x00;
        else if (nTime == 1)
            sendDate[2] = 0x01;
        else {
            Logger.e("pin mode error.");
            return null;
        }
        try {
            if(!isConnected()){
                Logger.e("当前无设备连接");
                return null;
            }
            byte[] dataReadBuffer = new byte[300];
            int readCount=0;
            readCount = deviceApi.transCommand(sendDate, sendDate.length, dataReadBuffer, 3000);
            if(readCount>0){
				byte[] dataResp = new byte[readCount];
		    	System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);
				// Status 80 27 (entry timeout), 80 04 (confirm timeout) and 80 05 (user cancel)
				// each give null, as the log messages show.
				if(dataResp[dataResp.length-2]==(byte) 0x80&&dataResp[dataResp.length-1]==(byte) 0x27){
					Logger.d("输入密码超时");
					return null; 
				}else if(dataResp[dataResp.length-2]==(byte) 0x80&&dataResp[dataResp.length-1]==(byte) 0x04){
					Logger.d("密码确认超时");
					return null; 
				}else if(dataResp[dataResp.length-2]==(byte) 0x80&&dataResp[dataResp.length-1]==(byte) 0x05){
					Logger.d("用户取消了输密码操作");
					return null; 
				}else if(dataResp[dataResp.length-2]==(byte) 0x90&&dataResp[dataResp.length-1]==(byte) 0x00){
					// A reply of just 90 00 with no data gives the all-F 16-digit placeholder, not
					// null, so doTrade goes on as if a PIN was entered.
					if(dataResp.length == 2)//仅返回9000
						return "FFFFFFFFFFFFFFFF";
					//取出PIN码
					byte[] pinData = new byte[dataResp.length - 2];
					System.arraycopy(dataResp, 0, pinData, 0, pinData.length);

					// Otherwise every byte before the status is the PIN block, returned as
					// uppercase hex.
					return Utils.bytesToHexString(pinData,pinData.length).toUpperCase();
				}else{
					Logger.d("");
					return null; 
				}
            }else{
                // A readCount of -3 is logged as a received cancel command; other non-positive
                // counts are logged by value. Both give null.
                if(readCount == -3){
                    Logger.e("收到取消指令");
                    return null;
                }
                Logger.e(""+readCount);
                return null;
            }
        } catch (Exception e) {
            Logger.e("error occurs trying to involke getDeviceID");
            e.printStackTrace();
        }
        return null;


    }

    /**
     * Sends the end-trade command after a trade. Failures and exceptions are only logged and never
     * returned, so doTrade's result does not depend on this step.
     */
    private void stopTransaction() {
        try {
            if(!isConnected()){
                Logger.e("当前无设备连接");
                return;
            }


            byte[] cmdMacData = {};
            byte[] dataReadBuffer = new byte[300];
            int readCount=0;
            readCount = deviceApi.transCommand(cmdMacData, cmdMacData.length, dataReadBuffer, 3000);
            if(readCount>0){
                byte[] dataResp = new byte[readCount];
                System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);
                if(dataResp[dataResp.length-2]==(byte) 0x90&&dataResp[dataResp.length-1]==(byte) 0x00){
                    Logger.d("交易结束指令执行成功");
                    return;
                }
            }
            Logger.d("");
        } catch (Exception e) {
            Logger.e("error occurs trying to involke checkDevice");

        }


    }



    /**
     * 取消监听器
     */
    public void CancelListener() {
        // Dropping the context stops Destroy from unregistering the receiver, so Destroy has to be
        // called before this method.
        context = null;
        statusListener = null;
    }

    /**
     * 关闭蓝牙连接
     */
    public void Close() {
        // Disconnects only when isConnected reports a live link; an exception from disConnect is
        // printed and swallowed.
        if(!isConnected()){
            Logger.e("无设备连接，无需要断开！");
            return;
        }

        try {
            deviceApi.disConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注销相关对象和资源，如监听器，广播收听者等。
     */
    public void Destroy() {
        // Unregisters through the application context, the same one setListener registers on; it
        // needs the context that setListener stored.
        try {
            if (context != null)
                context.getApplicationContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开蓝牙，最多等待8秒。返回true则可进行下一步后续流程
     */
    public boolean OpenBT() {
        // Returns true at once if Bluetooth is already on. Otherwise it requests enable and polls
        // the adapter state every 20 ms for up to 8 s, blocking the caller the whole time.
        if (isBTEnabled())
            return true;

        if (bluetoothAdapter == null)
            return false;

        bluetoothAdapter.enable();
        long start = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() - start < (8 * 1000)) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                Logger.d("打开蓝牙耗时:"
                        + (SystemClock.elapsedRealtime() - start) + "");
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }//while

        return false;
    }

    /**
     * 根据蓝牙地址连接设备，最多等待30秒
     */
    public boolean SetBlueToothAddress(final String strMac) {
        // Resets searching, checks the inputs, then starts WYMPOSConnectThread and blocks, polling
        // isConnected every 10 ms. It returns true on connection, and false after 30 s or as soon
        // as searching is cleared.
        try {
            searching = true;
            if (deviceApi == null) {
                Logger.e("");
                return false;
            }

            if (strMac == null || strMac.length() == 0) {
                Logger.e("传入的参数设备MAC不正确");
                return false;
            }

            // getRemoteDevice on the default adapter is used as an existence check; a failure
            // thrown here is caught below and returns false.
            if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strMac) == null) {
                Logger.d("无法找到MAC对应的设备");
                return false;
            }

            Logger.d("" + strMac);
            String pn=getDevicePN(strMac);
            Logger.d("" + pn);

            new WYMPOSConnectThread(this, pn, strMac).start();

            long start = SystemClock.elapsedRealtime();
            while (searching && SystemClock.elapsedRealtime() - start <= 30000) {
                if(isConnected()) {
                    // The connected notice goes through the handler, so listeners receive it on
                    // the handler's thread rather than on this polling thread.
                    handler.obtainMessage(MSG_CONNECTED, Integer.valueOf(101)).sendToTarget();
                    return true;
                }
                Thread.sleep(10);
            }//while

        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.e("");
            return false;

        }
        return false;
    }

    /**
     * 判断仍否正在搜索设备
     */
    public boolean isBTDiscovering() {
        if (bluetoothAdapter != null)
            return bluetoothAdapter.isDiscovering();
        else
            return false;
    }

    public int requestPIN(int bypasspin, byte[] pinLimit) {
        return 0;
    }

    public void setDebugMode(boolean bDebugMode) {
        Logger.setDebug(bDebugMode);
    }

    public int waitUser(int tiemrms) {
        return 0;
    }

    /**
     * 读取外接设备识别码（ID）。注意当外接设备重新上电后，识别码会被重置，需重新读取。
     */
    public int doGetTerminalID() {
        // Runs two commands in order, the first for the terminal ID and the second for the PSAM
        // ID. It returns 0 only when both succeed; -1 means no connection, -21 no reply to either
        // command, -22 or -23 a bad status on the first or second, and -24 any exception.
        try {
            terminalInfo = null;
            if(!isConnected()){
                Logger.e("当前无设备连接");
                return -1;
            }

            byte[] cmdMacData = {};
            byte[] dataReadBuffer = new byte[300];
            int readCount=0;
            readCount = deviceApi.transCommand(cmdMacData, cmdMacData.length, dataReadBuffer, 3000);
            if(readCount>0){
                byte[] dataResp = new byte[readCount];
                System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);
                if(dataResp[dataResp.length-2]==(byte) 0x90&&dataResp[dataResp.length-1]==(byte) 0x00){
                    // The status bytes are left out by converting only length-2 bytes. The hex
                    // string is turned back into bytes and parsed as TLV under tag "06", and the
                    // first item's value becomes the TID. An empty parse result throws and ends
                    // with -24.
                    String tid = Utils.bytesToHexString(dataResp,dataResp.length-2);
                    TlvItem[] items = new TlvParser(new String[]{"06"}).parse(Utils.hexString2Bytes(tid));
                    String strTid = Utils.bytesToHexString(items[0].getValue(), items[0].getValue().length);
                    Logger.d("" + strTid);

                    cmdMacData = new byte[] {};
                    dataReadBuffer = new byte[300];
                    readCount = deviceApi.transCommand(cmdMacData, cmdMacData.length, dataReadBuffer, 3000);
                    if(readCount>0){
                        byte[] dataPidResp = new byte[readCount];
                        System.arraycopy(dataReadBuffer, 0, dataPidResp, 0, readCount);
                        if(dataPidResp[dataPidResp.length-2]==(byte) 0x90&&dataPidResp[dataPidResp.length-1]==(byte) 0x00){
                            // Unlike the TID, the PSAM ID is the whole reply body in hex, with no
                            // TLV parsing.
                            String strPid = Utils.bytesToHexString(dataPidResp,dataPidResp.length-2);
                            Logger.d("PSAMID:"+strPid);

                            terminalInfo = new TerminalInfo();
                            terminalInfo.setTid(strTid);
                            terminalInfo.setPid(strPid);

                            return 0;
                        }else{
                            Logger.d("");
                            return -23;
                        }
                    }else{
                        Logger.d("");
                        return -21;
                    }
                }else{
                    Logger.d("");
                    return -22;
                }
            }else{
                Logger.d("");
                return -21;
            }
        } catch (Exception e) {
            Logger.e("error occurs trying to involke getDeviceID");
            return -24;
        }

    }

    /**
     * Splits a 104-hex-character key block into three 20-byte payloads and sends them in the order
     * D, X, T. The first failure stops the sequence, so earlier keys may already be written. The
     * codes are -32 for bad length, -1 for no connection, -31 for no reply, -33, -34 or -35 for a
     * bad status on the D, X or T step, and -36 for an exception.
     */
    public int doSignIn(String isn) {
        if(isn == null || isn.length() != 104){
            Logger.e("更新工作密钥失败:传入的数据长度有误");
            return -32;
        }

        // Slice layout: characters 0-40 and 40-80 are the first two keys (20 bytes each). The
        // third payload is characters 80-96 (8 bytes), then 16 zero characters (8 bytes), then
        // characters 96-104 (4 bytes), which also makes 40 characters or 20 bytes.
        String dstrIsn = isn.substring(0, 40);
        String xstrIsn = isn.substring(40, 80);
        String ystrIsn = isn.substring(80, 96);
        String zstrIsn = isn.substring(96);
        String tstrIsn = ystrIsn.concat("0000000000000000").concat(zstrIsn);

        boolean bDis =false ;
        boolean bXis =false ;
        boolean bTis =false ;
        // Each command is 25 bytes, a 5-byte header then 20 key bytes; the hex is not checked for
        // valid digits before decoding.
        byte[] cmdDIsn = new byte[25];
        if (dstrIsn != null && dstrIsn.trim().length() > 0
                && dstrIsn.length() % 2 == 0) {
            byte[] hd = {};
            System.arraycopy(hd, 0, cmdDIsn, 0, 5);
            System.arraycopy(HexUtil.hexToBytes(dstrIsn), 0, cmdDIsn, 5, 20);
            bDis =true ;
        }

        byte[] cmdXIsn = new byte[25];
        if (xstrIsn != null && xstrIsn.trim().length() > 0
                && xstrIsn.length() % 2 == 0) {
            byte[] hd = {};
            System.arraycopy(hd, 0, cmdXIsn, 0, 5);
            System.arraycopy(HexUtil.hexToBytes(xstrIsn), 0, cmdXIsn, 5, 20);
            bXis =true ;
        }

        byte[] cmdTIsn = new byte[25];
        if (tstrIsn != null && tstrIsn.trim().length() > 0
                && tstrIsn.length() % 2 == 0) {
            byte[] hd = {};
            System.arraycopy(hd, 0, cmdTIsn, 0, 5);
            System.arraycopy(HexUtil.hexToBytes(tstrIsn), 0, cmdTIsn, 5, 20);
            bTis =true ;
        }
        try {
            if(!isConnected()){
                Logger.e("当前无设备连接");
                return -1;
            }

            if(bDis){
                byte[] dataReadBuffer = new byte[300];
                int readCount=0;
                readCount = deviceApi.transCommand(cmdDIsn, cmdDIsn.length, dataReadBuffer, 3000);
                if(readCount>0){
                    byte[] dataResp = new byte[readCount];
                    System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);
                    if(dataResp[dataResp.length-2]==(byte) 0x90&&dataResp[dataResp.length-1]==(byte) 0x00){
                        Logger.d("");
                    }else{
                        Logger.d("");
                        return -33;
                    }
                }else{
                    Logger.d("指令交互超时");
                    return -31;
                }
            }

            if(bXis){
                byte[] dataReadBuffer = new byte[300];
                int readCount=0;
                readCount = deviceApi.transCommand(cmdXIsn, cmdXIsn.length, dataReadBuffer, 3000);
                if(readCount>0){
                    byte[] dataResp = new byte[readCount];
                    System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);
                    if(dataResp[dataResp.length-2]==(byte) 0x90&&dataResp[dataResp.length-1]==(byte) 0x00){
                        Logger.d("");
                    }else{
                        Logger.d("");
                        return -34;
                    }
                }else{
                    Logger.d("指令交互超时");
                    return -31;
                }
            }

            if(bTis){
                byte[] dataReadBuffer = new byte[300];
                int readCount=0;
                readCount = deviceApi.transCommand(cmdTIsn, cmdTIsn.length, dataReadBuffer, 3000);
                if(readCount>0){
                    byte[] dataResp = new byte[readCount];
                    System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);
                    if(dataResp[dataResp.length-2]==(byte) 0x90&&dataResp[dataResp.length-1]==(byte) 0x00){
                        Logger.d("");
                    }else{
                        Logger.d("");
                        return -35;
                    }
                }else{
                    Logger.d("指令交互超时");
                    return -31;
                }
            }

            Logger.d("工作密钥更新成功");
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke getDeviceID");
            return -36;
        }
    }

    /**
     * Reads a card and then collects the PIN and MAC. arg0 is the amount in hex digits (null sends
     * "0" and sets the flag byte), arg3 is the data for the MAC, arg4 is the mode byte, and arg1
     * and arg2 are not read. It returns 0 after a full trade and negative codes otherwise.
     */
    @Override
    public int doTrade(String arg0, int arg1, String arg2,
                       String arg3, int arg4) {
        Logger.d("开始checkCard");

        cardTradeInfo = null;
        // The amount is left-padded to 12 hex characters, which decode to the 6 bytes copied into
        // cmd; "1000" becomes "000000001000". Only the first 6 decoded bytes are used.
        byte[] cmdAmount = HexUtil.hexToBytes(paddingLeft(arg0 == null ? "0" : arg0));
        // The current date and time are formatted and decoded from hex. The first 6 bytes go into
        // cmd, so the pattern must yield at least 12 hex digits or the copy throws and the trade
        // ends with -48.
        byte[] cmdDateTime = HexUtil.hexToBytes(new SimpleDateFormat(
                "").format(new Date()));

        try {
            if(!isConnected()){
                Logger.e("当前无设备连接");
                return -1;
            }


            byte[] cmdCheckCard = {};
            byte[] cmd = new byte[14];

            // 填充交易金额
            System.arraycopy(cmdAmount, 0, cmd, 0, 6);
            // 填充交易日期
            System.arraycopy(cmdDateTime, 0, cmd, 6, 6);
            // 填充标志字节：未传金额时为0x31
            if(arg0 == null)
            {
                cmd[12] = (byte) 0x31;
            }
            else
            {
                cmd[12] = (byte) 0x00;
            }
            // 填充mode
            cmd[13] = (byte) arg4;

            // The 19-byte command is a 5-byte header followed by the 14-byte body: amount, date
            // and time, flag, mode.
            byte[] cmdF0DDCheckCarder = new byte[19];
            System.arraycopy(cmdCheckCard, 0, cmdF0DDCheckCarder, 0, 5);
            System.arraycopy(cmd, 0, cmdF0DDCheckCarder, 5, 14);
            byte[] dataReadBuffer = new byte[300];
            int readCount=0;
            readCount = deviceApi.transCommand(cmdF0DDCheckCarder, cmdF0DDCheckCarder.length, dataReadBuffer, 3000);
            if(readCount>0){
                byte[] dataResp = new byte[readCount];
                System.arraycopy(dataReadBuffer, 0, dataResp, 0, readCount);

                Hashtable icInfoHashtable = new Hashtable();
                Hashtable mstrackHashtable = new Hashtable();
                // Status 80 27 gives -43, 80 04 -44 and 80 05 -45; 90 00 continues, and any other
                // status gives -47.
                if(dataResp[dataResp.length-2]==(byte) 0x80&&dataResp[dataResp.length-1]==(byte) 0x27){
                    Logger.d("");
                    return -43;
                }else if(dataResp[dataResp.length-2]==(byte) 0x80&&dataResp[dataResp.length-1]==(byte) 0x04){
                    Logger.d("确认卡号超时");
                    return -44;
                }else if(dataResp[dataResp.length-2]==(byte) 0x80&&dataResp[dataResp.length-1]==(byte) 0x05){
                    Logger.d("用户取消了刷卡操作");
                    return -45;
                }else if(dataResp[dataResp.length-2]==(byte) 0x90 && dataResp[dataResp.length - 1] == (byte) 0x00){

                    // The TLV body skips the first reply byte, which selects the card type (0 for
                    // magnetic stripe, anything else for IC), and the two status bytes. A 20-byte
                    // reply gives a 17-byte template.
                    byte[] tlvTemplate = new byte[dataResp.length - 3];
                    System.arraycopy(dataResp, 1, tlvTemplate, 0, tlvTemplate.length);
                    String cardSeqnum = "";
                    String cardNum = "";
                    String icData = "";
                    String encTrack2 = "";
                    String expiryDate = "";
                    String serviceCode = "";
                    String encTrack2Ex = "";
                    String encTrack3Ex = "";
                    if(dataResp[0] == 0)//磁条卡
                    {
                        byte[] tags={0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0A};
                        TlvItem[] items = new TlvParser(tags).parse(tlvTemplate);

                        // Magnetic stripe: under 4 items gives -12. With 5 items the order is card
                        // number, track 2, track 3, expiry, service code. With 4 items track 3 is
                        // absent and expiry and service code move up one place. Any other count
                        // leaves every field empty.
                        if(items == null || items.length < 4)
                        {
                            Logger.d("checkCard返回信息不全！");
                            return -12;
                        }
                        else if(items.length == 5)//加密磁道
                        {
                            if(items[0].getValue() != null && items[0].getValue().length > 0)
                            {
                                cardNum = Utils.bytesToHexString(items[0].getValue(), items[0]
                                        .getValue().length);
                                Logger.d("checkCard cardNumber:" + maskCardNumber(cardNum));
                            }
                            if(items[1].getValue() != null && items[1].getValue().length > 0)
                            {
                                encTrack2Ex = Utils.bytesToHexString(items[1].getValue(), items[1]
                                        .getValue().length).toUpperCase();
                                Logger.d("checkCard encTrack2Ex length:" + encTrack2Ex.length());
                            }
                            if(items[2].getValue() != null && items[2].getValue().length > 0)
                            {
                                encTrack3Ex = Utils.bytesToHexString(items[2].getValue(), items[2]
                                        .getValue().length).toUpperCase();
                                Logger.d("checkCard encTrack3Ex length:" + encTrack3Ex.length());
                            }
                            if(items[3].getValue() != null && items[3].getValue().length > 0)
                            {
                                expiryDate = Utils.bytesToHexString(items[3].getValue(), items[3]
                                        .getValue().length);
                                Logger.d("checkCard expiryDate read");
                            }
                            if(items[4].getValue() != null && items[4].getValue().length > 0)
                            {
                                serviceCode = Utils.bytesToHexString(items[4].getValue(), items[4]
                                        .getValue().length);
                                Logger.d("checkCard serviceCode read");
                            }
                        }
                        else if(items.length == 4)//非加密磁道
                        {
                            if(items[0].getValue() != null && items[0].getValue().length > 0)
                            {
                                cardNum = Utils.bytesToHexString(items[0].getValue(), items[0]
                                        .getValue().length);
                                Logger.d("checkCard cardNumber:" + maskCardNumber(cardNum));
                            }
                            if(items[1].getValue() != null && items[1].getValue().length > 0)
                            {
                                encTrack2Ex = Utils.bytesToHexString(items[1].getValue(), items[1]
                                        .getValue().length).toUpperCase();
                                Logger.d("checkCard encTrack2Ex length:" + encTrack2Ex.length());
                            }
                            if(items[2].getValue() != null && items[2].getValue().length > 0)
                            {
                                expiryDate = Utils.bytesToHexString(items[2].getValue(), items[2]
                                        .getValue().length);
                                Logger.d("checkCard expiryDate read");
                            }
                            if(items[3].getValue() != null && items[3].getValue().length > 0)
                            {
                                serviceCode = Utils.bytesToHexString(items[3].getValue(), items[3]
                                        .getValue().length);
                                Logger.d("checkCard serviceCode read");
                            }
                        }

                        if(cardNum.indexOf("") > 0)//去除右补
                            cardNum = cardNum.substring(0,cardNum.length() - 1);

                        /***请求输入密码****/
                        String pinData = requestPIN(0);
                        // The PIN is read before the MAC, and a null PIN ends the trade with -48
                        // before any result is stored.
                        if (pinData == null) {
                            return -48;
                        }
                        //mac check
                        String macData = getMacData(arg3);
                        cardTradeInfo = new CardTradeInfo();
                        macResult = new MacInfo();
                        cardTradeInfo.setCardNumber(cardNum);
                        cardTradeInfo.setEncTrack2(encTrack2Ex);
                        cardTradeInfo.setEncTrack3(encTrack3Ex);
                        cardTradeInfo.setExpiryDate(expiryDate);
                        cardTradeInfo.setServiceCode(serviceCode);
                        cardTradeInfo.setPin(pinData);

                        macResult.setMac(macData);

                        mstrackHashtable.put("cardNumber", cardNum);
                        mstrackHashtable.put("expiryDate", expiryDate);
                        mstrackHashtable.put("serviceCode", serviceCode);
                        mstrackHashtable.put("", encTrack2Ex);
                        mstrackHashtable.put("", encTrack3Ex);
                        mstrackHashtable.put("", pinData);
                        mstrackHashtable.put("mac", macData);
                    }
                    else //IC卡
                    {
                        byte[] index = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
                                0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c };
                        TlvItem[] items = new TlvParser(index).parse(tlvTemplate);

                        // IC card: under 4 items gives -46. The items are, in order, sequence
                        // number, card number, IC data, track 2 and an optional fifth item, the
                        // expiry date, which is read only when present.
                        if(items == null || items.length < 4)
                        {
                            Logger.d("checkCard ic返回信息不全！");
                            return -46;
                        }
                        else if(items.length >= 4)
                        {
                            if(items[0].getValue() != null && items[0].getValue().length > 0)
                            {
                                // The sequence number gets a leading "0", so a one-byte value 0x01
                                // becomes "001".
                                cardSeqnum = "0" + Utils.bytesToHexString(items[0].getValue(), items[0]
                                        .getValue().length);
                                Logger.d("checkCard ic cardSeqNum:" + cardSeqnum);
                            }
                            if(items[1].getValue() != null && items[1].getValue().length > 0)
                            {
                                cardNum = Utils.bytesToHexString(items[1].getValue(), items[1]
                                        .getValue().length);
                                Logger.d("checkCard ic cardNumber:" + maskCardNumber(cardNum));
                                if(cardNum.indexOf("") > 0)
                                    cardNum = cardNum.substring(0,cardNum.length() - 1);
                            }
                            if(items[2].getValue() != null && items[2].getValue().length > 0)
                            {
                                // IC data is the item length as four decimal digits followed by
                                // the value in uppercase hex, so an 87-byte item gives "0087" plus
                                // 174 hex characters.
                                DecimalFormat decimalFormat = new DecimalFormat(
                                        "0000");
                                icData = decimalFormat.format(items[2].getLength())
                                        + Utils.bytesToHexString(items[2].getValue(),
                                        items[2].getValue().length).toUpperCase();
                                Logger.d("checkCard ic icData length:" + icData.length());
                            }
                            if(items[3].getValue() != null && items[3].getValue().length > 0)
                            {
                                encTrack2 = Utils.bytesToHexString(items[3].getValue(), items[3]
                                        .getValue().length).toUpperCase();
                                Logger.d("checkCard ic encTrack2Ex length:" + encTrack2.length());
                            }
                            if(items.length > 4 && items[4].getValue() != null && items[4].getValue().length > 0)
                            {
                                expiryDate = Utils.bytesToHexString(items[4].getValue(), items[4]
                                        .getValue().length);
                                Logger.d("checkCard ic expiryDate read");
                            }
                        }

                        /***请求输入密码****/
                        String pinData = requestPIN(0);
                        if (pinData == null) {
                            return -48;
                        }
                        //mac check
                        String macData = getMacData(arg3);

                        cardTradeInfo = new CardTradeInfo();
                        macResult = new MacInfo();
                        cardTradeInfo.setCardNumber(cardNum);
                        cardTradeInfo.setCardSeqNum(cardSeqnum);
                        cardTradeInfo.setIcData(icData);
                        cardTradeInfo.setEncTrack2(encTrack2);
                        cardTradeInfo.setPin(pinData);
                        cardTradeInfo.setExpiryDate(expiryDate);

                        macResult.setMac(macData);

                        icInfoHashtable.put("cardSeqNum", cardSeqnum);
                        icInfoHashtable.put("cardNumber", cardNum);
                        icInfoHashtable.put("icData", icData);
                        icInfoHashtable.put("", encTrack2);
                        icInfoHashtable.put("", pinData);
                        icInfoHashtable.put("expiryDate",expiryDate);
                        icInfoHashtable.put("mac", macData);
                    }

                    //结束交易
                    stopTransaction();

                    return 0;

                }else{
                    Logger.d("");
                    return -47;//返回没有按规定返回结果的数据
                }
            }else{
                // A readCount of -3 gives -41 and other non-positive counts give -42. Any
                // exception, such as a reply shorter than two bytes, is caught and gives -48.
                if(readCount == -3){
                    Logger.e("指令交互超时");
                    return -41;
                }
                Logger.e("" + readCount);
                return -42;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error occurs trying to involke checkCard.");
            return -48;
        }


    }

    /**
     * Only the connection is checked: -1 when disconnected and -100 otherwise, and no command is
     * sent.
     */
    @Override
    public int setSleepTime(String arg0) {
        if(!isConnected()){
            Logger.e("当前无设备连接");
            return -1;
        }

        return -100;
    }

    /**
     * 关闭蓝牙，最多等待8秒。返回true则可进行下一步后续流程
     */
    public boolean closeBT() {
        // Requests disable and polls every 10 ms for up to 8 s until the adapter reports
        // STATE_OFF; if it is already off, the first poll returns true.
        if (bluetoothAdapter == null)
            return false;

        bluetoothAdapter.disable();
        long start = SystemClock.elapsedRealtime();

        while (SystemClock.elapsedRealtime() - start < (8 * 1000)) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                Logger.d("断开蓝牙耗时:"
                        + (SystemClock.elapsedRealtime() - start) + "");
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }// while

        return false;
    }

    /**
     * 清除配对
     */
    public boolean removeBonded(String strMac) {
        // Returns true when the device is not bonded. Otherwise it calls the hidden removeBond
        // method through reflection and polls every 10 ms for up to 3 s for BOND_NONE; reflection
        // failures are printed and give false.
        if (bluetoothAdapter == null)
            return false;

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strMac);
        if (device == null) {
            Logger.d("");
            return false;
        }

        if (device.getBondState() != BluetoothDevice.BOND_BONDED)
            return true;

        try {
            Method m = BluetoothDevice.class.getMethod("removeBond");
            m.invoke(device);

            long start = SystemClock.elapsedRealtime();
            while (SystemClock.elapsedRealtime() - start < 3000) {
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    Logger.d("清除配对耗时:"
                            + (SystemClock.elapsedRealtime() - start) + "");
                    return true;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }// while

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * 清除所有已配对设备
     */
    public boolean removeAllBonded() {
        // Returns true whenever at least one bonded device was found, whatever each removeBonded
        // call returned; each removal can block for up to 3 s in turn.
        try {
            if (bluetoothAdapter == null)
                return false;
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices != null && pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    removeBonded(device.getAddress());
                }
                return true;
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the device API's cancel result to 0 on success and -100 on failure or when there is no
     * device API.
     */
    @Override
    public int giveup() {
        boolean bRet = false;
        if (deviceApi != null)
            bRet = deviceApi.cancel();

        return (bRet == true) ? 0 : -100;
    }

    @Override
    public boolean startBTDiscovery() {
        if (bluetoothAdapter != null)
            return bluetoothAdapter.startDiscovery();
        else
            return false;

    }

    /**
     * 取消搜索
     */
    public boolean cancelBTDiscovery() {
        if (bluetoothAdapter != null)
            return bluetoothAdapter.cancelDiscovery();
        else
            return false;

    }

    @Override
    public boolean isBTEnabled() {
        if (bluetoothAdapter != null)
            return bluetoothAdapter.isEnabled();
        else
            return false;
    }

    /**
     * Connected only when both the connection-state flag and the ACL link flag are true; both are
     * static and set outside this class.
     */
    @Override
    public boolean isConnected() {
        return  (BlueToothConfig.BT_CONN_STATE&&BlueToothUtil.ACL_BT_CONN_STATE);
    }

    /**
     * Stores the context and listener and registers a new receiver for device-found and
     * ACL-disconnect broadcasts on the application context. Each call replaces the
     * bluetoothReceiver field, so Destroy unregisters only the latest one.
     */
    @Override
    public boolean setListener(Context context, StatusListener statusListener) {
        this.context = context;
        this.statusListener = statusListener;


        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        bluetoothReceiver=new WYMPOSBluetoothReceiver(this);
        // 注册广播监听
        this.context.getApplicationContext().registerReceiver(bluetoothReceiver, filter);

        return true;
    }

    /**
     * Copies the bonded set into a raw list, but returns null, not an empty list, when there is no
     * adapter or nothing is bonded.
     */
    @Override
    public ArrayList getBTBondedDevices() {

        if (bluetoothAdapter != null) {
            ArrayList setDevices = new ArrayList();
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices != null && pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    setDevices.add(device);
                }
                return setDevices;
            }
        }
        return null;
    }

    /**
     * Joins the encrypted track 2 and track 3 hex and puts the combined byte count in front as
     * uppercase hex with no padding. With 48 plus 112 characters, 160/2 = 80 gives the prefix
     * "50"; 10 bytes would give the single digit "A".
     */
    @Override
    public String getTradeResultCardInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        if (cardTradeInfo != null) {
            int cardinfoLength = 0;

            String encTrack2 = cardTradeInfo.getEncTrack2();
            String encTrack3 = cardTradeInfo.getEncTrack3();


            if (encTrack2 != null && encTrack2.length() != 0) {
                stringBuffer.append(encTrack2);
                cardinfoLength += encTrack2.length();
            }

            if (encTrack3 != null && encTrack3.length() != 0) {
                stringBuffer.append(encTrack3);
                cardinfoLength += encTrack3.length();
            }


            String strHexLength = Integer.toHexString(cardinfoLength / 2)
                    .toUpperCase();
            return strHexLength + stringBuffer.toString();
        } else {
            return null;
        }
    }

    @Override
    public String getPBOCTradeMessage() {
        if (cardTradeInfo != null)
            return cardTradeInfo.getPbocMessage();
        else
            return null;
    }

    /**
     * No field-55 data is kept, so this always returns null.
     */
    @Override
    public String getPBOCTradeNo55() {// ic55set return null
        return null;
    }

    @Override
    public String getTradeResultCardPwd() {
        if (cardTradeInfo != null) {
            return cardTradeInfo.getPin();
        } else {
            return null;
        }
    }

    /**
     * Returns the MAC from the latest trade that got past PIN entry, even when later trades
     * failed.
     */
    @Override
    public String getTradeResultMacString() {
        return macResult == null ? null : macResult.getMac();
    }

    /**
     * The TID and PID getters depend on a successful doGetTerminalID call; they return null before
     * one or after a failed one.
     */
    @Override
    public String getTerminalIDTid() {
        return terminalInfo == null ? null : terminalInfo.getTid();
    }

    @Override
    public String getTerminalIDPid() {
        return terminalInfo == null ? null : terminalInfo.getPid();
    }
}
