/*
 * Sends commands to the handheld POS through the shared CommandSender and turns each reply into a
 * return value or a listener call. Each blocking method creates a one-shot CountDownLatch and
 * sends a command. The command's StatusCallback stores the result code and payload in the
 * resultCode and responseData fields and counts the latch down. The method then waits and reads
 * those fields, which every command on the singleton shares, so each method reads them only after
 * its own latch opens. cancel does not wait and keeps its code in a separate field.
 */
package com.android.topwise.haikemposusdk.device;

import com.android.topwise.haikemposusdk.connection.CommandSender;
import com.android.topwise.haikemposusdk.connection.ErrorMessages;
import com.android.topwise.haikemposusdk.connection.StatusCallback;
import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexUtil;
import com.android.topwise.haikemposusdk.utils.TlvParser;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 对手持式POS设备进行操作
 */
public class DeviceManager {

    private static final String TAG = DeviceManager.class.getSimpleName();

    private static DeviceManager instance;
    private byte resultCode;
    private byte[] responseData;
    /**
     * Written only from the cancel callback.
     */
    private byte cancelResultCode;

    /**
     * 单例
     */
    public synchronized static DeviceManager getInstance() {
        LogUtil.d(TAG, "getmInstance()");
        // getInstance is synchronized on the class, so concurrent first calls create only one
        // instance.
        if (null == instance) {
            instance = new DeviceManager();
        }

        return instance;
    }

    /**
     * 解析设备信息。
     *
     * @param deviceListener 回调函数
     * @param data           数据 硬件SN等
     */
    private void parseDeviceInfo(DeviceListener deviceListener, byte[] data) {

        // Tags "01" to "04" carry the model, hardware SN, client SN and software version. A
        // missing tag leaves its field as an empty string rather than null, so every builder
        // setter below takes effect.
        Map<String, byte[]> posInfoMap = new TlvParser().decode(data);
        String useName = "";
        byte[] useNameBytes = posInfoMap.get("01"); //型号
        if (useNameBytes != null) {
            // Decoded with the platform default charset.
            useName = new String(useNameBytes);
        }

        String hardwareSN = "";
        byte[] hardwareBytes = posInfoMap.get("02"); //硬件SN
        if (hardwareBytes != null) {
            hardwareSN = new String(hardwareBytes);
        }

        String clientSN = "";
        byte[] clientSNBytes = posInfoMap.get("03"); //客户SN
        if (clientSNBytes != null) {
            clientSN = new String(clientSNBytes);
        }

        String userSoftVer = "";
        byte[] userSoftVerBytes = posInfoMap.get("04"); //软件版本号
        if (userSoftVerBytes != null) {
            userSoftVer = new String(userSoftVerBytes);
        }

        DeviceInfo posDeviceInfo = DeviceInfo.newBuilder()
                .setClientSN(clientSN)
                .setHardwareSN(hardwareSN)
                .setProductModel(useName)
                .setUserSoftVer(userSoftVer)
                .build();

        LogUtil.d(TAG, "posDeviceInfo: " + posDeviceInfo.toString());
        // The listener runs on the thread that called getSPInfo, after the reply has been awaited.
        deviceListener.onDeviceInfo(posDeviceInfo);
    }

    //设置商户参数
    public byte setMerParams(byte[] tlvData, int dev) {
        LogUtil.d(TAG, "setMerParams tlvData = " + ConvertUtil.bytesToHexString(tlvData));

        // -1 selects device 8; any other value is passed through unchanged.
        if (dev == -1) {//-1 表示使用默认设备 8
            dev = 0x08;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // tlvData must be non-null because its length is read. That length is sent as one byte, so
        // only its low 8 bits reach the device: a 300-byte payload goes out as length 44.
        CommandSender.getInstance().send(dev, (byte) 0xa1, (byte) 0x20,
                (byte) (tlvData.length), tlvData, new StatusCallback() {
                    @Override
                    public void onStatus(byte resultCode, byte[] receivedData) {
                        LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(receivedData));
                        DeviceManager.this.resultCode = resultCode;
                        latch.countDown();
                    }
                });
        // Waits through interrupts (see awaitReply), then returns the code this call's callback
        // wrote.
        awaitReply(latch);
        return resultCode;
    }

    public String getMerchantInfo(int[] tagName) {
        LogUtil.d(TAG, "getMerchantInfo");
        if (tagName == null || tagName.length == 0) {
            LogUtil.d(TAG, "tags is null");
            return null;
        }
        // Each tag is narrowed to its low byte, so 0x1F01 is sent as 0x01.
        byte[] tagList = new byte[tagName.length];
        for (int i = 0; i < tagName.length; i++) {
            tagList[i] = (byte) tagName[i];
        }

        final CountDownLatch latch = new CountDownLatch(1);
        CommandSender.getInstance().send(8, (byte) 0xe1, (byte) 7,
                (byte) tagList.length, tagList, new StatusCallback() {

                    @Override
                    public void onStatus(byte resultCode, byte[] receivedData) {
                        LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(receivedData));
                        DeviceManager.this.resultCode = resultCode;
                        responseData = receivedData;
                        latch.countDown();
                    }
                });
        // Unlike awaitReply, an interrupt here ends the wait and returns null, with the interrupt
        // flag restored.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }

        // Null is also returned for a non-zero device code or a null payload.
        if (resultCode != 0 || responseData == null) {
            return null;
        }

        String outdata = ConvertUtil.bytesToHexString(responseData);
        LogUtil.d(TAG, "outdata: " + outdata);
        // Drops the first four hex characters, which are the first two reply bytes. A reply
        // shorter than two bytes makes substring throw StringIndexOutOfBoundsException.
        return outdata.substring(4);
    }

    /**
     * 获取设备信息。
     *
     * @param deviceListener 回调函数
     * @param tag            TLV tag数据
     */
    public void getSPInfo(DeviceListener deviceListener, byte[] tag) {
        LogUtil.d(TAG, "getSPInfo");

        final CountDownLatch latch = new CountDownLatch(1);
        // tag must be non-null; as in setMerParams, its length travels as a single byte.
        CommandSender.getInstance().send(8, (byte) 0x6c, (byte) 0x20, (byte) tag.length, tag, new StatusCallback() {

            @Override
            public void onStatus(byte resultCode, byte[] receivedData) {
                LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(receivedData));
                DeviceManager.this.resultCode = resultCode;
                responseData = receivedData;
                latch.countDown();
            }
        });
        awaitReply(latch);
        // Exactly one listener method fires per call: onDeviceInfo when the code is 0, otherwise
        // onError with the text from ErrorMessages.
        if (resultCode == 0) {
            parseDeviceInfo(deviceListener, responseData);
        } else {
            deviceListener.onError(resultCode, ErrorMessages.describeError(resultCode));
        }
    }


    public boolean cancel() {

        LogUtil.d(TAG, "cancel");
        // Sent through sendForced with no payload and length 0. The callback writes
        // cancelResultCode, so it leaves resultCode alone.
        CommandSender.getInstance().sendForced(8, (byte) 0x6c, (byte) 0x1b, (byte) 0, null, new StatusCallback() {
            @Override
            public void onStatus(byte resultCode, byte[] receivedData) {
                DeviceManager.this.cancelResultCode = resultCode;
            }
        });

        // No latch is used, so the result reflects cancelResultCode as it stands when sendForced
        // returns; true means that value is 0.
        return cancelResultCode == 0;
    }

    /**
     * Blocks until the latch opens and keeps waiting if interrupted. It sets the thread's
     * interrupt flag again afterward, so callers always get the reply and the interrupt status is
     * still kept.
     */
    private static void awaitReply(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

}
