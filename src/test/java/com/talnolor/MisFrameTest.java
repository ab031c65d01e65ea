/*
 * Drives MisDataCenter's blocking calls on one executor thread while the test thread plays the
 * terminal on the Robolectric Bluetooth socket. It reads each framed request, checks STX, ETX and
 * LRC, picks TLV values out of its content, and writes back a reply built on the request's session
 * bytes. connectBt has to run first, because the socket only appears once it connects. The calls
 * then go in order, handshake, serial number, consumes and a corrupted reply, each awaited before
 * the next. A second test round-trips a long-form TLV length.
 */
package com.talnolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothSocket;

import com.bluetooth.RfcComm;
import com.bluetooth.TestCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** MIS frames between MisDataCenter and the D180 over RFCOMM: LRC, session, path, TLV. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MisFrameTest {
    /**
     * Bytes the app wrote to the socket; set by attachToSocket and read by readFrame.
     */
    private DataInputStream fromApp;
    /**
     * Bytes written here reach the app's socket reader as the terminal's replies.
     */
    private OutputStream toApp;

    @Test
    public void handshakeSerialNumberAndConsumeFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Keeps the app's blocking calls off the test thread, which must stay free to answer them;
        // one thread keeps the calls in submission order.
        ExecutorService caller = Executors.newSingleThreadExecutor();

        Future<MisDataResult> connected = caller.submit(() -> MisDataCenter.connectBt("00:11:22:33:44:55"));
        attachToSocket();
        byte[] handshake = readFrame();
        // Byte 3 is the path: the handshake request goes on 0x01 and is answered on 0x81.
        assertEquals(0x01, handshake[3]);
        toApp.write(reply(handshake, 0x81, new byte[0], false));
        assertTrue(connected.get(5, TimeUnit.SECONDS).bSuccess);

        final MisDataResult result = new MisDataResult();
        Future<String> sn = caller.submit(() -> MisDataCenter.getSN(result));
        byte[] request = readFrame();
        assertArrayEquals("0200040".getBytes(), tlv(request, 0xFF50));
        // The ten value bytes under FF75 come back from getSN as the serial string the assertion
        // expects.
        toApp.write(reply(request, 0x82, TestCard.bytes("FF750A" + "44313830534E30303031"), false));
        assertEquals("D180SN0001", sn.get(5, TimeUnit.SECONDS));
        assertTrue(result.bSuccess);

        Future<CardConsumeInfo> consume = caller.submit(() -> MisDataCenter.cardConsume(
                "0123456789ABCDEF", "1234", "123456789012345", "000000001000", result));
        request = readFrame();
        assertArrayEquals("123456789012345".getBytes(), tlv(request, 0x9F16));
        assertArrayEquals(TestCard.bytes("000000001000"), tlv(request, 0x9F02));
        assertArrayEquals(TestCard.bytes("0123456789ABCDEF"), tlv(request, 0xFF95));
        // Three TLVs, FF90 (4 bytes), FF91 (8) and FF92 (4); getCardEn and getPinEn give the first
        // two values as hex text.
        toApp.write(reply(request, 0x82, TestCard.bytes("FF9004A1A2A3A4 FF9108B1B2B3B4B5B6B7B8 FF920401020304"), false));
        CardConsumeInfo info = consume.get(5, TimeUnit.SECONDS);
        assertEquals("A1A2A3A4", info.getCardEn());
        assertEquals("B1B2B3B4B5B6B7B8", info.getPinEn());
        // a consume reply without the card data, or without any content, is a failure
        for (int path : new int[]{0x82, 0x81}) {
            consume = caller.submit(() -> MisDataCenter.cardConsume(
                    "0123456789ABCDEF", "1234", "123456789012345", "000000001000", result));
            toApp.write(reply(readFrame(), path, path == 0x82 ? TestCard.bytes("FF9004A1A2A3A4") : new byte[0], false));
            // Only the shared result's flag and message are checked, not the returned value.
            consume.get(5, TimeUnit.SECONDS);
            assertFalse(result.bSuccess);
            assertEquals("终端无返回", result.strMsg);
        }

        sn = caller.submit(() -> MisDataCenter.getSN(result));
        request = readFrame();
        // badLrc flips the check byte's low bit, so the app's LRC check rejects an otherwise
        // well-formed reply.
        toApp.write(reply(request, 0x82, TestCard.bytes("FF750A" + "44313830534E30303031"), true));
        sn.get(5, TimeUnit.SECONDS);
        assertFalse(result.bSuccess);
        assertEquals("数据校验错误!", result.strMsg);
    }

    @Test
    public void tlvLengthFormsRoundTrip() {
        byte[] value = new byte[300];
        Arrays.fill(value, (byte) 0x5A);
        // 300 is 0x012C, over one byte, so the length takes the 0x82 form: two length bytes follow
        // the marker.
        byte[] encoded = new MisTLV(new byte[]{(byte) 0xFF, 0x75}, value).getEncodeTLV();
        assertArrayEquals(TestCard.bytes("FF75 82012C"), Arrays.copyOf(encoded, 5));
        byte[] both = new byte[encoded.length + 4];
        System.arraycopy(encoded, 0, both, 0, encoded.length);
        // Appends tag 9A with a 0x81-form length of 1 and value 00, showing that the decoder also
        // reads the one-byte long form and one-byte tags.
        System.arraycopy(TestCard.bytes("9A810100"), 0, both, encoded.length, 4);
        ArrayList<MisTLV> list = MisTLV.decoderTLV(both);
        assertEquals(2, list.size());
        assertArrayEquals(value, list.get(0).getmData());
        assertArrayEquals(new byte[]{(byte) 0x9A}, list.get(1).getmTag());
        assertArrayEquals(new byte[]{0x00}, list.get(1).getmData());
    }

    private void attachToSocket() throws Exception {
        Field rfc = MisDataCenter.class.getDeclaredField("m_rfcComm");
        rfc.setAccessible(true);
        Field sock = RfcComm.class.getDeclaredField("socket");
        sock.setAccessible(true);
        BluetoothSocket socket = null;
        // Polls the static m_rfcComm's socket every 10 ms, up to 500 times, until connectBt on the
        // caller thread has opened it.
        for (int i = 0; socket == null && i < 500; i++) {
            Thread.sleep(10);
            socket = (BluetoothSocket) sock.get(rfc.get(null));
        }
        fromApp = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        toApp = new PrintStream(shadowOf(socket).getInputStreamFeeder(), true); // flushed: the app's reader wakes at once
    }

    /** STX, LEN (2), LEN bytes, ETX, LRC; the LRC (XOR from LEN to ETX) is checked here */
    private byte[] readFrame() throws Exception {
        byte[] head = new byte[3];
        fromApp.readFully(head);
        // LEN is big-endian and counts the bytes from the path to the end of the content; the +2
        // covers ETX and LRC. The masks stop sign extension of bytes above 0x7F.
        byte[] rest = new byte[((head[1] & 0xFF) << 8 | (head[2] & 0xFF)) + 2];
        fromApp.readFully(rest);
        byte[] frame = new byte[3 + rest.length];
        System.arraycopy(head, 0, frame, 0, 3);
        System.arraycopy(rest, 0, frame, 3, rest.length);
        assertEquals(0x02, frame[0]);
        assertEquals(0x03, frame[frame.length - 2]);
        assertEquals(lrc(frame), frame[frame.length - 1]);
        return frame;
    }

    /** the value of a tag in a request's content (after the 14 head bytes) */
    private static byte[] tlv(byte[] frame, int tag) {
        // Content starts after STX, LEN(2), path, 0x01, six session bytes, a zero byte and two RSP
        // bytes, and ends before ETX and LRC.
        for (MisTLV item : MisTLV.decoderTLV(Arrays.copyOfRange(frame, 14, frame.length - 2))) {
            byte[] t = item.getmTag();
            // For one- and two-byte tags this forms the int the caller passes, e.g. FF 50 gives
            // 0xFF50 and a lone 9A gives 0x9A; null comes back when no tag matches.
            if (((t[0] & 0xFF) << (8 * (t.length - 1)) | (t[t.length - 1] & 0xFF)) == tag) {
                return item.getmData();
            }
        }
        return null;
    }

    /** the reply to a request: same session, the given path, RSP "00", the content */
    private static byte[] reply(byte[] request, int path, byte[] content, boolean badLrc) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 11 is path, 0x01, six session bytes, the zero byte and the two RSP characters, the same
        // 14-byte head minus STX and LEN.
        int len = 11 + content.length;
        out.write(0x02);
        // ByteArrayOutputStream.write(int) keeps the low eight bits, so these two writes give
        // LEN's high then low byte.
        out.write(len >> 8);
        out.write(len);
        out.write(path);
        out.write(0x01);
        // Bytes 5 to 10 of the request are its session, echoed so the app matches this reply to
        // its request.
        out.write(request, 5, 6);
        out.write(0x00);
        out.write('0');
        out.write('0');
        out.write(content, 0, content.length);
        out.write(0x03);
        // A placeholder for the LRC, which lrc skips as the last byte, so its value doesn't affect
        // the sum.
        out.write(0);
        byte[] frame = out.toByteArray();
        frame[frame.length - 1] = (byte) (lrc(frame) ^ (badLrc ? 1 : 0));
        return frame;
    }

    private static byte lrc(byte[] frame) {
        byte lrc = 0;
        // XORs from LEN through ETX, leaving out STX at index 0 and the LRC byte itself.
        for (int i = 1; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        return lrc;
    }
}
