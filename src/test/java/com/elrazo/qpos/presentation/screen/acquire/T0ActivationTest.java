/*
 * Robolectric tests of T+0 activation, begun by the activation button of a ReceiptActivity for a
 * merchant whose busiStatus is "10B". The activation helper opens the amount screen and keeps its
 * Intent in amountRequest. returnResult later feeds each finished screen's result back to the
 * screen that started it, which is how the card chosen on AddT0CardActivity reaches the amount
 * screen and the final amount reaches ReceiptActivity. The tests check the amount bounds, a card
 * the server rejects, and the swipe screen that follows.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import static com.elrazo.qpos.presentation.screen.acquire.Trading.receipt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.App.click;
import static support.App.next;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard.BankCardRecognition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.App;

/** T+0 activation from the receipt screen (SmitSwaponActivity, AddT0CardActivity, BankCardRecognition). */
@RunWith(RobolectricTestRunner.class)
public class T0ActivationTest {
    @Rule
    public final App app = new App();
    /**
     * Set only by activation; it must be the Intent that opened the current amount screen so
     * returnResult can match it to the receipt's request.
     */
    private Intent amountRequest;

    /** A merchant that applied for T+0 (10B) taps the activation button: the activation amount screen. */
    private SmitSwaponActivity activation(ReceiptActivity receipt) {
        click(receipt, R.id.btn_activation);
        amountRequest = next(receipt);
        SmitSwaponActivity amount = App.open(amountRequest);
        // Marks GPS as enabled on the new screen's LocationManager before any test taps its
        // buttons.
        shadowOf((LocationManager) amount.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return amount;
    }

    /** Android hands the finished screen's result to the screen that asked for it. */
    private static void returnResult(Activity to, Intent request, Activity from) {
        // Delivers from's result code and data to to as the answer to the request that started
        // from, since Robolectric does not route results between screens by itself.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void t0CardAddedThenTheActivationTradeGoesOnWithItsAmount() {
        app.pref("busiStatus", "10B");
        app.pref("terminaltype", "3");
        app.pref("bluetoothaddress", "AA:BB:CC:DD:EE:01");
        ReceiptActivity receipt = receipt(app);
        SmitSwaponActivity amount = activation(receipt);
        // The amount screen starts at "100" and shows the stored card with only its last four
        // digits, 1234.
        assertEquals("100", amount.sum.getText().toString());
        assertEquals("****  ****  ****  1234", amount.textCardNO.getText().toString());

        click(amount, R.id.text_credit_question);
        Intent addRequest = next(amount);
        AddT0CardActivity add = App.open(addRequest);
        assertEquals("张三", add.nameAddbank.getText().toString());
        click(add, R.id.image_scan_cardno);
        BankCardRecognition scan = App.open(next(add));
        // Opening the card scan stores the "settleInfo" marker and toasts an activation failure,
        // so the test closes it and types the number by hand.
        assertEquals("settleInfo", App.stored("bankcardrecognition"));
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
        scan.finish();
        add.banknumAddbank.setText("6222020200005678");
        add.phoneAddbank.setText("13800138000");
        click(add, R.id.addcard_sure);
        // The add screen finishes only after the server accepts the card, asynchronously, hence
        // the wait.
        assertTrue(App.await(add::isFinishing, 3000));
        assertEquals("6222020200005678", App.stored("bankno"));
        returnResult(amount, addRequest, add);
        // Once the result arrives, the amount screen reloads the card, now ending in 5678.
        assertTrue(App.await(() -> amount.textCardNO.getText().toString().endsWith("5678"), 3000));

        amount.sum.setText("150");
        click(amount, R.id.creditcardbutton);
        assertTrue(amount.isFinishing());
        returnResult(receipt, amountRequest, amount);
        Intent next = next(receipt);
        assertEquals(ConfirmSwipeActivity.class.getName(), next.getComponent().getClassName());
        // The activation amount reaches the swipe screen as typed, "150", not padded to two
        // decimals as receipt amounts are.
        assertEquals("150", next.getStringExtra("money"));
        assertEquals("1", next.getStringExtra("tradetype"));
        // Activation trades store "activateT0" and settle flag "0", unlike the receiptT1 and
        // receiptT0 values of ordinary trades.
        assertEquals("activateT0", App.stored("activateCertification"));
        assertEquals("0", App.stored("qsFlagSettle"));
    }

    @Test
    public void activationAmountBelowTheServersOrAbove5000IsRefused() {
        app.pref("busiStatus", "10B");
        SmitSwaponActivity amount = activation(receipt(app));
        amount.sum.setText("99");
        click(amount, R.id.creditcardbutton);
        // 99 is under the 100 minimum, and 5001 is over the 5000 cap; both only toast, and the
        // screen stays open.
        assertEquals("交易金额不能低于100元", ShadowToast.getTextOfLatestToast());
        amount.sum.setText("5001");
        click(amount, R.id.creditcardbutton);
        assertEquals("交易金额不能大于5000元", ShadowToast.getTextOfLatestToast());
        assertFalse(amount.isFinishing());
    }

    @Test
    public void t0CardTheServerRefusesIsNotKept() {
        app.pref("busiStatus", "10B");
        SmitSwaponActivity amount = activation(receipt(app));
        click(amount, R.id.text_credit_question);
        AddT0CardActivity add = App.open(next(amount));
        add.banknumAddbank.setText("62220202");
        add.phoneAddbank.setText("1380013800");
        click(add, R.id.addcard_sure);
        // A 10-digit phone is refused locally before any server call.
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        add.phoneAddbank.setText("13800138000");
        click(add, R.id.addcard_sure);
        // With 11 digits the request goes out, and the server's card rejection arrives
        // asynchronously.
        assertTrue(App.await(() -> "卡号或证件号有误".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(add.isFinishing());
        // The rejected card is not recorded on the merchant, whose t0Card stays empty.
        assertEquals("", app.merchant.t0Card);
    }
}
