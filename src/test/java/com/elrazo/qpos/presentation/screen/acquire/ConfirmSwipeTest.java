package com.elrazo.qpos.presentation.screen.acquire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.bluetooth.RfcComm;
import com.bluetooth.TestCard;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.presentation.utils.AppConfig;
import com.talnolor.MisConstants;
import com.talnolor.MisDataCenter;
import com.talnolor.MisInterface;
import com.talnolor.MisTLV;
import com.zaldalia.p27.lib.inter.DCSwiper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import support.App;

/**
 * ConfirmSwipeActivity with each reader family on its stand-in: from the hand-over that
 * ReceiptActivity makes (amount and trade type; the reader picked and found in the prefs) to the
 * screen it opens next with the trade of the test card; and goCancelTrading on the channel, for
 * a reader type this screen has no reader for (the revoke itself runs in TradeCompletionTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmSwipeTest {
    @Rule
    public final App app = new App();

    @Before
    public void setUp() throws Exception {
        // as in a new process, the QPOS 3.5 controller comes with this test's Bluetooth adapter
        Field dcSwiper = DCSwiper.class.getDeclaredField("instance");
        dcSwiper.setAccessible(true);
        dcSwiper.set(null, null);
        app.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.pref("bluetoothaddress", "00:11:22:33:AA:BB");
        app.pref("isNoT0", "T1trade");
        app.pref("activateCertification", "receiptT1");
        app.pref("douExAmt", "300");
    }

    @After
    public void tearDown() {
        TestCard.chip = false;
        TestCard.contactless = false;
    }

    /** Opens the screen for a consume of the amount on the reader type picked; the screen it opens next, or null. */
    private Intent swipe(String type, String model, String money) {
        app.pref("terminaltype", type);
        app.pref("terminaltypenum", model);
        AppConfig.paramMap = null;
        ConfirmSwipeActivity screen = App.open(new Intent(app.main, ConfirmSwipeActivity.class)
                .putExtra("money", money).putExtra("tradetype", "1"));
        Intent[] next = new Intent[1];
        assertTrue(App.await(() -> {
            boolean finished = screen.isFinishing();
            return (next[0] = App.nextStarted(screen)) != null || finished;
        }, 8000));
        return next[0];
    }

    /** The trade went to the signature screen with the test card, its PIN and the reader's terminal number, and left no thread running. */
    private static void assertSigned(Intent next, String terminalNo) {
        assertEquals(SignNameAndConfirmActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> trade = AppConfig.paramMap;
        assertTrue(trade.get("cardTrack"), trade.get("cardTrack").contains(TestCard.pan()));
        assertEquals(TestCard.hex(TestCard.pinBlock()), trade.get("cardPwd"));
        assertEquals(terminalNo, trade.get("terminalNo"));
        assertEquals("000000010000", trade.get("tradeAmount"));
        assertEquals("10A", trade.get("inMode"));
        // the thread that asked whether the trade is a deposit has ended
        assertTrue(App.await(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .noneMatch(s -> s.contains("Looper.loop") && s.contains("ConfirmSwipeActivity")), 2000));
    }

    @Test
    public void d180ReadsTheCardWithTheWorkingKeysAndTheAmountWhereTheReaderTakesThem() throws Exception {
        D180 reader = null;
        app.pref("terminaltype", "1");
        app.pref("terminaltypenum", "10D");
        for (boolean chip : new boolean[]{true, false}) {
            // goTrading, the amount typed on the receipt, the card read (each trade on a new link), the signature, the result
            if (reader != null) reader.interrupt();
            reader = new D180();
            TestCard.chip = chip;
            App.Reply reply = new App.Reply();
            app.deliver("goTrading", null, reply);
            ReceiptActivity receipt = App.openNext(app.main);
            Trading.type(receipt, "100");
            App.click(receipt, R.id.btn_t1);
            Intent signature = App.next(App.openNext(receipt), 8000);
            assertSigned(signature, "D180SN0001");
            SignNameAndConfirmActivity sign = App.open(signature);
            Trading.sign(sign);
            Activity result = App.open(App.next(sign, 8000));
            assertTrue(App.await(() -> reply.done, 5000));
            assertEquals("true", reply.value);
            assertEquals("交易成功", App.text(result, R.id.text_trade_success));
            Map<String, String> trade = app.backend.trades().get(app.backend.trades().size() - 1);
            assertEquals("100.00", trade.get("amount"));
            assertEquals(TestCard.pan(), trade.get("cardNo"));
            assertEquals(chip ? "2" : "1", App.stored("paymentMode"));
        }
        reader.interrupt();
        byte[] keys = tlv(reader.got.get("0083130"), MisConstants.TagConstants.DOWNLOAD_WORKINGKEY);
        byte[] consume = reader.got.get("0121110");
        assertArrayEquals(TestCard.bytes("000000010000"), tlv(consume, MisConstants.TagConstants.CONSUME_TAG));
        assertArrayEquals("123456789012345".getBytes(), tlv(consume, MisConstants.TagConstants.MERCHANTS_NO));
        assertArrayEquals("1234".getBytes(), tlv(consume, MisConstants.TagConstants.TRADE_NO));
        assertArrayEquals(Arrays.copyOfRange(keys, keys.length - 16, keys.length),
                tlv(consume, MisConstants.TagConstants.SDK_MACVALUE));
    }

    @Test
    public void d180RefusingTheCardShowsItsMessageAndSendsNoTrade() throws Exception {
        D180 reader = new D180();
        reader.refusal = "用户取消交易";
        assertNull(swipe("1", "10D", "100.00"));
        reader.interrupt();
        assertTrue(App.await(() -> "用户取消交易".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertNull(AppConfig.paramMap);
    }

    @Test
    public void qpos37ReadsTheCardThroughPosManage() {
        assertSigned(swipe("9", "10I", "100.00"), "30000000000000000001");
    }

    @Test
    public void qpos321ReadsTheCardThroughHkmposManager() {
        assertSigned(swipe("4", "10E", "100.00"), "HK3600000001");
    }

    @Test
    public void qpos36AsksAPinForATappedCardAboveTheNoPinLimitOnly() {
        TestCard.chip = true;
        TestCard.contactless = true;
        Intent next = swipe("6", "10H", "500.00");
        assertEquals(SignNameAndConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestCard.hex(TestCard.pinBlock()), AppConfig.paramMap.get("cardPwd"));
        next = swipe("6", "10H", "200.00");
        assertEquals(NewTradeStatusNewProActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FFFFFFFFFFFFFFFFFFFFFFFF", AppConfig.paramMap.get("cardPwd"));
        assertEquals("0", AppConfig.paramMap.get("isSmallConsumeFree"));
    }

    @Test
    public void qpos35ReadsAChipCardThroughDcSwiper() {
        TestCard.chip = true;
        assertSigned(swipe("5", "10F", "100.00"), "DC3500000005");
        assertTrue(AppConfig.paramMap.get("IcCardField55").contains("9F0206000000010000"));
    }

    @Test
    public void qpos38ReadsAChipCardThroughTheJhlManager() {
        TestCard.chip = true;
        assertSigned(swipe("8", "10J", "100.00"), "JHL380000008");
        assertEquals("2", AppConfig.paramMap.get("paymentMode"));
    }

    @Test
    public void qpos39ReadsATappedCardThroughTheMfController() {
        TestCard.chip = true;
        TestCard.contactless = true;
        app.pref("douExAmt", "50");
        assertSigned(swipe("10", "10K", "100.00"), "MF3900000010");
        assertEquals("0", App.stored("paymentMode"));
    }

    @Test
    public void aReaderTypeThisScreenHasNoReaderForGoesToTheBluetoothSearch() {
        // QS (7) has its own screen, which the search opens once the reader is picked
        app.pref("terminaltype", "7");
        app.deliver("goCancelTrading", entry(), new App.Reply());
        Intent next = App.next(App.openNext(app.main), 5000);
        assertEquals(ResearchBlueToothActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("tradetype"));
        assertEquals("P0001", ((EntryBean) next.getSerializableExtra("entryBean")).getPayOrderNo());
    }

    /** The trade the Dart side hands goCancelTrading: an entry of the trade list. */
    private static Map<String, Object> entry() {
        Map<String, Object> entry = new HashMap<>();
        entry.put("payOrderNo", "P0001");
        entry.put("merchantOrderNo", "M0001");
        entry.put("tradeAmount", "100.00");
        return entry;
    }

    /** The value of a tag in a MIS frame's content. */
    private static byte[] tlv(byte[] content, byte[] tag) {
        MisTLV item = MisTLV.getTLVFromList(tag, MisTLV.decoderTLV(content));
        return item == null ? null : item.getmData();
    }

    /**
     * The D180 at the far end of the RFCOMM socket that MisDataCenter opens: answers each MIS frame
     * it is sent, reads the test card on a consume (or refuses it), and keeps each request's content
     * by its transaction code.
     */
    private static class D180 extends Thread {
        final Map<String, byte[]> got = new ConcurrentHashMap<>();
        volatile String refusal;

        D180() {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            MisDataCenter.closeBt();
            // a new link gets a new socket (Robolectric hands out one until it is reset)
            ShadowBluetoothDevice.reset();
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                Field rfc = MisDataCenter.class.getDeclaredField("m_rfcComm");
                rfc.setAccessible(true);
                Field sock = RfcComm.class.getDeclaredField("socket");
                sock.setAccessible(true);
                BluetoothSocket socket;
                while ((socket = (BluetoothSocket) sock.get(rfc.get(null))) == null) Thread.sleep(5);
                InputStream fromApp = shadowOf(socket).getOutputStreamSink();
                OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
                while (!isInterrupted()) {
                    MisInterface request = new MisInterface(read(fromApp));
                    if (request.getPATH() == 0x01) {
                        toApp.write(new MisInterface((byte) 0x81, null, request).getEncoder());
                        toApp.flush();
                        continue;
                    }
                    String code = new String(tlv(request.getCONT(), MisConstants.TagConstants.SALE_TAG));
                    got.put(code, request.getCONT());
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    if (code.equals("0200040")) {
                        TestCard.tlv(answer, "FF75", "D180SN0001".getBytes("GBK"));
                    } else if (code.equals("0121110") && refusal != null) {
                        request.setRSPCODE("01".getBytes());
                        TestCard.tlv(answer, "FF80", refusal.getBytes("GBK"));
                    } else if (code.equals("0121110")) {
                        byte[] card = TestCard.bytes(TestCard.track2());
                        byte[] pin = TestCard.pinBlock();
                        byte[] random = {1, 2, 3, 4};
                        byte[] key = tlv(request.getCONT(), MisConstants.TagConstants.SDK_MACVALUE);
                        long amount = Long.parseLong(TestCard.hex(tlv(request.getCONT(), MisConstants.TagConstants.CONSUME_TAG)));
                        byte[] ic = TestCard.chip ? TestCard.field55(amount) : new byte[0];
                        byte[][] values = {card, pin, random, random, TestCard.mac(key, card, pin, random), card, ic};
                        String[] tags = {"FF90", "FF91", "FF92", "FF93", "FF94", "FF89", "FF88"};
                        for (int i = 0; i < tags.length; i++) TestCard.tlv(answer, tags[i], values[i]);
                    }
                    toApp.write(new MisInterface((byte) 0x82, answer.toByteArray(), request).getEncoder());
                    toApp.flush();
                }
            } catch (Exception e) {
                // interrupted at the end of the test
            }
        }

        /** One frame: STX, two length bytes, that many bytes, ETX and LRC. */
        private static byte[] read(InputStream in) throws Exception {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int length = Integer.MAX_VALUE;
            while (frame.size() < length) {
                while (in.available() == 0) Thread.sleep(5);
                frame.write(in.read());
                if (frame.size() == 3) {
                    byte[] head = frame.toByteArray();
                    length = ((head[1] & 0xFF) << 8 | (head[2] & 0xFF)) + 5;
                }
            }
            return frame.toByteArray();
        }
    }
}
