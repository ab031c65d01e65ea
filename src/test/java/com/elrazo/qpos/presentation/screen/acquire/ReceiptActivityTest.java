/*
 * Robolectric tests of ReceiptActivity. Each test seeds preferences or merchant fields through the
 * App rule, opens the screen with Trading.receipt, types an amount with Trading.type and taps a
 * settle button. The assertions then read three things: the Intent the screen started (App.next,
 * null when nothing started), the toast or dialog it showed, and the values App.stored reports
 * afterwards. JUnit builds a new test instance per method, so each test gets its own App rule
 * instance.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import static com.elrazo.qpos.presentation.screen.acquire.Trading.receipt;
import static com.elrazo.qpos.presentation.screen.acquire.Trading.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.App.click;
import static support.App.next;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.utils.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.App;

/** goTrading and the receipt screen: typed amount, settle type, server checks, next screen. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptActivityTest {
    @Rule
    public final App app = new App();

    @Test
    public void t1WithoutAReaderOpensTheReaderPickerWithTheTypedAmount() {
        // Seeded only so the last assertion can show that the T1 path removes this key from
        // storage.
        app.pref("businessscopeshopid", "M1");
        ReceiptActivity receipt = receipt(app);
        type(receipt, "12.5");
        // The typed "12.5" is shown to two decimals, and the same formatted text travels in the
        // money extra.
        assertEquals("12.50", ((TextView) receipt.findViewById(R.id.receipt_amounttext)).getText().toString());
        click(receipt, R.id.btn_t1);
        Intent next = next(receipt);
        assertEquals(EquipmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12.50", next.getStringExtra("money"));
        // The tradetype extra is "1" for T1 and T0 alike, so the settle speed is told apart only
        // by the stored values below.
        assertEquals("1", next.getStringExtra("tradetype"));
        // T1 stores "T1trade", "receiptT1" and settle flag "1", while the T0 test stores
        // "T0trade", "receiptT0" and "0".
        assertEquals("T1trade", App.stored("isNoT0"));
        assertEquals("receiptT1", App.stored("activateCertification"));
        assertEquals("1", App.stored("qsFlagSettle"));
        assertNull(App.stored("businessscopeshopid"));
    }

    @Test
    public void t0WithAStoredReaderGoesStraightToItsSwipeScreen() {
        // A stored terminal type with a Bluetooth address lets the screen skip EquipmentActivity,
        // the reader picker the T1 test reaches without them.
        app.pref("terminaltype", "3");
        app.pref("bluetoothaddress", "AA:BB:CC:DD:EE:01");
        ReceiptActivity receipt = receipt(app);
        type(receipt, "20");
        click(receipt, R.id.btn_t0);
        Intent next = next(receipt);
        assertEquals(ConfirmSwipeActivity.class.getName(), next.getComponent().getClassName());
        // A whole "20" is padded to "20.00".
        assertEquals("20.00", next.getStringExtra("money"));
        assertEquals("1", next.getStringExtra("tradetype"));
        assertEquals("T0trade", App.stored("isNoT0"));
        assertEquals("receiptT0", App.stored("activateCertification"));
        assertEquals("0", App.stored("qsFlagSettle"));
    }

    @Test
    public void t00OnAQpos40GoesToItsOwnSwipeScreen() {
        app.pref("settleMode", "4");
        // With terminal type 11 stored, the T00 button goes to Q40ConfirmSwipeActivity instead of
        // ConfirmSwipeActivity.
        app.pref("terminaltype", "11");
        app.pref("bluetoothaddress", "AA:BB:CC:DD:EE:01");
        ReceiptActivity receipt = receipt(app);
        type(receipt, "20");
        click(receipt, R.id.btn_t00);
        assertEquals(Q40ConfirmSwipeActivity.class.getName(), next(receipt).getComponent().getClassName());
    }

    @Test
    public void d1OnAQsMerchantWithoutAReaderSearchesByBluetooth() {
        app.pref("settleMode", "3");
        // With the qsFlag marker and no stored Bluetooth address, D1 opens the Bluetooth search
        // screen rather than EquipmentActivity.
        app.pref("qposorqsFlag", "qsFlag");
        ReceiptActivity receipt = receipt(app);
        type(receipt, "8");
        click(receipt, R.id.btn_d1);
        Intent next = next(receipt);
        assertEquals(ResearchBlueToothActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8.00", next.getStringExtra("money"));
        assertEquals("D1trade", App.stored("isNoT0"));
    }

    @Test
    public void emptyOrTooSmallAmountsAreRefusedBeforeTheServer() {
        ReceiptActivity receipt = receipt(app);
        // No amount typed at all gives the "enter a valid amount" toast.
        click(receipt, R.id.btn_t1);
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        type(receipt, "5");
        click(receipt, R.id.btn_t0);
        // 5 is under the 10 minimum, so the screen toasts locally and starts nothing.
        assertEquals("交易金额不能低于10元", ShadowToast.getTextOfLatestToast());
        assertNull(next(receipt));
    }

    @Test
    public void t0BelowAFlashMerchantsMinimumOpensNoBusinessScope() {
        // For merchant type "00000" with these settle preferences, the refusal comes from an
        // asynchronous path, hence the wait of up to 3000 ms for the toast.
        app.merchant.type = "00000";
        app.backend.scope("S1", "范围1");
        app.pref("settleMode", "5");
        app.pref("isFlashNetIn", "0");
        ReceiptActivity receipt = receipt(app);
        type(receipt, "5");
        click(receipt, R.id.btn_t0);
        assertTrue(App.await(() -> "交易金额不能低于10元".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(next(receipt));
    }

    @Test
    public void depositAnswer68GoesOnOnlyForTheDepositAmount() {
        // With a deposit of 99.00 due, any other amount is stopped by a dialog naming the deposit.
        app.merchant.depositAmt = "99.00";
        ReceiptActivity receipt = receipt(app);
        type(receipt, "50");
        click(receipt, R.id.btn_t1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先收款99.00元缴纳机具押金", shadowOf(dialog).getMessage().toString());
        assertNull(next(receipt));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets pending main-thread work run so the amount field shows the deposit the positive
        // button put there.
        App.idle();
        assertEquals("99.00", ((TextView) receipt.findViewById(R.id.receipt_amounttext)).getText().toString());
        click(receipt, R.id.btn_t1);
        Intent next = next(receipt);
        assertEquals("99.00", next.getStringExtra("money"));
        // the deposit trade settles T0 (isDepositTrade "0")
        assertEquals("0", App.stored("qsFlagSettle"));
        // back on the receipt before the deposit is paid, another amount is stopped again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(receipt);
        type(receipt, "50");
        click(receipt, R.id.btn_t1);
        assertNull(next(receipt));
    }

    @Test
    public void insuranceOfferedIsOpenedOnlyWithTheAgreementTicked() {
        app.merchant.insuranceOffered = true;
        ReceiptActivity receipt = receipt(app);
        type(receipt, "20");
        click(receipt, R.id.btn_t0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_open).performClick();
        // Tapping open while the agreement box is unticked only toasts and leaves the dialog up.
        assertEquals("请阅读并勾选开通协议", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_protocol)).setChecked(true);
        dialog.findViewById(R.id.btn_open).performClick();
        Intent next = next(receipt);
        assertEquals(EquipmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OPEN", app.merchant.insuranceStatus);
        // The counter key joins "flutter.", the stored merchantNo and "showDialogTimes"; for
        // merchantNo M9 it reads flutter.M9showDialogTimes.
        assertEquals(1, App.store().getInt("flutter." + app.prefs.get("merchantNo") + "showDialogTimes", 0));
    }

    @Test
    public void merchantTypes00001And00002TradeWithoutABusinessScope() {
        app.merchant.type = "00002";
        app.pref("businesstype", "S1");
        ReceiptActivity receipt = receipt(app);
        type(receipt, "12");
        click(receipt, R.id.btn_t1);
        assertEquals(EquipmentActivity.class.getName(), next(receipt).getComponent().getClassName());
        // Type "00002" records "10C" as the last AppConfig value and blanks the stored business
        // type.
        assertEquals("10C", AppConfig.lastValue);
        assertEquals("", App.stored("businesstype"));
        app.merchant.type = "00001";
        // The same screen is reused without retyping, so only the merchant type changes between
        // the two taps.
        click(receipt, R.id.btn_t1);
        assertEquals(EquipmentActivity.class.getName(), next(receipt).getComponent().getClassName());
        assertEquals("10B", AppConfig.lastValue);
    }
}
