/*
 * Requests PIN entry on the device through CommandSender, with type byte 0x62 and command 0x1C.
 * inputPinAsync packs the arguments into a payload and reports a ProcessResult through a callback.
 * inputPin2 wraps that call with a CountDownLatch so callers can block until the device answers. A
 * reply code of 48 with non-null data counts as success.
 */
package com.android.topwise.haikemposusdk.pinpad;

import android.content.Context;

import com.android.topwise.haikemposusdk.ResultCallback;
import com.android.topwise.haikemposusdk.connection.CommandSender;
import com.android.topwise.haikemposusdk.connection.StatusCallback;
import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexUtil;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * PIN pad access: PIN input on the device.
 */
public class PinpadBinder {
    private static PinpadBinder pinpad;

    private PinpadBinder() {
    }

    /**
     * The context argument is not used; the instance is created once, under the class lock.
     */
    public static synchronized PinpadBinder getInstance(Context context) {
        if (pinpad == null) {
            pinpad = new PinpadBinder();
        }
        return pinpad;
    }

    /**
     * interface of pin pad: input pin, blocks until the device answers
     *
     * @return ProcessResult
     *
     */
    public ProcessResult inputPin2(final int type, final int mode, final int index, final long time,
                                  final int maxLen, final int minLen, String dataIn) {

        // A one-slot array lets the anonymous callback hand its result back to this method.
        final ProcessResult[] result = new ProcessResult[1];
        final CountDownLatch latch = new CountDownLatch(1);

        inputPinAsync(type, mode, index, time, maxLen, minLen, dataIn, new ResultCallback<ProcessResult>() {
            @Override
            public void onResult(ProcessResult response) {
                result[0] = response;
                latch.countDown();
            }
        });

        try {
            // Waits without a timeout; the latch also makes the callback's write to result[0]
            // visible after await returns.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The interrupt flag is restored, and the result carries code -111 with no data.
            Thread.currentThread().interrupt();
            return new ProcessResult((byte) -111, 0, null);
        }
        return result[0];
    }

    /**
     * interface of pin pad: input pin async
     *
     * @param callback receives the result
     */
    public void inputPinAsync(final int type, final int mode, final int index, final long time, final int maxLen,
                              final int minLen, String dataIn, final ResultCallback<ProcessResult> callback) {

        LogUtil.d("PinpadBinder", "inputPin()");

        // The bytes of dataIn use the platform default charset. The payload is 10 header bytes
        // plus those bytes, so "1234" gives 14 bytes.
        byte[] dataBuf = dataIn.getBytes();
        byte[] tmpbuf = new byte[dataBuf.length + 9 + 1];
        Arrays.fill(tmpbuf, (byte) 0x00);


        // The long timeout is cast to int, so only its low 32 bits are sent, in bytes 3-6.
        byte[] timeByte = ConvertUtil.intToBytes((int) time); // ini time
        LogUtil.d("PinpadBinder", "inputPin() timeoutByte： " + ConvertUtil.bytesToHexString(timeByte));

        tmpbuf[0] = (byte) type;
        tmpbuf[1] = (byte) mode;
        tmpbuf[2] = (byte) index;
        System.arraycopy(timeByte, 0, tmpbuf, 3, 4);
        tmpbuf[7]=(byte) maxLen;
        tmpbuf[8] = (byte) minLen;
        // Byte 9 holds the length of the trailing data.
        tmpbuf[9] = (byte)dataBuf.length;
        System.arraycopy(dataBuf, 0, tmpbuf, 10, dataBuf.length);

        // request PIN input on the device
        CommandSender.getInstance().sendForced(0x3C, (byte) 0x62, (byte) 0x1C, (byte) tmpbuf.length
                , tmpbuf, new StatusCallback() {
                    @Override
                    public void onStatus(byte resultCode, byte[] data) {
                        LogUtil.d("PinpadBinder", "onReceiveData() resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(data));
                        ProcessResult response;
                        // Code 48 (0x30) with data means success: the first data byte, as an int,
                        // goes into the result together with the whole data. Any other reply
                        // carries only the code, 0 and null.
                        if (resultCode == 48 && data != null) { // success
                            response = new ProcessResult(resultCode, ConvertUtil.byteToInt(data[0]), data);
                        } else {
                            response = new ProcessResult(resultCode, 0, null);
                        }
                        callback.onResult(response);
                    }
                });
    }
}
