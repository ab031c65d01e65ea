/*
 * Drives the reader SDK over a Robolectric Bluetooth socket, with the test playing the reader. It
 * opens the device, takes the socket out of the transport singleton by reflection, reads each
 * request frame the SDK writes and writes back a crafted reply. Each getUserData call runs on a
 * single worker thread, because the call only returns once a reply has come in, and the test
 * thread must be free to feed that reply. readFrame and reply parse and build the 02 00 ... 40
 * framing on the two sides, and a second test checks the TLV decoder on its own.
 */
package com.android.topwise.haikemposusdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothSocket;


import com.android.topwise.haikemposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.haikemposusdk.connection.BluetoothTransport;
import com.android.topwise.haikemposusdk.haikeinfo.GetUserDataListener;
import com.android.topwise.haikemposusdk.haikeinfo.HKMposDeviceInfo;
import com.android.topwise.haikemposusdk.utils.TlvParser;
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
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Frames the SDK writes to the reader's socket and reads back: LRC, reply matching, TLV. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopwiseFrameTest {

    @Test
    public void getUserDataFramesOverTheSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both Bluetooth permissions are granted before openDevice, so the open runs on a phone
        // that already allows connect and scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        final TopMposUsdk sdk = TopMposUsdk.getInstance(app);
        final CountDownLatch opened = new CountDownLatch(1);
        sdk.openDevice("00:11:22:33:44:55", new OpenDeviceListener() {
            @Override
            public void openSucc() {
                opened.countDown();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // The open completes asynchronously. The latch waits up to 5 s for openSucc, and onError
        // leaves the latch untouched, so a failed open shows up as this assertion failing.
        assertTrue("a good link is reported as opened", opened.await(5, TimeUnit.SECONDS));
        // socket is a private field, so it is read by reflection from the transport singleton the
        // SDK opened; renaming that field breaks this test.
        Field field = BluetoothTransport.class.getDeclaredField("socket");
        field.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) field.get(BluetoothTransport.getInstance());
        // The sink yields what the SDK wrote to the socket and the feeder supplies what the SDK
        // reads, so fromApp carries requests and toApp carries replies.
        DataInputStream fromApp = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        OutputStream toApp = new PrintStream(shadowOf(socket).getInputStreamFeeder(), true); // flushed: the SDK's reader wakes at once
        ExecutorService caller = Executors.newSingleThreadExecutor();
        // Tag 02 with length 0x0A holds the 10-byte terminal id asserted below, and tag 03 with
        // length 04 holds a 4-byte value, 18 bytes in all.
        byte[] tlv = TestCard.bytes("020A 54503030303030303031 0304 4B534E31");

        // request 6C/20 asking tags 02 and 03; reply TLV 02 = terminal id, 03 = PSAM id
        Future<String> tid = caller.submit(() -> userData(sdk));
        // 12 bytes: TL 0006 covers 6C 20 00 02 02 03, and the LRC 49 is 00^06^6C^20^00^02^02^03,
        // the XOR from TL to the data's end.
        assertArrayEquals(TestCard.bytes("0200 0006 6C20 0002 0203 49 40"), readFrame(fromApp));
        // LL is the true TLV length, 18, so reply sets TL to 23.
        toApp.write(reply(0x6C, 0x20, tlv.length, tlv, false));
        assertEquals("TP00000001", tid.get(5, TimeUnit.SECONDS));

        // a reply with a wrong LRC is refused (65)
        tid = caller.submit(() -> userData(sdk));
        readFrame(fromApp);
        // This is the same frame as the good reply except that the low bit of the LRC is flipped.
        toApp.write(reply(0x6C, 0x20, tlv.length, tlv, true));
        assertEquals("error 65", tid.get(5, TimeUnit.SECONDS));

        // a reply whose data length overruns it is refused, and the link still answers after it
        tid = caller.submit(() -> userData(sdk));
        readFrame(fromApp);
        // LL claims 9 data bytes while only 2 follow (TL is 7), so the declared length runs past
        // the frame's end.
        toApp.write(reply(0x6C, 0x20, 9, TestCard.bytes("0203"), false));
        assertEquals("error 65", tid.get(5, TimeUnit.SECONDS));
        // A fresh request after the refused reply must be read and answered normally, which shows
        // the bad frame left nothing behind in the stream.
        tid = caller.submit(() -> userData(sdk));
        readFrame(fromApp);
        toApp.write(reply(0x6C, 0x20, tlv.length, tlv, false));
        assertEquals("TP00000001", tid.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void tlvDecodesTwoByteTagsLongLengthsAndNesting() {
        // 5F has its low five bits set, so that tag takes a second byte. 70 has the constructed
        // bit 0x20, so its value is decoded again. In 9F10 the length 81 says one length byte
        // follows, and 80 is 128.
        Map<String, byte[]> map = new TlvParser().decode(TestCard.bytes(
                "5F3401 01" + "9F02 06 000000001000" + "70 04 5A02 6225" + "9F10 81 80" + "AB".repeat(128)));
        assertArrayEquals(TestCard.bytes("01"), map.get("5F34"));
        assertArrayEquals(TestCard.bytes("000000001000"), map.get("9F02"));
        // The constructed tag keeps its whole value in the map, while its inner 5A is also entered
        // as a key of its own, so nesting adds keys rather than replacing them.
        assertArrayEquals(TestCard.bytes("5A026225"), map.get("70"));
        assertArrayEquals(TestCard.bytes("6225"), map.get("5A"));
        assertEquals(128, map.get("9F10").length);
    }

    private static String userData(TopMposUsdk sdk) {
        // A one-slot array lets the anonymous listener hand its result out of the callback.
        final String[] out = new String[1];
        sdk.getUserData(new GetUserDataListener() {
            @Override
            public void onGetUserDataSucc(HKMposDeviceInfo info) {
                out[0] = info.getTerminalId();
            }

            @Override
            public void onError(int code, String msg) {
                out[0] = "error " + code;
            }
        });
        // out[0] is read as soon as getUserData returns, so the answer is only seen because the
        // listener has already run by then; this is why the call runs on the worker thread while
        // the test thread feeds the reply.
        return out[0];
    }

    /** 02 00 TL TL TYPE CMD STA LL LL data LRC 40, TL = 5 + data, LRC = XOR from TL to the data's end */
    private static byte[] reply(int type, int cmd, int ll, byte[] data, boolean badLrc) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // tl counts TYPE, CMD, STA and the two LL bytes (5 in all) plus the data. LL is written
        // separately so that a test can make it disagree with the data.
        int tl = data.length + 5;
        out.write(0x02);
        out.write(0x00);
        out.write(tl >> 8);
        out.write(tl);
        out.write(type);
        out.write(cmd);
        out.write(0x00);
        out.write(ll >> 8);
        out.write(ll);
        out.write(data, 0, data.length);
        byte[] frame = out.toByteArray();
        int lrc = 0;
        // The loop starts at index 2, so the 02 00 start bytes are left out of the XOR.
        for (int i = 2; i < frame.length; i++) {
            lrc ^= frame[i];
        }
        // Flipping bit 0 gives an LRC that is wrong by construction, while the rest of the frame
        // stays valid.
        out.write(badLrc ? lrc ^ 0x01 : lrc);
        out.write(0x40);
        return out.toByteArray();
    }

    /** one request: 02 00 TL TL, then TL + 2 bytes (the SDK writes unflushed, which wakes no blocked reader: poll) */
    private static byte[] readFrame(DataInputStream in) throws Exception {
        while (in.available() == 0) Thread.sleep(2);
        byte[] head = new byte[4];
        in.readFully(head);
        // Masking with 0xFF keeps a length byte at or above 0x80 from sign-extending, and the +2
        // takes in the LRC and the trailing 40.
        byte[] rest = new byte[((head[2] & 0xFF) << 8 | (head[3] & 0xFF)) + 2];
        in.readFully(rest);
        byte[] frame = new byte[head.length + rest.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(rest, 0, frame, head.length, rest.length);
        return frame;
    }
}
