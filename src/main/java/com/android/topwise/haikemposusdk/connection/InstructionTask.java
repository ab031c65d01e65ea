/*
 * Runs one command exchange: execute sends the frame's bytes through BluetoothTransport, and each
 * response chunk goes to handleResult. handleResult rebuilds a frame with the parseStream state
 * machine, parses it and reports the status code and payload to the StatusCallback. A Timer
 * started in the constructor reports status -95 and removes the transport callback, keyed by the
 * hex of type and cmd, if no response has been handled within timeout seconds. The timer thread
 * and the response path share the responded flag: whichever sets it first reports, and the other
 * returns early. One-way tasks use sendDataAsync instead of sendData.
 */
package com.android.topwise.haikemposusdk.connection;

import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.protocol.Frame;
import com.android.topwise.haikemposusdk.task.BaseTask;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexUtil;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class InstructionTask extends BaseTask {
    private Frame frame;
    private int timeout;//second
    private StatusCallback callback;
    private Boolean responded;
    /**
     * Holds the frame from its start byte onward; a declared length that does not fit the
     * remaining space is rejected.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(1050);
    /**
     * parseStream state: 0 waits for 0x02, 1 takes one byte, 2 reads two length bytes, 3 copies
     * the body, 4 checks the XOR checksum, 5 expects the 0x40 trailer.
     */
    private int state = 0;
    private int headerCount = 0;
    private int expectedLength = 0;
    private boolean oneWay = false;
    private static final String TAG = InstructionTask.class.getSimpleName();

    public InstructionTask(Frame frame, int timeout, StatusCallback callback) {
        this.frame = frame;
        this.timeout = timeout;
        this.callback = callback;
        this.responded = false;
        // The timer starts at construction, not in execute, so time spent waiting in the queue
        // counts toward the timeout.
        new Timer().schedule(new TimerTask() {

            public void run() {
                if (responded) {
                    return;
                }
                InstructionTask.this.callback.onStatus((byte) -95, null);
                BluetoothTransport.getInstance().removeCallback(HexUtil.toHexString(new byte[]{frame.type, frame.cmd}));
                responded = true;
            }
        }, timeout * 1000);
    }

    public InstructionTask(Frame frame, int timeout, StatusCallback callback, boolean oneWay) {
        this(frame, timeout, callback);
        this.oneWay = oneWay;
    }

    private void handleResult(byte[] data) {
        if (responded) {
            LogUtil.d(TAG, "MposBluetoothSocket.getInstance().sendTimeOut() return");
            return;
        }
        // Set before parsing, so later chunks and the timer are ignored even if this chunk fails
        // to parse.
        responded = true;
        boolean compos_flag = parseStream(data);
        if (!compos_flag) {
            LogUtil.d(TAG, "handlerResult() compos data  fail");
            callback.onStatus((byte) 65, null);
            return;
        }

        // flip exposes the bytes written since the start byte; clear and the state reset
        // afterwards ready the buffer for reuse.
        buffer.flip();
        byte[] readData = new byte[buffer.remaining()];
        buffer.get(readData, 0, readData.length);

        LogUtil.d(TAG, "all read data length: " + readData.length);

        Frame f = Frame.parse(readData);
        buffer.clear();
        state = 0;
        if (f == null) {
            callback.onStatus((byte) 65, null);
            return;
        }
        LogUtil.d(TAG, "recv: frame of " + readData.length + " bytes");

        if (frame.equals(f)) {
            callback.onStatus(f.staCode, extractPayload(f));
        } else {
            callback.onStatus((byte) -96, null);
        }
    }

    private byte[] extractPayload(Frame f) {
        // totalLength is read through its hex string, so bytes 0x00 0x0A give 10 and a 5-byte
        // payload. An empty array is returned unless that payload size is positive and the length
        // is below the buffer size.
        int len = Integer.parseInt(ConvertUtil.bytesToHexString(f.totalLength), 16);
        int len1 = len - 5;
        if(len < f.buffer.length && len1 > 0) {
            byte[] result = new byte[len1];
            System.arraycopy(f.buffer, 0, result, 0, len1);
            return result;
        }
        return new byte[]{};
    }

    private boolean parseStream(byte[] data) {
        int i = 0;
        for (i = 0; i < data.length; i++) {

            byte b = data[i];

            switch (state) {
                case 0:
                    if (b == 0x02) {
                        buffer.put(b);
                        state = 1;
                    } else {
                        buffer.clear();
                    }

                    break;
                case 1:

                    buffer.put(b);
                    state = 2;
                    break;
                case 2:
                    buffer.put(b);
                    // The first length byte is stored, and continue keeps the state at 2 for the
                    // second byte, which completes a big-endian 16-bit length: 0x01 then 0x02
                    // gives 258.
                    if (headerCount != 1) {
                        expectedLength = b;
                        headerCount++;
                        continue;
                    }
                    headerCount = 0;
                    expectedLength = (expectedLength << 8 & 0xFF00);
                    expectedLength |= b & 0xFF;
                    if (expectedLength >= buffer.remaining()) {
                        expectedLength = 0;
                        state = 0;
                        buffer.clear();
                        return false;
                    }
                    state = 3;
                    break;
                case 3:
                    if (expectedLength > 0) {
                        // If the rest of the chunk is no longer than the body still owed, all of
                        // it is copied and the loop ends, leaving state 3 if bytes are still owed.
                        // Otherwise exactly the owed bytes are copied and i lands on the last of
                        // them, so the loop's increment reaches the checksum byte.
                        if (data.length - i <= expectedLength) {
                            buffer.put(data, i, data.length - i);
                            expectedLength -= data.length - i;
                            i = data.length;
                        } else {
                            buffer.put(data, i, expectedLength);
                            i = i + expectedLength - 1;
                            expectedLength = 0;
                        }
                    }
                    if (expectedLength == 0) {
                        state = 4;
                    }
                    break;
                case 4:
                    // XOR of the stored bytes from index 2 onward; it must equal the received
                    // byte.
                    int tempLrc = 0;
                    for (int index = 2; index <= buffer.position(); index++) {
                        tempLrc ^= buffer.get(index);
                    }
                    if (b != tempLrc) {
                        state = 0;
                        buffer.clear();
                        return false;
                    } else {
                        state = 5;
                    }
                    break;
                case 5:
                    if (b == 0x40) {
                        state = 6;
                        return true;
                    } else {
                        state = 0;
                        buffer.clear();
                        return false;
                    }
            }
        }

        return false;
    }

    public void execute() {
        if (callback == null) {
            return;
        }
        if (responded) {
            LogUtil.d(TAG, "InstructionTask: run() isReturn = true");
            return;
        }
        Frame f = this.frame;
        LogUtil.d(TAG, "send: " + f.toString());
        ResponseCallback o = new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                InstructionTask.this.handleResult(data);
            }
        };
        if(oneWay) {
            BluetoothTransport.getInstance().sendDataAsync(f.toBytes(), o);
        }else {
            BluetoothTransport.getInstance().sendData(f.toBytes(), o);
        }
    }
}
