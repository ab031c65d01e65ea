/*
 * Provides a singleton facade that drives a card terminal over Bluetooth. Connection and search go
 * to the Bluetooth controller, AID and key loading and card search go to the EMV binder, and PIN
 * entry goes to the pinpad binder. The main path is startTrading: it writes merchant random data,
 * waits for a card, reads track or chip data, encrypts both, and collects a PIN unless a
 * contactless payment is under the no-PIN limit. It then computes a MAC and returns everything
 * through one listener. The private helpers build fixed byte layouts for the security module and
 * append the matching 8-character random string from the device. generateMac blocks on a latch
 * until the device replies, passing the reply back through two instance fields.
 */
package com.android.topwise.haikemposusdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.topwise.haikemposusdk.bluetooth.BluetoothController;
import com.android.topwise.haikemposusdk.bluetooth.CloseDeviceListener;
import com.android.topwise.haikemposusdk.bluetooth.DeviceSearchListener;
import com.android.topwise.haikemposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.haikemposusdk.bluetooth.PairingCallback;
import com.android.topwise.haikemposusdk.security.CommandResult;
import com.android.topwise.haikemposusdk.security.SecurityModule;
import com.android.topwise.haikemposusdk.connection.ErrorMessages;
import com.android.topwise.haikemposusdk.connection.CommandSender;
import com.android.topwise.haikemposusdk.connection.StatusCallback;
import com.android.topwise.haikemposusdk.device.DeviceInfo;
import com.android.topwise.haikemposusdk.device.DeviceListener;
import com.android.topwise.haikemposusdk.device.DeviceManager;
import com.android.topwise.haikemposusdk.emv.CardReadResult;
import com.android.topwise.haikemposusdk.emv.CardSearchListener;
import com.android.topwise.haikemposusdk.emv.CardType;
import com.android.topwise.haikemposusdk.emv.EMVBinder;
import com.android.topwise.haikemposusdk.emv.EmvDataListener;
import com.android.topwise.haikemposusdk.emv.EmvErrorListener;
import com.android.topwise.haikemposusdk.emv.EmvEventListener;
import com.android.topwise.haikemposusdk.emv.EmvStateListener;
import com.android.topwise.haikemposusdk.haikeinfo.GetUserDataListener;
import com.android.topwise.haikemposusdk.haikeinfo.HKMposDeviceInfo;
import com.android.topwise.haikemposusdk.haikeinfo.StartTradingListener;
import com.android.topwise.haikemposusdk.haikeinfo.StartTradingParam;
import com.android.topwise.haikemposusdk.haikeinfo.StartTradingResultData;
import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.pinpad.PinpadBinder;
import com.android.topwise.haikemposusdk.pinpad.ProcessResult;
import com.android.topwise.haikemposusdk.track.CardReader;
import com.android.topwise.haikemposusdk.track.TrackData;
import com.android.topwise.haikemposusdk.track.TrackResult;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexUtil;
import com.android.topwise.haikemposusdk.utils.TlvParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Collaborators are looked up through their own getInstance calls each time they are needed rather
 * than held in fields.
 */
public class TopMposUsdk {

    private static final String TAG = "TopMposUsdk";

    /**
     * Context from the first getInstance call, passed on to the Bluetooth, EMV, security, pinpad
     * and card reader lookups.
     */
    private Context context;

    /**
     * Reply status and payload written by the StatusCallback in generateMac and read there after
     * the latch releases; no other method touches them.
     */
    private byte resultCode;
    private byte[] responseData;
    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static TopMposUsdk instance;

    private TopMposUsdk(Context ctx) {
        context = ctx;
    }

