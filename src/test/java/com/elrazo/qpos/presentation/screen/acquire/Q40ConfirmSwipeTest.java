/*
 * Runs Q40ConfirmSwipeActivity against FakeTopwiseReader at ADDRESS, with the prefs
 * ReceiptActivity leaves for a T+1 trade. Each test opens the screen for 123.45 and waits up to
 * ten seconds for the next screen. The tests check the magnetic trade's track, PIN and MAC fields,
 * the chip trade's field 55 layout, the toast for a reader error, and the return to the search
 * when the link is refused. FakeTopwiseReader.hangUp runs both before and after each test, around
 * the one reader started in setUp.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.android.topwise.haikemposusdk.FakeTopwiseReader;
import com.android.topwise.haikemposusdk.connection.ErrorMessages;
import com.bluetooth.TestCard;
import com.elrazo.qpos.presentation.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.App;

/** A Qpos 4.0 trade from ReceiptActivity's hand-over, over the topwise SDK to the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class Q40ConfirmSwipeTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:40";
    @Rule
    public final App app = new App();
    private FakeTopwiseReader reader;

    @Before
    public void setUp() throws Exception {
        // Called before the new reader is made, so the test does not start with a reader left over
        // from an earlier test.
        FakeTopwiseReader.hangUp();
        // Granted before the screen opens, so its Bluetooth calls do not stop at the permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        app.start();
        // what ReceiptActivity stores for a T+1 trade on a Qpos 4.0 it found before
        app.pref("terminaltype", "11");
        app.pref("bluetoothaddress", ADDRESS);
        app.pref("isNoT0", "T1trade");
        app.pref("activateCertification", "receiptT1");
        app.pref("douExAmt", "");
        // This reader holds the randoms it handed out and each request by its command, and the
        // assertions read both.
        reader = new FakeTopwiseReader(ADDRESS);
        reader.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        FakeTopwiseReader.hangUp();
        TestCard.chip = false;
    }

    /** ReceiptActivity.startTrade's Intent for a trade of 123.45 yuan. */
    private Q40ConfirmSwipeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Q40ConfirmSwipeActivity.class);
        intent.putExtra("tradetype", "1");
        // 123.45 yuan becomes 12345 fen, zero-padded to the 12 digits "000000012345" that
        // tradeAmount is expected to hold.
        intent.putExtra("money", "123.45");
        return App.open(intent);
    }

    private static Intent next(Activity from) {
        Intent next = App.next(from, 10000);
        // The message tells a missing screen apart from a wrong one.
        assertNotNull("no screen after the reader", next);
        return next;
    }

    private String random(int i) {
        // reader.randoms holds 4-byte values back to back; random(i) is bytes 4i to 4i+4 as hex.
        // For example, random(2) is bytes 8 to 11. Index 0 goes with the track, 1 with the MAC and
        // 2 with the PIN.
        return TestCard.hex(Arrays.copyOfRange(reader.randoms, 4 * i, 4 * i + 4));
    }

    @Test
    public void stripeCardTradeGoesToSignature() {
        Q40ConfirmSwipeActivity q40 = open();
        assertEquals(SignNameAndConfirmActivity.class.getName(), next(q40).getComponent().getClassName());
        Map<String, String> trade = AppConfig.paramMap;
        assertEquals(FakeTopwiseReader.TERMINAL_ID, trade.get("terminalNo"));
        assertEquals("1", trade.get("paymentMode"));
        assertEquals("000000012345", trade.get("tradeAmount"));
        // track 2 of the card read, '=' as D, FF to 80 bytes, then the reader's track random
        String track = TestCard.MAG_TRACK2.replace('=', 'D');
        // Sixty-three FF pairs sit between the track and random(0).
        assertTrue(trade.get("cardTrack"), trade.get("cardTrack").matches("54" + track + "(FF){63}" + random(0)));
        assertEquals(TestCard.hex(TestCard.pinBlock()) + random(2), trade.get("cardPwd"));
        // MAC over the order number, track, PIN block, session (03) and SP (02), first 4 bytes kept
        ByteArrayOutputStream input = new ByteArrayOutputStream();
        // The order number is taken as its raw text bytes, and the other four parts are
        // hex-decoded.
        for (byte[] part : new byte[][]{trade.get("appMerchantOrderNo").getBytes(), TestCard.bytes(trade.get("cardTrack")),
                TestCard.bytes(trade.get("cardPwd")), TestCard.bytes(FakeTopwiseReader.PSAM_ID), TestCard.bytes(FakeTopwiseReader.TERMINAL_ID)}) {
            input.write(part, 0, part.length);
        }
        // The first 3 bytes of the 620E request come before the MAC input, so the comparison skips
        // them.
        byte[] macRequest = reader.got.get("620E");
        assertEquals(TestCard.hex(input.toByteArray()), TestCard.hex(Arrays.copyOfRange(macRequest, 3, macRequest.length)));
        // The expected value is TestCard.mac over the same input with the bytes the reader
        // received under E114, followed by random(1).
        assertEquals(TestCard.hex(TestCard.mac(reader.got.get("E114"), input.toByteArray())) + random(1), trade.get("mac"));
    }

    @Test
    public void chipCardTradeCarriesField55() {
        TestCard.chip = true;
        Q40ConfirmSwipeActivity q40 = open();
        assertEquals(SignNameAndConfirmActivity.class.getName(), next(q40).getComponent().getClassName());
        Map<String, String> trade = AppConfig.paramMap;
        assertEquals("2", trade.get("paymentMode"));
        assertTrue(trade.get("cardTrack"), trade.get("cardTrack").startsWith("54" + TestCard.CHIP_TRACK2 + "F"));
        // field 55 after the card's own tags: BCD length, the TLVs, FF to whole 8-byte blocks
        String ic = trade.get("IcCardField55");
        // The BCD length is read as decimal, so hex "0150" means 150 bytes.
        int length = Integer.parseInt(ic.substring(0, 4));
        assertTrue(ic, ic.substring(4).startsWith("9F2608"));
        // For example, length 150: (150 + 2 + 7) / 8 = 19 blocks, and 19 × 16 = 304 hex
        // characters.
        assertEquals(ic, ((length + 2 + 7) / 8) * 16, ic.length());
        // the amount the trade data carried, as the card put it in 9F02
        assertTrue(ic, ic.contains("9F0206000000012345"));
    }

    @Test
    public void readerErrorEndsTheTradeWithItsMessage() {
        // The toast is expected to be ErrorMessages.describeError of the last byte given here,
        // 0xC4.
        reader.failing(0xB1, 0x01, 0xC4);
        Q40ConfirmSwipeActivity q40 = open();
        assertTrue(App.await(q40::isFinishing, 10000));
        assertEquals(ErrorMessages.describeError((byte) 0xC4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLinkGoesBackToTheSearch() throws IOException {
        // the reader refuses the link: its socket fails to connect
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
        // The socket to ADDRESS is created and closed before the screen opens, so the screen's own
        // connect fails.
        Q40ConfirmSwipeActivity q40 = open();
        Intent next = next(q40);
        assertEquals(ResearchBlueToothActivity.class.getName(), next.getComponent().getClassName());
        // The amount goes back with the search, so the trade can resume once a reader is found.
        assertEquals("123.45", next.getStringExtra("money"));
    }
}
