package com.android.topwise.haikemposusdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.android.topwise.haikemposusdk.bluetooth.ConnectionState;
import com.android.topwise.haikemposusdk.bluetooth.PairingCallback;
import com.android.topwise.haikemposusdk.connection.BluetoothTransport;
import com.bluetooth.TestCard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Qpos 4.0 reader, for tests: it sits at the far end of the Bluetooth socket (Robolectric's
 * shadow gives its streams), reads each frame the SDK writes and answers it as the reader does, for
 * TestCard's card. It holds no keys to seal with (the stand-in backend's envelope comes in clear),
 * so data it is asked to encrypt comes back as it went in, as the other reader stand-ins give it;
 * the MAC is TestCard's, keyed by the envelope.
 */
public class FakeTopwiseReader extends Thread {
    public static final String TERMINAL_ID = "54000001", PSAM_ID = "0000000012345678";
    /** The data of the last request of each command, by type and command ("620E"). */
    public final Map<String, byte[]> got = new ConcurrentHashMap<>();
    /** The reader's randoms of the trade (tag 0D): track, MAC and PIN, 4 bytes each. */
    public final byte[] randoms = new byte[12];
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final InputStream in;
    private final OutputStream out;
    private byte[] envelope = new byte[8];
    private long amount;

    public FakeTopwiseReader(String address) throws IOException {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        in = shadowOf(socket).getOutputStreamSink();
        out = shadowOf(socket).getInputStreamFeeder();
        setDaemon(true);
    }

    /** From now on the reader answers this command with this status and no data. */
    public FakeTopwiseReader failing(int type, int cmd, int status) {
        failures.put(String.format("%02X%02X", type, cmd), status);
        return this;
    }

    /** Ends the link a test left open, so that the next one connects afresh. */
    public static void hangUp() throws InterruptedException {
        if (ConnectionState.getInstance().getState() != 0) {
            ConnectionState.getInstance().setListener(new PairingCallback() {
                public void onConnected() {}
                public void onConnectFailed() {}
                public void onPairFailed() {}
                public void onConnectTimeout() {}
                public void onDisconnected() {}
            });
            BluetoothTransport.getInstance().disconnect();
        }
        // A closed pipe wakes no reader: the SDK's receive thread would see it up to a second later
        // and take the next link down. Stop it and the stand-in reader now.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof FakeTopwiseReader
                    || thread.getClass().getName().startsWith(BluetoothTransport.class.getName())) {
                thread.interrupt();
                thread.join(2000);
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // request: 02 00 TL TL TYPE CMD LL LL data LRC 40, TL = LL + 4
                byte[] frame = read(new byte[4], 0);
                frame = read(Arrays.copyOf(frame, 6 + ((frame[2] & 0xFF) << 8 | frame[3] & 0xFF)), 4);
                byte lrc = 0;
                for (int i = 2; i < frame.length - 2; i++) {
                    lrc ^= frame[i];
                }
                answer(frame[4], frame[5], Arrays.copyOfRange(frame, 8, frame.length - 2), lrc == frame[frame.length - 2]);
            }
        } catch (IOException | InterruptedException e) {
            // the link is closed
        }
    }

    /**
     * Fills the frame from this offset. The SDK writes without flushing, which wakes no reader
     * blocked on the pipe for up to a second: wait for the bytes instead.
     */
    private byte[] read(byte[] frame, int offset) throws IOException, InterruptedException {
        while (offset < frame.length) {
            if (in.available() == 0) {
                Thread.sleep(2);
            } else {
                offset += in.read(frame, offset, frame.length - offset);
            }
        }
        return frame;
    }

    private void answer(byte type, byte cmd, byte[] data, boolean lrcOk) throws IOException {
        String command = String.format("%02X%02X", type, cmd);
        got.put(command, data);
        int status = 0;
        byte[] reply = new byte[0];
        if (!lrcOk) {
            status = 0x03;
        } else if (failures.containsKey(command)) {
            status = failures.get(command);
        } else switch (command) {
            case "6C20": // device info, the tags asked: 01 model, 02 hardware SN, 03 client SN, 04 version
                String[] info = {"", "Q40", TERMINAL_ID, PSAM_ID, "1.0.0"};
                ByteArrayOutputStream tlv = new ByteArrayOutputStream();
                for (byte tag : data) {
                    TestCard.tlv(tlv, String.format("%02X", tag), info[tag].getBytes());
                }
                reply = tlv.toByteArray();
                break;
            case "E114": // the digital envelope
                envelope = data;
                break;
            case "A120": // the app's randoms: a new trade, new reader randoms
                new SecureRandom().nextBytes(randoms);
                break;
            case "B101": // card search: C0 chip, C2 magnetic stripe
                status = TestCard.chip ? 0xC0 : 0xC2;
                break;
            case "6805": // tracks 1, 2 and 3, each length-prefixed with one framing byte at each end
                byte[] track2 = (";" + TestCard.track2() + "?").getBytes();
                reply = new byte[track2.length + 3];
                reply[1] = (byte) track2.length;
                System.arraycopy(track2, 0, reply, 2, track2.length);
                break;
            case "B102": // EMV trade data, the amount in bytes 0-3: go online (D2)
                amount = (data[0] & 0xFFL) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
                status = 0xD2;
                break;
            case "B107": // card tags, then field 55 of this trade
                ByteArrayOutputStream emv = new ByteArrayOutputStream();
                emv.write(TestCard.pan().length());
                TestCard.tlv(emv, "5F34", TestCard.bytes(TestCard.CHIP_SEQ));
                TestCard.tlv(emv, "57", TestCard.bytes(TestCard.track2()));
                TestCard.tlv(emv, "5F24", TestCard.bytes(TestCard.EXPIRY + "31"));
                byte[] field55 = TestCard.field55(amount);
                emv.write(field55, 0, field55.length);
                reply = emv.toByteArray();
                break;
            case "E107": // merchant info tag 0D: the randoms
                reply = new byte[14];
                reply[0] = 0x0D;
                reply[1] = 12;
                System.arraycopy(randoms, 0, reply, 2, 12);
                break;
            case "6214": // encrypt: version, flag, key, nonce length, nonce, data
                reply = Arrays.copyOfRange(data, 4 + data[3], data.length);
                break;
            case "621C": // PIN entered (30): status 1, then the PIN block
                status = 0x30;
                reply = new byte[9];
                reply[0] = 1;
                System.arraycopy(TestCard.pinBlock(), 0, reply, 1, 8);
                break;
            case "620E": // MAC of the data after key, flag and algorithm
                reply = Arrays.copyOf(TestCard.mac(envelope, Arrays.copyOfRange(data, 3, data.length)), 8);
                break;
        }
        // reply: 02 00 TL TL TYPE CMD STA LL LL data LRC 40, TL = LL + 5
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int tl = reply.length + 5;
        frame.write(new byte[]{2, 0, (byte) (tl >> 8), (byte) tl, type, cmd, (byte) status,
                (byte) (reply.length >> 8), (byte) reply.length}, 0, 9);
        frame.write(reply, 0, reply.length);
        byte lrc = 0;
        for (byte b : Arrays.copyOfRange(frame.toByteArray(), 2, frame.size())) {
            lrc ^= b;
        }
        frame.write(lrc);
        frame.write(0x40);
        out.write(frame.toByteArray());
        out.flush();
    }
}