    /**
     * 转换加密后的磁道数据
     * @param track2Data    2磁道数据
     * @param track3Data    3磁道数据
     * @param randomodata   加密随机数数据
     */
    private String encryptTrackData(String track2Data, String track3Data, String randomodata) {
        // Without track 2 nothing is encrypted; startTrading reports this null as error -40.
        if(track2Data == null) {
            return null;
        }
        // '=' separators become 'D' so the track can be decoded as hex digits, e.g. "1234=5678"
        // becomes "1234D5678".
        if(track2Data.contains("=")) {
            track2Data = track2Data.replaceAll("=", "D");
        }
        if(track3Data != null && track3Data.contains("=")) {
            track3Data = track3Data.replaceAll("=", "D");
        }
        // Odd-length tracks get an F so the hex decoding yields whole bytes: 37 digits become 38,
        // i.e. 19 bytes.
        if(track2Data.length() % 2 != 0) {
            //补F
            track2Data += "F";
        }
        if(track3Data != null && track3Data.length() % 2 != 0) {
            track3Data += "F";
        }
        byte[] trk2Datas = ConvertUtil.hexStringToBytes(track2Data);
        byte[] trk3Datas = null;
        if(track3Data != null) {
            trk3Datas = ConvertUtil.hexStringToBytes(track3Data);
        }

        // 2磁道数据从0开始，3磁道数据从24开始，其余补0xFF
        byte[] buf = new byte[80];
        Arrays.fill(buf, (byte) 0xFF);
        System.arraycopy(trk2Datas, 0, buf, 0, trk2Datas.length);
        // Track 3 is copied second, so it overwrites any track 2 bytes past offset 24; a track 3
        // longer than 56 bytes makes arraycopy throw.
        if(trk3Datas != null) {
            System.arraycopy(trk3Datas, 0, buf, 24, trk3Datas.length);
        }
        SecurityModule sender = SecurityModule.getInstance(context);
        // The full 80-byte block, 0xFF padding included, goes to the security module in one call.
        byte[] out = sender.encryptData(6, 0, 3, null, buf);
        LogUtil.d(TAG, "out put data len: " + (out == null ? 0 : out.length));
        // Null or empty ciphertext gives null. Otherwise the result is "54", then the ciphertext
        // hex, then the 8-character track random; 80 encrypted bytes give 2 + 160 + 8 = 170
        // characters.
        if(out != null && out.length != 0) {
            return "54" + ConvertUtil.bytesToHexString(out) + randomodata;
        }
        return null;
    }

