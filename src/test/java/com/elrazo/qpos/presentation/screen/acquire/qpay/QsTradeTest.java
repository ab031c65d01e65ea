/*
 * Runs QS-reader card trades end to end under Robolectric. Each test opens TianYuSwingActivity
 * with an amount and trade type, waits in swipe until the card read makes confirm clickable, then
 * types a PIN in pay on the CashInConfirmActivity that follows. It then checks which screen starts
 * next and what ended up in AppConfig.paramMap, ApiUrls and the stored preferences. setUp resets
 * the static TestCard flags and AppConfig.paramMap before every test, because static fields would
 * otherwise carry one test's card kind or trade into the next. open decrypts the PIN key and PIN
 * block the trade carries, so the PIN is checked through real 3DES rather than by comparing stored
 * strings.
 */
package com.elrazo.qpos.presentation.screen.acquire.qpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.bluetooth.TestCard;
import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.data.response.MmerchantQpos;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.acquire.SignNameAndConfirmActivity;
import com.elrazo.qpos.presentation.screen.creditcardpayment.PaymentresultActivity;
import com.elrazo.qpos.presentation.screen.creditcardpayment.main.CreditCardPayments;
import com.elrazo.qpos.presentation.utils.AppConfig;

import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.App;

/**
 * The QS reader (type 7). TianYuSwingActivity, opened as ResearchBlueToothActivity opens it,
 * reads the test card through the HKMPOSManager stand-in, checks the deposit and downloads the PIN
 * key; CashInConfirmActivity takes the PIN and sends the trade on to the signature screen, or a
 * card repayment (type 11) to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class QsTradeTest {
    /**
     * The repayment target card, registered with the backend only halfway through the repayment
     * test, so the first attempt is refused and the second is accepted.
     */
    private static final String CCB = "4367420012345678";

    @Rule
    public final App app = new App();

    @Before
    public void setUp() {
        TestCard.chip = false;
        TestCard.contactless = false;
        AppConfig.paramMap = null;
        app.start();
        // Bluetooth is switched on in the shadow adapter, so the screens opened by each test see
        // an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // what ResearchBlueToothActivity has stored when it opens the QS screen
        app.pref("terminaltype", "7");
        app.pref("qposorqsFlag", "qsFlag");
        app.pref("bluetoothaddress", "00:11:22:33:AA:BB");
    }

    /**
     * Builds the intent the QS screen is opened with: money is the amount as shown, with two
     * decimals, and tradetype is "1" in the sale tests, "2" in the cancel test, or whatever
     * CreditCardPayments put in its intent for a repayment.
     */
    private Intent qs(String money, String tradeType) {
        return new Intent(app.main, TianYuSwingActivity.class).putExtra("money", money).putExtra("tradetype", tradeType);
    }

    /** Opens the QS screen, waits for the card read and taps confirm. */
    private static TianYuSwingActivity swipe(Intent intent) {
        TianYuSwingActivity swing = App.open(intent);
        Button confirm = swing.findViewById(R.id.btn_comfirm);
        // Confirm becomes clickable only once the card read has finished; the 5000 ms bound makes
        // the test fail instead of waiting forever if it never does.
        assertTrue(App.await(confirm::isClickable, 5000));
        confirm.performClick();
        return swing;
    }

    /** Types the PIN on the confirm screen and taps confirm. */
    private static void pay(CashInConfirmActivity screen, String pin) {
        ((EditText) screen.findViewById(R.id.cash_bank_pwd_edit)).setText(pin);
        screen.findViewById(R.id.cashin_confirm_btn).performClick();
    }

    /** 3DES (K1K2K1) decryption, as the server opens the PIN key and then the PIN block. */
    private static byte[] open(byte[] key, byte[] data) throws Exception {
        // Widens a 16-byte double-length key K1K2 to 24 bytes K1K2K1: copyOf leaves bytes 16–23 as
        // zeros and the arraycopy fills them with K1 (bytes 0–7), while a 24-byte key passes
        // through unchanged. With ECB and NoPadding the data must be a whole number of 8-byte
        // blocks.
        byte[] fullKey = Arrays.copyOf(key, 24);
        if (key.length == 16) System.arraycopy(key, 0, fullKey, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fullKey, "DESede"));
        return cipher.doFinal(data);
    }

    @Test
    public void qsTradeRunsToTheSignatureScreen() throws Exception {
        // what ReceiptActivity and BusinessScopeActivity store for a D1 trade
        app.pref("isNoT0", "D1trade");
        app.pref("activateCertification", "receiptD1");
        app.pref("businesstype", "5812");
        // These D1 preferences choose the receipt path, and the scope code 5812 set here must come
        // back in the trade as appServiceScopeCode.
        CashInConfirmActivity confirm = App.openNext(swipe(qs("123.45", "1")));
        pay(confirm, TestCard.pin());
        Intent next = App.next(confirm);
        assertEquals(SignNameAndConfirmActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> trade = AppConfig.paramMap;
        assertEquals("123.45", ApiUrls.tradeAmount);
        // tradeAmount is the amount in cents, zero-padded to 12 digits: 123.45 becomes 12345 and
        // is sent as 000000012345.
        assertEquals("000000012345", trade.get("tradeAmount"));
        assertEquals("HK3600000001", trade.get("terminalNo"));
        assertEquals("5812", trade.get("appServiceScopeCode"));
        assertEquals(ApiUrls.consumeUrl, ApiUrls.lastRequestTag);
        // the reader's random for this read, in the trade and in its order number
        String random = trade.get("Dps3");
        // The random must be exactly three digits and must equal the value stored under QSradom,
        // which ties the trade to this particular read.
        assertTrue(random, random.matches("\\d{3}"));
        assertEquals(random, App.stored("QSradom"));
        assertEquals("1", ApiUrls.lastPhone);
        assertEquals("1", App.stored("tradetypeisflag"));
        // the PIN block opens under the PIN key the server sent
        byte[] pinKey = open(ApiUrls.getSecretKey().getBytes("UTF-8"), TestCard.bytes(App.stored("Qpayzpinkey")));
        assertArrayEquals(TestCard.pinBlock(), open(pinKey, TestCard.bytes(trade.get("cardPwd"))));
    }

    @Test
    public void cardRepaymentIsRefusedForACardNotTheMerchantsThenSentAgainToItsResult() {
        // A chip read this time, so the repayment runs through the chip path of the reader.
        TestCard.chip = true;
        MmerchantQpos card = new MmerchantQpos();
        card.setBankAccount(CCB);
        card.setBankName("建设银行");
        CreditCardPayments payments = App.open(new Intent(app.main, CreditCardPayments.class)
                .putExtra("bank", card).putExtra("fee", "2.00"));
        ((EditText) payments.findViewById(R.id.repayment_Amount)).setText("100");
        payments.findViewById(R.id.creditCard_payment).performClick();
        // nextStarted returns the intent CreditCardPayments fired; its money and tradetype extras
        // are passed unchanged to the QS screen, just as the search screen would pass them on.
        Intent search = App.nextStarted(payments);
        assertEquals(ResearchBlueToothActivity.class.getName(), search.getComponent().getClassName());

        CashInConfirmActivity confirm = App.openNext(swipe(qs(search.getStringExtra("money"), search.getStringExtra("tradetype"))));
        pay(confirm, TestCard.pin());
        // the card to repay is not one of the merchant's yet
        assertTrue(App.toasted("还款信用卡不存在"));
        // The refused repayment starts no screen. The card is then registered with the backend for
        // this merchant, and the same PIN entered on the same confirm screen succeeds.
        assertNull(App.nextStarted(confirm));
        app.backend.creditCard(app.prefs.get("merchantNo"), CCB);
        pay(confirm, TestCard.pin());
        PaymentresultActivity result = App.openNext(confirm);
        assertEquals("还款成功", App.text(result, R.id.mTv_result_paymentresult));
        // The result screen shows the typed 100 with a currency sign and two decimals.
        assertEquals("￥100.00", App.text(result, R.id.mTv_count_paymentresult));
    }

    @Test
    public void emptyPinIsRefusedAndConfirmStillWorks() {
        app.pref("activateCertification", "receiptT1");
        CashInConfirmActivity confirm = App.openNext(swipe(qs("100.00", "1")));
        pay(confirm, "");
        // App.idle runs the pending main-loop work, so the toast has been posted before its text
        // is read.
        App.idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(App.nextStarted(confirm));
        // The refusal must leave the screen usable: the same screen then takes the correct PIN and
        // moves on to the signature screen.
        pay(confirm, TestCard.pin());
        assertEquals(SignNameAndConfirmActivity.class.getName(), App.next(confirm).getComponent().getClassName());
    }

    @Test
    public void owedDepositStopsOtherAmountsAndSettlesTheDepositT0() {
        app.pref("activateCertification", "receiptT1");
        // With qsFlagSettle set and a deposit of 99.00 owed, any other amount is turned away after
        // the card read.
        app.pref("qsFlagSettle", "1");
        app.merchant.depositAmt = "99.00";
        TianYuSwingActivity other = swipe(qs("100.00", "1"));
        // The screen finishes itself and shows a toast naming the owed amount; waiting up to 3 s
        // on isFinishing gives the read time to complete.
        assertTrue(App.await(other::isFinishing, 3000));
        assertEquals("请先刷卡99.00元缴纳机具押金", ShadowToast.getTextOfLatestToast());
        assertNull(App.nextStarted(other));

        // Swiping exactly the owed 99.00 goes through, and the trade is flagged isT0Settle with
        // the amount sent as 000000009900.
        CashInConfirmActivity confirm = App.openNext(swipe(qs("99.00", "1")));
        pay(confirm, TestCard.pin());
        assertEquals(SignNameAndConfirmActivity.class.getName(), App.next(confirm).getComponent().getClassName());
        assertEquals("true", AppConfig.paramMap.get("isT0Settle"));
        assertEquals("000000009900", AppConfig.paramMap.get("tradeAmount"));
    }

    @Test
    public void cancelTradesTheOriginalEntry() {
        EntryBean entry = new EntryBean();
        entry.setTradeAmount("88.00");
        entry.setPayOrderNo("P20240101001");
        entry.setMerchantOrderNo("M20240101001");
        // Trade type 2 with the original entry attached. The 1.00 in the intent is not used:
        // tradeAmount is taken from the entry's 88.00, giving 000000008800.
        CashInConfirmActivity confirm = App.openNext(swipe(qs("1.00", "2").putExtra("entryBean", entry)));
        pay(confirm, TestCard.pin());
        assertEquals(SignNameAndConfirmActivity.class.getName(), App.next(confirm).getComponent().getClassName());
        Map<String, String> trade = AppConfig.paramMap;
        assertEquals("000000008800", trade.get("tradeAmount"));
        // The entry's pay order number is sent as oriMerchantOrderNo and its merchant order number
        // as appMerchantOrderNo. The request goes to the cancel URL, and "revocation" is stored as
        // the trade kind.
        assertEquals("P20240101001", trade.get("oriMerchantOrderNo"));
        assertEquals("M20240101001", trade.get("appMerchantOrderNo"));
        assertEquals(ApiUrls.cancelTradeUrl, ApiUrls.lastRequestTag);
        assertEquals("revocation", App.stored("tradingorrevocation"));
    }
}
