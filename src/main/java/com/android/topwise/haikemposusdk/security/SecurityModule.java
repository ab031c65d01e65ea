/*
 * Builds security commands, sends them through CommandSender and blocks the calling thread until
 * the reply arrives. Each method packs its arguments into a payload, sends it with a fixed command
 * header and a payload length byte, and waits on a one-shot CountDownLatch. The StatusCallback
 * releases that latch after copying the reply into the resultCode and resultData fields, and the
 * waiting thread then reads those fields, so the instance's fields carry each reply from the
 * callback to the caller. getMac2 returns the code and data as a CommandResult, while encryptData
 * returns the data only when the code is 0.
 */
package com.android.topwise.haikemposusdk.security;

import android.content.Context;

import com.android.topwise.haikemposusdk.connection.StatusCallback;
import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexUtil;

import java.util.concurrent.CountDownLatch;

public class SecurityModule {
    private static final String TAG = SecurityModule.class.getSimpleName();
    /**
     * The StatusCallback writes these before latch.countDown and the caller reads them after
     * await, which orders the write before the read.
     */
    private byte resultCode;
    private byte[] resultData;

    private static SecurityModule instance = null;

    private SecurityModule() {
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static synchronized SecurityModule getInstance(Context context) {
        // The context argument is not used, and every call returns the same instance.
        if (instance == null) {
            instance = new SecurityModule();
        }
        return instance;
    }

    /**
     * 获取结果
     *
     * @param trsId
     * @param flag
     * @param version
     * @param mac
     * @return
     */
    public com.android.topwise.haikemposusdk.security.CommandResult getMac2(
            int trsId, int flag, int version, byte[] mac) {
        LogUtil.e(TAG, "getMac(), " +
                "mac: " + HexUtil.toHexString(mac));
        // A null mac returns code 0x61 with no data and sends nothing; an interrupted wait below
        // returns the same result.
        if (mac == null) {
            LogUtil.e(TAG, "mac is null");
            return new com.android.topwise.haikemposusdk.security.CommandResult((byte) 0x61, null);
        }


        // Payload layout is trsId, flag, version, then mac, and each int keeps only its low 8
        // bits; an 8-byte mac gives an 11-byte payload.
        final byte[] data = new byte[3 + mac.length];
        data[0] = (byte) trsId;
        data[1] = (byte) flag;
        data[2] = (byte) version;
        System.arraycopy(mac, 0, data, 3, mac.length);

        final CountDownLatch latch = new CountDownLatch(1);

        // The length argument is cast to byte, so a payload over 255 bytes wraps, e.g. 300 becomes
        // 44.
        com.android.topwise.haikemposusdk.connection.CommandSender.getInstance().send(
                0x08, (byte) 0x62, (byte) 0x0e, (byte) (data.length),
                data, new StatusCallback() {
                    @Override
                    public void onStatus(byte resultCode, byte[] resultData) {
                        LogUtil.d(TAG, "onReceiveData "
                                + "resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(resultData));
                        SecurityModule.this.resultCode = resultCode;
                        SecurityModule.this.resultData = resultData;
                        latch.countDown();
                    }
                });
        try {
            // Waits with no timeout, so the call returns only after onStatus fires or the thread
            // is interrupted.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            return new com.android.topwise.haikemposusdk.security.CommandResult((byte) 0x61, null);
        }
        return new com.android.topwise.haikemposusdk.security.CommandResult(
                resultCode, resultData);
    }

    /**
     * 加密TDK数据
     *
     * @param trsId
     * @param flag
     * @param version
     * @param nonce
     * @param dataKey
     * @return
     */
    public byte[] encryptData(
            int trsId, int flag, int version, byte[] nonce, byte[] dataKey) {
        // Stays null unless the device answers with code 0, so null covers a null dataKey, an
        // interrupted wait and any failing code alike.
        byte[] resultData = null;
        LogUtil.d(TAG, "encryptDataByTDK() " +
                "random = " + ConvertUtil.bytesToHexString(nonce)
                + ";data length: " + (dataKey == null ? 0 : dataKey.length));
        if (dataKey == null) {
            LogUtil.d(TAG, "input data is null!");
            return resultData;
        }
        byte[] dataBuff;
        // Without a nonce the length byte is 0 and dataKey starts at offset 4; the header order
        // here is version, flag, trsId, the reverse of getMac2.
        if (nonce == null) {
            dataBuff = new byte[4 + dataKey.length];
            dataBuff[0] = (byte) version;
            dataBuff[1] = (byte) flag;
            dataBuff[2] = (byte) trsId;
            dataBuff[3] = (byte) 0x00;
            System.arraycopy(dataKey, 0, dataBuff, 4, dataKey.length);
        } else {
            // For example, an 8-byte nonce and a 16-byte dataKey give 28 bytes, with dataBuff[3] =
            // 8, the nonce at 4 to 11 and dataKey from 12.
            dataBuff = new byte[4 + nonce.length + dataKey.length];
            dataBuff[0] = (byte) version;
            dataBuff[1] = (byte) flag;
            dataBuff[2] = (byte) trsId;
            dataBuff[3] = (byte) nonce.length;
            System.arraycopy(nonce, 0, dataBuff, 4, nonce.length);
            System.arraycopy(dataKey, 0, dataBuff, nonce.length + 4, dataKey.length);
        }
        LogUtil.d(TAG, "dataBuff length: " + dataBuff.length);
        final CountDownLatch latch = new CountDownLatch(1);

        com.android.topwise.haikemposusdk.connection.CommandSender.getInstance().send(
                0x08, (byte) 0x62, (byte) 0x14, (byte) (dataBuff.length),
                dataBuff, new StatusCallback() {
                    @Override
                    public void onStatus(byte resultCode, byte[] resultData) {
                        LogUtil.d(TAG, "onReceiveData(), resultCode: "
                                + resultCode + "; receive data: " + HexUtil.toHexString(resultData));
                        SecurityModule.this.resultCode = resultCode;
                        SecurityModule.this.resultData = resultData;
                        latch.countDown();
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        if (resultCode == 0) {
            // The local resultData shadows the field, so the field is copied here by name.
            resultData = SecurityModule.this.resultData;
        }
        return resultData;
    }

}