    /***
     * 生成MAC
     * @param macData MAC附加数据
     * @param track2 加密后的磁道数据
     * @param pinBlockData PIN块数据
     * @param macRandomData MAC随机数
     */
    private String generateMac(String macData, String track2, String pinBlockData, String macRandomData) {
        LogUtil.d(TAG, "getEnMacData");
        // All four parts are required; the null returned otherwise is passed on as the MAC in the
        // trade result.
        if(macData == null || track2 == null || pinBlockData == null || macRandomData == null) {
            return null;
        }

        // The request payload is the bytes 0x02 0x03, matching the two tag names read back from
        // the TLV reply below.
        byte[] tlvBuf = ConvertUtil.hexStringToBytes("0203");
        // The latch turns the asynchronous send into a blocking call: the calling thread waits
        // below, with no timeout, until onStatus fires.
        final CountDownLatch latch = new CountDownLatch(1);
        CommandSender.getInstance().send(0x08,
                (byte)0x6C, (byte) 0x20,
                (byte)tlvBuf.length, tlvBuf,
                new StatusCallback() {
                    @Override
                    public void onStatus(byte resultCode, byte[] responseData) {
                        LogUtil.d(TAG, "onReceiveData(), resultCode: "
                                + resultCode + "; receive data: "
                                + HexUtil.toHexString(responseData));
                        // The reply is parked in instance fields because the anonymous callback
                        // cannot assign the method's locals; counting down only after both writes
                        // lets the waiting thread read them.
                        TopMposUsdk.this.resultCode = resultCode;
                        TopMposUsdk.this.responseData = responseData;
                        latch.countDown();
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The interrupt flag is restored so callers further up can see it, and no MAC is
            // produced.
            Thread.currentThread().interrupt();
            return null;
        }

        // A non-zero status, a null reply or an empty reply all fall through to null.
        if(this.resultCode == 0) {
            if (this.responseData != null && this.responseData.length > 0) {
                // The values of tags 02 and 03 are read as text and later decoded as hex digits;
                // if either tag is missing, the result is null.
                Map<String, byte[]> parser = new TlvParser().decode(this.responseData);
                byte[] tagValue1 = parser.get("02");
                String terminalSp = null;
                if(tagValue1 != null) {
                    terminalSp = new String(tagValue1);
                }
                tagValue1 = parser.get("03");
                String sessionNumber = null;
                if(tagValue1 != null) {
                    sessionNumber = new String(tagValue1);
                }
                if(terminalSp != null && sessionNumber != null) {
                    // MAC input order is: the MAC extra data as raw string bytes (not
                    // hex-decoded), then the track bytes, then the PIN block bytes. The track
                    // argument is the whole string from encryptTrackData, so its "54" prefix and
                    // random suffix are included. The all-F PIN block decodes to 12 bytes.
                    byte[] enTrac2 = macData.getBytes();
                    byte[] enTrac3 = ConvertUtil.hexStringToBytes(track2);
                    byte[] enPinData = ConvertUtil.hexStringToBytes(pinBlockData);
                    byte[] enTerminalSp = ConvertUtil.hexStringToBytes(terminalSp);
                    byte[] enSessionNumber = ConvertUtil.hexStringToBytes(sessionNumber);
                    int enTracData_len = enTrac2.length + enTrac3.length + enPinData.length
                            + enTerminalSp.length + enSessionNumber.length;
                    byte[] enTracData = new byte[enTracData_len];

                    System.arraycopy(enTrac2, 0, enTracData, 0, enTrac2.length);

                    System.arraycopy(enTrac3, 0, enTracData, enTrac2.length, enTrac3.length);

                    System.arraycopy(enPinData, 0, enTracData, enTrac2.length + enTrac3.length, enPinData.length);

                    //拼接session number，最后拼接终端sp
                    System.arraycopy(enSessionNumber, 0, enTracData, enTrac2.length + enTrac3.length + enPinData.length, enSessionNumber.length);

                    // Offset total minus the terminal value's length equals the end of the session
                    // number, so this fills the last slot exactly.
                    System.arraycopy(enTerminalSp, 0, enTracData, enTracData_len - enTerminalSp.length, enTerminalSp.length);
                    LogUtil.d(TAG, "mac indata len: " + enTracData.length);
                    SecurityModule sender = SecurityModule.getInstance(context);
                    byte macKeyType = 0;
                    CommandResult cret = sender.getMac2(5, macKeyType, 19, enTracData);
                    if(cret != null && cret.getCode() == 0) {
                        enTracData = cret.getData();
                        LogUtil.d(TAG, "mac output len: " + (enTracData == null ? 0 : enTracData.length));
                        // Only the first 4 bytes (8 hex characters) of the MAC are kept, followed
                        // by the 8-character MAC random, giving 16 characters; a MAC of 4 bytes or
                        // fewer yields null.
                        if(enTracData != null && enTracData.length > 4) {
                            String enMacData = ConvertUtil.bytesToHexString(enTracData).substring(0, 8);
                            return enMacData + macRandomData;
                        }
                    }
                }
            }
        }
        return null;
    }

    /***
     * 加密IC卡数据
     * @param inputData IC卡数据
     */
    private String encryptIcData(byte[] inputData) {
        LogUtil.d(TAG, "getEnIcData");
        // Null or empty input returns null; startTrading reports chip data that way as error -39.
        if(inputData == null || inputData.length == 0) {
            return null;
        }
        // Block size is the 2-byte length field plus the data, rounded up to a multiple of 8. For
        // example, 150 bytes gives (151 / 8) + 1 = 19 blocks = 152 bytes with no padding, while 7
        // bytes gives 2 blocks = 16 bytes ending in seven 0xFF.
        long packLen = (inputData.length + 2 - 1) / 8 + 1;
        byte[] buf = new byte[(int) (packLen * 8)];
        Arrays.fill(buf, (byte) 0xFF);

        byte[] data = new byte[2];
        Arrays.fill(data, (byte) 0x00);
        byte[] lenData = null;
        // The length is spelled as four decimal digits, e.g. 56 as "0056" and 150 as "0150", then
        // converted by hexStringToByte; the first two bytes of that result become the length
        // field.
        if(inputData.length >= 100) {
            lenData = ConvertUtil.hexStringToByte("0" + String.valueOf(inputData.length));
        } else {
            lenData = ConvertUtil.hexStringToByte(String.format(Locale.US, "%04d", inputData.length));
        }

        LogUtil.d(TAG, "buf: " + ConvertUtil.bytesToHexString(lenData) + ";data len: " + inputData.length);
        System.arraycopy(lenData, 0, data, 0, 2);
        System.arraycopy(data, 0, buf, 0, data.length);
        System.arraycopy(inputData, 0, buf, data.length, inputData.length);
        SecurityModule sender = SecurityModule.getInstance(context);
        // Same encryption call as for the track block, but the result is plain ciphertext hex with
        // no random appended.
        byte[] out = sender.encryptData(6, 0, 3, null, buf);
        LogUtil.d(TAG, "out put data len: " + (out == null ? 0 : out.length));
        if(out != null && out.length != 0) {
            return ConvertUtil.bytesToHexString(out);
        }
        return null;
    }

    /***
     * 加密pin
     * @param pinBlockData   pin数据
     * @param pinRandomdata  pin随机数
     */
    private String encryptPinBlock(byte[] pinBlockData, String pinRandomdata) {
        LogUtil.d(TAG, "getPinData");
        byte[] deciphering = new byte[8];
        // From a 9-byte block the first byte is dropped; any other length takes the first 8 bytes,
        // so input shorter than 8 bytes makes arraycopy throw.
        if(pinBlockData.length == 9) {
            System.arraycopy(pinBlockData, 1, deciphering, 0 , 8);
        } else {
            System.arraycopy(pinBlockData, 0 , deciphering, 0, 8);
        }
        // Output is 16 hex characters followed by the 8-character PIN random.
        return ConvertUtil.bytesToHexString(deciphering) + pinRandomdata;
    }

    /***
     * 设置随机数
     * @param param  传入随机数数据
     */
    private boolean setExtraParam(Bundle param) {
        LogUtil.d(TAG, "setExtraParam");
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Both values must be non-null; startTrading checks that they are non-empty before
        // calling.
        String macData = param.getString("mac_extra");
        param.getString("pin_random");
        String appData = param.getString("app_random");

        // Layout: 0x0E, total length, app length, app bytes, MAC length, MAC bytes, with each
        // length in one byte. With app "12345678" and MAC "ABCD", the buffer is 16 bytes: [1] =
        // 14, [2] = 8, app at 3..10, [11] = 4, MAC at 12..15.
        byte[] inData = new byte[4 + macData.length() + appData.length()];
        inData[0] =  0x0E;
        inData[1] = (byte)(2 + macData.length() + appData.length());
        inData[2] = (byte)appData.length();
        System.arraycopy(appData.getBytes(), 0, inData, 3, appData.length());
        inData[3 + appData.length()] = (byte)macData.length();
        System.arraycopy(macData.getBytes(), 0, inData, 4 + appData.length(), macData.length());

        // Only result 0 counts as success; startTrading turns false into error -42.
        int ret = deviceManager.setMerParams(inData, 30);
        if(ret != 0) {
            return false;
        }
        return true;
    }

    /***
     * 获取随机数
     * 8bytes 磁道随机数   8bytes mac   8bytes pin
     */
    private String[] getMerchantInfo() {
        LogUtil.d(TAG, "getMerchantInfo");
        DeviceManager deviceManager = DeviceManager.getInstance();
        // The reply must be exactly 24 characters, split into three 8-character randoms: [0] for
        // the track, [1] for the MAC and [2] for the PIN. Any other length gives null, which
        // startTrading reports as -41.
        String data = deviceManager.getMerchantInfo(new int[]{13});
        String[] random = null;
        if(data != null && data.length() >= 8 && data.length() == (8 + 8 + 8)) {
            String baseRand = data.substring(0, 8);
            String macRand = data.substring(8, 16);
            String pinRand = data.substring(16);
            random = new String[]{baseRand, macRand, pinRand};
            LogUtil.d(TAG, "get random data success");
        }
        return random;
    }

    /***
     * 获取当前时间
     * 格式：yyyyMMddHHmmss
     */
    private String getTradeDateTime() {
        // Yields 14 digits in the device's default time zone; startTrading passes this to
        // sendTransaction as the transaction date.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date currentDate = new Date(System.currentTimeMillis());
        return format.format(currentDate);
    }

    /***
     * 实例化SDK
     */
    public static synchronized TopMposUsdk getInstance(Context context) {
        // The first caller's Context is kept; later calls return the same instance and ignore
        // their argument, and synchronization stops two threads from each creating one.
        if (instance == null) {
            try{
                instance = new TopMposUsdk(context);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return instance;
    }

    /***
     * 下载Aid数据
     * @param input  Aid数据
     * @param CallBack  参考EmvStateListener
     */
    public void addAidKey(byte[] input, final EmvStateListener CallBack) {
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        // Mode 0x01 with data adds an entry; clearAids uses mode 0x00 with null. The listener runs
        // before this method returns, receiving the non-zero status and its ErrorMessages text on
        // failure.
        byte ret = emvBinder.updateAid(0x01, input);
        if(ret == 0x00) {
            CallBack.onSuccess();
        } else {
            CallBack.onFailure(ret, ErrorMessages.describeError(ret));
        }
    }

    /***
     * 下载公钥数据
     *
     * @param input 公钥数据
     * @param Callback 参考EmvErrorListener
     */
    public void addPubKey(final byte[] input, final EmvErrorListener Callback) {
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        // Same pattern as addAidKey, but for CA public keys through updateCapk.
        byte ret = emvBinder.updateCapk(0x01, input);
        if(ret == 0x00) {
            Callback.onSuccess();
        } else {
            Callback.onFailure(ret, ErrorMessages.describeError(ret));
        }
    }

    /***
     * 取消交易状态
     */
    public void cancelTrade() {
        // Does nothing when no DeviceManager exists; otherwise it cancels the device operation
        // first and then ends the EMV session.
        DeviceManager mgr = DeviceManager.getInstance();
        if(mgr == null) {
            return;
        }
        mgr.cancel();
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        emvBinder.endEmv2();
        return;
    }

    /***
     * 清空Aid数据
     * @param callback 参考EmvDataListener
     */
    public void clearAids(EmvDataListener callback) {
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        // Mode 0x00 with no data, the counterpart of addAidKey's mode 0x01.
        byte ret = emvBinder.updateAid(0x00, null);
        if(ret == 0x00) {
            callback.onSuccess();
        } else {
            callback.onFailure(ret, ErrorMessages.describeError(ret));
        }
    }

    /***
     * 清空公钥数据
     * @param callback  参考EmvEventListener
     */
    public void clearPubKey(EmvEventListener callback) {
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        // Same mode 0x00 call as clearAids, applied to the public key table.
        byte ret = emvBinder.updateCapk(0x00, null);
        if(ret == 0x00) {
            callback.onSuccess();
        } else {
            callback.onFailure(ret, ErrorMessages.describeError(ret));
        }
    }

    /***
     * 关闭蓝牙连接
     * @param listener 参考CloseDeviceListener
     */
    public void closeDevice(CloseDeviceListener listener) {
        // closeSucc is called only while the controller reports a connection; otherwise the
        // listener gets no call.
        if(BluetoothController.getInstance(context).isConnected()) {
            listener.closeSucc();
        }
    }

    /***
     * 用户信息数据
     * @param listener 参考GetUserDataListener
     */
    public void getUserData(final GetUserDataListener listener) {
        DeviceManager manager = DeviceManager.getInstance();
        // Same two-byte request payload as generateMac uses.
        byte[] data = ConvertUtil.hexStringToBytes("0203");
        DeviceListener callback = new DeviceListener() {

            @Override
            public void onError(int i, String s) {
                listener.onError(i, s);
            }

            @Override
            public void onDeviceInfo(DeviceInfo deviceInfo) {
                LogUtil.d(TAG, "sn: " + deviceInfo.getHardwareSN() + ";ksn: " + deviceInfo.getClientSN());

                // The terminal id comes from the hardware serial; the PSAM id and bank id both
                // take the client serial.
                HKMposDeviceInfo deviceInfos = HKMposDeviceInfo.builder()
                        .setTerminalId(deviceInfo.getHardwareSN())
                        .setPsamlId(deviceInfo.getClientSN())
                        .setBankId(deviceInfo.getClientSN())
                        .build();
                listener.onGetUserDataSucc(deviceInfos);
            }
        };
        manager.getSPInfo(callback, data);
    }

    /***
     * 获取连接状态
     */
    public boolean isConnected() {
        // Connected means the controller state equals 2.
        return BluetoothController.getInstance(context).getState() == 2;
    }

    /***
     * 打开设备
     * @param address  要连接的蓝牙设备地址
     * @param listener 参考OpenDeviceListener
     */
    public void openDevice(String address, final OpenDeviceListener listener) {
        // Pairing outcomes map to fixed codes: connect failure -16, timeout -14 and disconnect
        // -13, each with its ErrorMessages text.
        BluetoothController.getInstance(context).pairDevice(address, new PairingCallback() {
            @Override
            public void onConnected() {
                listener.openSucc();
            }

            @Override
            public void onConnectFailed() {
                listener.onError(-16, ErrorMessages.describeError((byte) -16));
            }

            @Override
            public void onPairFailed() {

            }

            @Override
            public void onConnectTimeout() {
                listener.onError(-14, ErrorMessages.describeError((byte) -14));
            }

            @Override
            public void onDisconnected() {
                listener.onError(-13, ErrorMessages.describeError((byte) -13));
            }
        });
    }

    /***
     * 搜索蓝牙设备
     */
    public void startSearchDev(final DeviceSearchListener listener, boolean scanLe, boolean useBle, long timeOut) {
        // Found devices arrive through the listener; stopSearchDev calls the controller's
        // stopSearch.
        BluetoothController.getInstance(context).searchDevice(listener, timeOut);
    }

    /***
     * 开始交易
     * @param param  交易参数
     * @param tradeListener  回调
     */
    public void startTrading(StartTradingParam param, StartTradingListener tradeListener) {
        LogUtil.d(TAG, "startTrading listener: " + tradeListener);
        // A null listener leaves nowhere to report errors, so either null returns silently.
        if(param == null || tradeListener == null) {
            LogUtil.d(TAG, "input param or listener is null！");
            return;
        }

        // 参数输入
        // 交易流程
        // 1.写随机数　
        // 2.调用刷卡接口
        // 3.发送交易数据（EMV）
        // 4.读取2、3磁道数据
        // 5.交易数据拼装
        // 6.调用输入PIN，由用户输入密码，返回PIN密码数据
        // 7.调用获取MAC接口，得到MAC数据

        LogUtil.d(TAG, param.toString());
        // A non-positive timeout defaults to 60; the same value is used for card search and PIN
        // entry.
        int timeOut = param.getTimeOut() > 0 ? param.getTimeOut() : 60;
        String tradeAmt = param.getTradeAmt();
        byte transType = param.getTransType();
        String twoAvoidAmt = param.getTwoAvoidAmt();
        String randStr = param.getRandStr();
        String macAdditionalData = param.getMacAdditionalData();
        // All four strings must be non-empty, or the trade fails with -38.
        if(TextUtils.isEmpty(tradeAmt) || TextUtils.isEmpty(twoAvoidAmt) || TextUtils.isEmpty(randStr) ||
                TextUtils.isEmpty(macAdditionalData)) {
            tradeListener.onTradeError(-38, "传入参数有误");
            return;
        }
        // The random string and MAC extra data are written to the device before any card search.
        Bundle merParams = new Bundle();
        merParams.putString("app_random", randStr);
        merParams.putString("mac_extra", macAdditionalData);
        if(!setExtraParam(merParams)) {
            tradeListener.onTradeError(-42, "设置随机数参数错误");
            return;
        }

        // The fractional part is truncated, so "12.99" gives 12. The no-PIN limit must be a plain
        // integer string, because parseInt throws NumberFormatException on "12.5" instead of
        // reporting through the listener.
        double dd = Double.parseDouble(tradeAmt);
        LogUtil.d(TAG, "amountDouble: " + dd);
        final int amountInt = (int)(dd);
        final int twoAvoidAmtInt = Integer.parseInt(twoAvoidAmt);
        final String dateStr = getTradeDateTime();
        LogUtil.d(TAG, "amountInt: " + amountInt + ";twoAvoidAmtInt: " + twoAvoidAmtInt + ";dateStr: " + dateStr);

        final EMVBinder emvBinder = EMVBinder.getInstance(context);
        final int tm = timeOut;
        final byte transTypeCopy = transType ;
        // Each branch inside reports through exactly one onTradeSuccess or onTradeError call.
        emvBinder.searchCard(135, timeOut, transType, amountInt, new CardSearchListener() {
            @Override
            public void onCardDetected(CardType cardType) {
                // -1 stays as the result when the card type matches no case, so that case ends in
                // onTradeError(-1).
                byte tradeResult = -1;
                TrackResult trackResult = null;
                switch (cardType) {
                    case IC_CARD:
                        // Chip and contactless calls differ only in the values 2, 2 versus 4, 3;
                        // the amounts, date and type come from above, and the trailing strings are
                        // fixed.
                        tradeResult = emvBinder.sendTransaction(
                                amountInt, twoAvoidAmtInt, 0, 1, transTypeCopy, dateStr,
                                2, 2, 0, 0, 1, "00000000", "000000000000000", "demopos");
                        break;
                    case MAG_CARD:
                        trackResult = CardReader.getInstance(context).readTrack(6);
                        break;
                    case RF_CARD:
                        tradeResult = emvBinder.sendTransaction(
                                amountInt, twoAvoidAmtInt, 0, 1, transTypeCopy, dateStr,
                                4, 3, 0, 0, 1, "00000000", "000000000000000", "demopos");
                        break;
                }
                // Chip and contactless continue only when sendTransaction returns -46; magnetic
                // cards continue when the track read succeeds.
                if((tradeResult == -46) || (trackResult != null && trackResult.isSuccess())) {
                    String cardNum = null;
                    String track2 = null;
                    String track3 = null;
                    String emvTrack3 = null;
                    String expiry = null;
                    byte icData[] = null;

                    PinpadBinder pinpadBinder = PinpadBinder.getInstance(context);
                    // Magnetic cards supply tracks 2 and 3 for encryption and no chip data. Chip
                    // reads keep their track 3 in emvTrack3, which is returned as read and never
                    // passed to encryptTrackData.
                    if(trackResult != null && trackResult.isSuccess()) {
                        TrackData trackData = trackResult.getTrackInfo();
                        cardNum = trackData.getPan();
                        track2 = trackData.getTrack2();
                        track3 = trackData.getTrack3();
                        expiry = trackData.getExpiry();
                    } else {
                        CardReadResult cardReadResult = emvBinder.readEmvData();
                        cardNum = cardReadResult.getPan();
                        track2 = cardReadResult.getTrack2();
                        expiry = cardReadResult.getExpiry();
                        emvTrack3 = cardReadResult.getTrack3();
                        icData = ConvertUtil.hexStringToBytes(cardReadResult .getIcData());
                    }

                    //密钥随机数
                    String[] randInfo = getMerchantInfo();
                    if(randInfo == null) {
                        tradeListener.onTradeError(-41, "获取密钥随机数错误");
                        return;
                    }
                    // track3 is null on the chip path, so only track 2 lands in the encrypted
                    // block.
                    String finalTrackData = encryptTrackData(track2, track3, randInfo[0]);
                    LogUtil.d(TAG, "out trackData: " + (finalTrackData != null));

                    if(finalTrackData == null) {
                        tradeListener.onTradeError(-40, "加密磁道数据失败");
                        return;
                    }

                    // A magnetic stripe card has no chip data.
                    String finalIcData = icData == null ? "" : encryptIcData(icData);
                    LogUtil.d(TAG, "out icdata: " + (finalIcData != null));
                    if(finalIcData == null) {
                        tradeListener.onTradeError(-39, "加密IC数据失败");
                        return;
                    }

                    // 非接卡金额不超过免密金额时不输入PIN，使用空PIN（FFFFFFFFFFFFFFFFFFFFFFFF）
                    if(transTypeCopy == 0 && cardType == CardType.RF_CARD && amountInt <= twoAvoidAmtInt) {
                        // The all-F block has the same 24-character length as an entered result:
                        // 16 hex digits plus the 8-character random.
                        String pinBlockData = "FFFFFFFFFFFFFFFFFFFFFFFF";
                        String macData = generateMac(macAdditionalData, finalTrackData, pinBlockData, randInfo[1]);
                        tradeListener.onTradeSuccess(
                                new StartTradingResultData(cardType, finalTrackData, expiry, emvTrack3, cardNum, pinBlockData, finalIcData, macData));
                        EMVBinder.getInstance(context).endEmv2();
                        return;
                    }

                    // Uses the card number from whichever read path ran and the same timeout as
                    // the card search.
                    ProcessResult processResult = pinpadBinder.inputPin2(
                            4, 0, 13,
                            tm, 6, 6, cardNum);
                    // Only code 0x30 continues; any other code becomes the trade error with its
                    // ErrorMessages text.
                    if(processResult.getCode() != 0x30) {
                        tradeListener.onTradeError(processResult.getCode(), ErrorMessages.describeError(processResult.getCode()));
                        return;
                    }

                    // Status 0 is returned with the same all-F block as the no-PIN case.
                    if(processResult.getStatus() == 0) {
                        String pinBlockData = "FFFFFFFFFFFFFFFFFFFFFFFF";
                        String macData = generateMac(macAdditionalData, finalTrackData, pinBlockData, randInfo[1]);
                        tradeListener.onTradeSuccess(
                                new StartTradingResultData(cardType, finalTrackData, expiry, emvTrack3, cardNum, pinBlockData, finalIcData, macData));
                        return;
                    }
                    // Otherwise the returned block is formatted with the PIN random, then MACed
                    // with the MAC random; a null MAC is still passed through.
                    byte[] tmpPinBlock = processResult.getData();
                    String pinBlockData = encryptPinBlock(tmpPinBlock, randInfo[2]);
                    String macData = generateMac(macAdditionalData, finalTrackData, pinBlockData, randInfo[1]);
                    tradeListener.onTradeSuccess(
                            new StartTradingResultData(cardType, finalTrackData, expiry, emvTrack3, cardNum, pinBlockData, finalIcData, macData));

                } else {
                    // A null trackResult means the chip, contactless or unmatched path failed, so
                    // the sendTransaction code (or -1) is reported; otherwise the failed track
                    // read's own code is used.
                    if (trackResult == null)  {
                        tradeListener.onTradeError(tradeResult, ErrorMessages.describeError(tradeResult));
                    } else {
                        tradeListener.onTradeError(trackResult.getResultCode(), ErrorMessages.describeError(trackResult.getResultCode()));
                    }
                    return;
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // Errors raised by the card search itself are forwarded unchanged.
                LogUtil.d(TAG, "errCode: " + errCode + ";errDesc: " + msg);
                tradeListener.onTradeError(errCode, msg );
            }
        });
    }

    /***
     * 停止搜索蓝牙设备
     */
    public void stopSearchDev() {
        BluetoothController.getInstance(context).stopSearch();
    }

    /***
     * 写数字信封数据
     * @param envelopeKey 数字信封数据
     */
    public int writeDigitalEnvelope(String envelopeKey) {
        LogUtil.d(TAG, "writeDigitalEnvelope");
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        // The binder's result code is returned as is, with no listener involved.
        int result = emvBinder.loadDigitalEnvelope(envelopeKey);
        LogUtil.d(TAG, "res: " + result);
        return result;
    }

}
