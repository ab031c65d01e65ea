/*
 * Turns a command (category, command code, length byte and optional data) into a Frame inside an
 * InstructionTask and hands it to a priority TaskQueue with one worker thread. send and sendForced
 * create and start that queue on first use. Both then report status 64 and stop unless
 * ConnectionState reports 2. createTask puts the three header bytes ahead of the data, picks a
 * Priority from category and command, and buildPacket copies that array into the frame fields
 * before fillLength derives the total length. sendForced marks the task one-way and ignores the
 * enqueue result, while send reports status 65 when the queue rejects the task.
 */
package com.android.topwise.haikemposusdk.connection;

import com.android.topwise.haikemposusdk.bluetooth.ConnectionState;
import com.android.topwise.haikemposusdk.protocol.Frame;
import com.android.topwise.haikemposusdk.task.Priority;
import com.android.topwise.haikemposusdk.task.Task;
import com.android.topwise.haikemposusdk.task.TaskQueue;
import com.android.topwise.haikemposusdk.utils.ByteUtils;

public class CommandSender {
    private TaskQueue taskQueue;
    /**
     * Created eagerly; getInstance builds a new one only if this field is null.
     */
    private static CommandSender instance = new CommandSender();

    private CommandSender() {
    }

    /**
     * Expects the array laid out as type, cmd, length byte, then payload; a null array returns an
     * empty Frame with no fields set. The high length byte comes from the array size (a 300-byte
     * array gives 1), while the low byte is copied from the caller's length byte.
     */
    private Frame buildPacket(byte[] data) {
        Frame packet = new Frame();
        if (data == null) {
            return packet;
        }
        packet.stx = 0x02;
        packet.frame = 0x00;

        if (data.length > 0xFF) {
            packet.lengthBytes[0] = (byte) (data.length / 256);
        } else {
            packet.lengthBytes[0] = 0;
        }
        packet.lengthBytes[1] = data[2];

        packet.type = data[0];
        packet.cmd = data[1];
        if (data.length > 3) {
            System.arraycopy(data, 3, packet.buffer, 0, data.length - 3);
        }
        fillLength(packet);
        return packet;
    }

    /**
     * Category 0x66, and category 108 with command 1, map to HIGH; every other pair, including
     * categories not listed, stays DEFAULT.
     */
    private Priority mapPriority(int category, int cmd) {
        Priority p = Priority.DEFAULT;

        switch (category) {
            case 0x68:
                p = Priority.DEFAULT;
                break;
            case 108:
                p = Priority.DEFAULT;
                switch (cmd) {
                    case 1:
                        p = Priority.HIGH;
                        break;
                }
                break;
            case 98:
            case 100:
                p = Priority.DEFAULT;
                break;
            case 0x66:
                p = Priority.HIGH;
        }
        return p;
    }

    public static synchronized CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    private InstructionTask createTask(int timeout, byte type, byte cmd, byte validLength, byte[] data, StatusCallback callback, boolean oneWay) {
        byte[] d;
        if (data != null) {
            d = new byte[data.length + 3];
            d[0] = type;
            d[1] = cmd;
            d[2] = validLength;
            System.arraycopy(data, 0, d, 3, data.length);
        } else {
            d = new byte[]{type, cmd, validLength};
        }
        Priority priority = mapPriority(type, cmd);
        Frame rawData = buildPacket(d);
        InstructionTask task = new InstructionTask(rawData, timeout, callback, oneWay);
        task.setPriority(priority);
        return task;
    }

    private void fillLength(Frame rawData) {
        // Total length is the two length bytes read as a short plus 4, so a length of 16 gives 20.
        short len = (short) (ByteUtils.bytesToShort(rawData.lengthBytes) + 4);
        ByteUtils.shortToBytes(rawData.totalLength, len);
    }

    public void send(int timeout, byte category, byte cmd, byte validLength, byte[] data, StatusCallback callback) {
        if (this.taskQueue == null) {
            this.taskQueue = new TaskQueue(1);
            this.taskQueue.start2();
        }
        if (ConnectionState.getInstance().getState() != 2) {
            callback.onStatus((byte) 64, null);
            return;
        }

        Task task = createTask(timeout, category, cmd, validLength, data, callback, false);
        // enqueue returns -1 when the queue already holds this same task.
        if (this.taskQueue.enqueue(task) == -1) {
            callback.onStatus((byte) 65, null);
        }
    }

    public void sendForced(int timeout, byte category, byte cmd, byte validLength, byte[] data, StatusCallback callback) {
        if (this.taskQueue == null) {
            this.taskQueue = new TaskQueue(1);
            this.taskQueue.start2();
        }
        if (ConnectionState.getInstance().getState() != 2) {
            callback.onStatus((byte) 64, null);
            return;
        }

        Task task = createTask(timeout, category, cmd, validLength, data, callback, true);
        this.taskQueue.enqueue(task);
    }
}
