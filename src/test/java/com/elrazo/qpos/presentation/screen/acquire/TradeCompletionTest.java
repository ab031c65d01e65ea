/*
 * Robolectric tests that take a card read on ConfirmSwipeActivity through to its end: the
 * installment dialogs, the signature, SMS or holder-detail certification, and the result screen,
 * checked against the rows the App rule's backend records. read opens the reader screen the way
 * ReceiptActivity would. started drains the queue of started screens until one of the wanted type
 * turns up, open opens that screen, and dialog and pick find and operate shown dialogs. goTrading
 * and goCancelTrading are delivered through app.deliver, and their App.Reply is checked once the
 * trade finishes. Several tests chain trades on one App, so preferences and merchant fields set
 * earlier in a test carry into its later reads.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bluetooth.TestCard;
import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.acquire.widget.InstallmentSelectDialog;
import com.elrazo.qpos.presentation.screen.acquire.widget.PayStyleDialog;
import com.elrazo.qpos.presentation.screen.base.WebViewActivity;
import com.elrazo.qpos.presentation.screen.thirdpartyscan.idcard.ProvinceCertificateIdentification;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddCardActivity;
import com.elrazo.qpos.presentation.utils.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.PaymentBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.App;

/**
 * A card read by a reader screen (ConfirmSwipeActivity with the Qpos 3.0 reader, type 2,
 * reading the magnetic test card) goes through the installment dialogs, the signature, the
 * large-amount check with SMS or security certification, and the result screen, on the stand-in
 * backend; and goCancelTrading's revoke.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeCompletionTest {
    /**
     * The number the magnetic test card reports; recorded trades and verified cards are compared
     * against it.
     */
    private static final String PAN = TestCard.MAG_PAN;

    @Rule
    public final App app = new App();

    /** The reader screen as ReceiptActivity (T1) and the other screens open it, reading the card. */
    private void read(String tradeType, String money) {
        // Terminal type 2 with a Bluetooth address is the reader this class reads with.
        app.pref("terminaltype", "2");
        app.pref("bluetoothaddress", "00:11:22:33:44:55");
        // The T1 markers are written only when none are stored, so a test that stored activateT0
        // first (as the T+0 step does) keeps it.
        if (App.stored("activateCertification") == null) {
            app.pref("isNoT0", "T1trade");
            app.pref("activateCertification", "receiptT1");
        }
        // Opened directly with the same two extras ReceiptActivity passes, skipping the receipt
        // screen.
        App.open(new Intent(RuntimeEnvironment.getApplication(), ConfirmSwipeActivity.class)
                .putExtra("tradetype", tradeType).putExtra("money", money));
    }

    /** The next screen of this type the app starts (other screens started meanwhile are passed over), or null. */
    private static Intent started(Class<? extends Activity> type, long millis) {
        // A one-element array lets the lambda hand the found Intent back out.
        Intent[] found = new Intent[1];
        App.await(() -> {
            // Every non-matching Intent taken from the queue is gone for good, so a later call
            // cannot find a screen passed over here; the loop stops at the first match or an empty
            // queue.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Waits up to 8000 ms and fails with the screen's simple name rather than returning null.
        Intent intent = started(type, 8000);
        if (intent == null) throw new AssertionError("no " + type.getSimpleName() + " started");
        return App.open(intent);
    }

    /** The signature screen the reader screen opens, signed with a stroke and confirmed. */
    private static void sign() {
        Trading.sign(open(SignNameAndConfirmActivity.class));
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        Dialog[] found = new Dialog[1];
        App.await(() -> {
            // When several matching dialogs are showing, the last one in the shown list wins;
            // after 5000 ms with none, type.cast(null) returns null.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        }, 5000);
        return type.cast(found[0]);
    }

    /** Taps the item of a dialog's list that shows the text, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static void pick(Dialog dialog, int list, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) dialog.findViewById(list)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is built and bound for each position, so the click
            // listener bound there is the one fired.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(dialog.findViewById(list), 0);
            adapter.bindViewHolder(holder, i);
            ViewGroup item = (ViewGroup) ((ViewGroup) holder.itemView).getChildAt(0);
            // The label is read as the first child of the item's first child; every item whose
            // text matches is clicked, not just the first.
            if (text.equals(((TextView) item.getChildAt(0)).getText().toString())) item.performClick();
        }
    }

    private Map<String, String> lastTrade() {
        List<Map<String, String>> trades = app.backend.trades();
        // The newest recorded trade, or null while the backend has none.
        return trades.isEmpty() ? null : trades.get(trades.size() - 1);
    }

    /** Sends goTrading, whose reply the finished trade gives, and sets aside the amount screen it opens. */
    private App.Reply goTrading() {
        App.Reply reply = new App.Reply();
        // goTrading is sent with no arguments, and the reply stays pending until a trade succeeds.
        app.deliver("goTrading", null, reply);
        // Consumes the ReceiptActivity start so later started calls look only at screens the read
        // opens.
        started(ReceiptActivity.class, 2000);
        return reply;
    }

    // ---- installment dialogs ----

    @Test
    public void installmentChoiceGoesIntoTheTrade() {
        app.start();
        app.merchant.installments = true;
        read("1", "600.00");
        // With installments enabled, the read shows PayStyleDialog first, and the installment
        // option leads to the selection dialog.
        dialog(PayStyleDialog.class).findViewById(R.id.tvInstallmentTrading).performClick();
        InstallmentSelectDialog select = dialog(InstallmentSelectDialog.class);
        assertEquals("600.00", ((TextView) select.findViewById(R.id.tv_tradMoney)).getText().toString());
        // Confirming checks the period count first and then the fee payer, one toast each, before
        // moving on.
        select.findViewById(R.id.btn_sureSelect).performClick();
        assertTrue(App.toasted("请选择分期期数"));
        pick(select, R.id.rv_installNumber, "6");
        select.findViewById(R.id.btn_sureSelect).performClick();
        assertTrue(App.toasted("请选择分期手续费缴费方式"));
        pick(select, R.id.rv_installPayType, "持卡人承担手续费");
        select.findViewById(R.id.btn_sureSelect).performClick();
        App.idle();
        assertNotNull(started(SignNameAndConfirmActivity.class, 2000));
        // The choice reaches the trade through AppConfig.paramMap: period "6" becomes payStages,
        // and the holder-pays option becomes payFeeType "10B".
        assertEquals("Y", AppConfig.paramMap.get("isPayStage"));
        assertEquals("6", AppConfig.paramMap.get("payStages"));
        assertEquals("10B", AppConfig.paramMap.get("payFeeType"));
    }

    // ---- signature, result: a small trade needs no check (10C) ----

    @Test
    public void aReadTradeEndsOnTheResultWithItsAmountAndPaymentNo() {
        app.start();
        // An advert for the "JY" slot; its map gains a clicks count when the banner is tapped.
        Map<String, String> advert = app.backend.advert("JY", "http://127.0.0.1:9/ad", "");
        App.Reply reply = goTrading();
        read("1", "12.50");
        SignNameAndConfirmActivity sign = open(SignNameAndConfirmActivity.class);
        assertEquals("￥12.50", App.text(sign, R.id.swipemoneynum));
        // Confirming without a stroke only toasts; no result screen is queued.
        sign.findViewById(R.id.tablet_ok).performClick();
        assertTrue(App.toasted("您没有签名！"));
        assertNull(started(NewTradeStatusNewProActivity.class, 0));
        Trading.sign(sign);
        Activity result = open(NewTradeStatusNewProActivity.class);
        assertTrue(App.await(() -> reply.done, 5000));
        // The pending goTrading reply completes with "true" once the trade succeeds.
        assertEquals("true", reply.value);
        Map<String, String> trade = lastTrade();
        assertEquals("12.50", trade.get("amount"));
        assertEquals(PAN, trade.get("cardNo"));
        assertEquals("交易成功", App.text(result, R.id.text_trade_success));
        assertEquals("￥12.50", App.text(result, R.id.tv_trademoney));
        assertEquals(trade.get("paymentNo"), App.text(result, R.id.payment_no_tv));
        assertEquals(trade.get("terminalNo"), App.text(result, R.id.terminal_num_tv));
        // The signed flag reaches the trade row asynchronously, after the result screen shows.
        assertTrue(App.await(() -> "1".equals(lastTrade().get("signed")), 3000));

        // the result page's advert is shown and clicked through to its page
        ViewGroup banner = result.findViewById(R.id.convenientBanner);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(App.await(() -> "1".equals(advert.get("clicks")), 3000));
        Intent web = started(WebViewActivity.class, 2000);
        assertEquals("http://127.0.0.1:9/ad", web.getStringExtra("url"));
        // The confirm button closes the result screen.
        result.findViewById(R.id.comfirmbutton).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aDeclinedTradeShowsTheBackendsReason() {
        app.start();
        // A single limit of 10.00 under the 12.50 amount makes the backend decline.
        app.merchant.singleLimit = "10.00";
        App.Reply reply = goTrading();
        read("1", "12.50");
        sign();
        Activity result = open(NewTradeStatusNewProActivity.class);
        App.await(() -> result.findViewById(R.id.text_trade_fail).getVisibility() == View.VISIBLE, 5000);
        assertEquals("支付失败", App.text(result, R.id.text_trade_fail));
        assertEquals("失败原因: 超过单笔交易限额", App.text(result, R.id.tv_errordecri));
        // A declined trade leaves goTrading unanswered and records no row.
        assertFalse(reply.done);
        assertTrue(app.backend.trades().isEmpty());
    }

    // ---- SMS certification (10B) ----

    /** A 12.50 trade over the 10.00 SMS line, read and signed, on the SMS screen for this merchant phone. */
    private SmsCertification smsScreen(String phone) {
        app.start();
        // 12.50 over the 10.00 SMS line routes the signed trade to SmsCertification.
        app.merchant.smsLine = "10.00";
        app.merchant.phone = phone;
        read("1", "12.50");
        sign();
        return open(SmsCertification.class);
    }

    @Test
    public void aLargerTradeIsCertifiedBySms() {
        SmsCertification sms = smsScreen("13800138000");
        // The merchant phone is masked, keeping its first three and last four digits: 13800138000
        // shows as 138****8000.
        assertEquals("预留手机号:138****8000", App.text(sms, R.id.phoneNum));
        sms.findViewById(R.id.verificationcode_submit).performClick();
        assertTrue(App.toasted("验证码已发送，请及时输入"));
        // The code is read back from the backend for that phone, as if from the SMS.
        App.type(sms, R.id.verification_code, app.backend.smsCode("13800138000"));
        sms.findViewById(R.id.confirm).performClick();
        Activity result = open(NewTradeStatusNewProActivity.class);
        App.await(() -> lastTrade() != null, 5000);
        assertEquals(lastTrade().get("paymentNo"), App.text(result, R.id.payment_no_tv));
        // A certified card is remembered on the merchant's verifiedCards.
        assertTrue(app.merchant.verifiedCards.contains(PAN));
    }

    @Test
    public void smsCertificationRefusesAnEmptyCodeAndAWrongPhone() {
        // A phone starting with 2 fails the local check, so no code is ever requested for it.
        SmsCertification sms = smsScreen("23800138000");
        sms.findViewById(R.id.confirm).performClick();
        assertTrue(App.toasted("验证码不能为空"));
        sms.findViewById(R.id.verificationcode_submit).performClick();
        assertTrue(App.toasted("请输入正确手机号"));
        App.idle();
        assertNull(app.backend.smsCode("23800138000"));
        assertNull(started(NewTradeStatusNewProActivity.class, 0));
    }

    /** A code request the server refuses leaves the button ready to ask again. */
    @Test
    public void aRefusedCodeRequestCanBeMadeAgain() {
        // Twelve digits pass the local check but are refused by the server, which must leave the
        // submit button enabled.
        SmsCertification sms = smsScreen("138001380001");
        sms.findViewById(R.id.verificationcode_submit).performClick();
        assertTrue(App.toasted("手机号有误"));
        assertTrue(sms.findViewById(R.id.verificationcode_submit).isEnabled());
        // SecurityCertificateActivity's code button is checked the same way, its phone typed into
        // bankbranches_text.
        SecurityCertificateActivity security = App.open(new Intent(RuntimeEnvironment.getApplication(), SecurityCertificateActivity.class));
        App.type(security, R.id.bankbranches_text, "139001390001");
        security.findViewById(R.id.verificationcode_submit).performClick();
        assertTrue(App.toasted("手机号有误"));
        assertTrue(security.findViewById(R.id.verificationcode_submit).isEnabled());
    }

    // ---- security certification (10A) ----

    @Test
    public void theLargestTradeIsCertifiedByTheHoldersDetails() {
        app.start();
        app.merchant.smsLine = "5.00";
        // 12.50 is over both lines, and the higher security line wins: the holder-details screen
        // opens, not the SMS one.
        app.merchant.securityLine = "10.00";
        read("1", "12.50");
        sign();
        SecurityCertificateActivity security = open(SecurityCertificateActivity.class);
        App.type(security, R.id.name_text, "张三");
        App.type(security, R.id.idnumber_text, "110101199003071234");
        App.type(security, R.id.bankcardnumber_text, PAN);
        App.type(security, R.id.bankbranches_text, "13900139000");
        // the form as typed outlasts leaving the app and coming back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(security);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(security);
        assertEquals("110101199003071234", App.text(security, R.id.idnumber_text));
        assertEquals(PAN, App.text(security, R.id.bankcardnumber_text));
        security.findViewById(R.id.verificationcode_submit).performClick();
        assertTrue(App.toasted("验证码已发送，请及时输入"));
        App.type(security, R.id.verification_code, app.backend.smsCode("13900139000"));
        security.findViewById(R.id.confirm).performClick();
        Activity result = open(NewTradeStatusNewProActivity.class);
        App.await(() -> lastTrade() != null, 5000);
        assertEquals(lastTrade().get("paymentNo"), App.text(result, R.id.payment_no_tv));
        assertTrue(app.merchant.verifiedCards.contains(PAN));
    }

    /** The ID scan's OCR kernel refuses its licence: the scan reads nothing and back returns to the form as it was left. */
    @Test
    public void theIdScanWithItsLicenceRefusedReturnsToTheForm() {
        app.start();
        app.pref("cardnosignname", PAN);
        SecurityCertificateActivity security = App.open(new Intent(RuntimeEnvironment.getApplication(), SecurityCertificateActivity.class));
        App.type(security, R.id.name_text, "张三");
        App.type(security, R.id.bankcardnumber_text, PAN);
        App.type(security, R.id.bankbranches_text, "13900139000");
        security.findViewById(R.id.province_id).performClick();
        // Switches the configuration to landscape before the scan screen is opened.
        RuntimeEnvironment.setQualifiers("+land");
        ProvinceCertificateIdentification scan = open(ProvinceCertificateIdentification.class);
        assertTrue(App.toasted("激活失败"));
        scan.findViewById(R.id.back).performClick();
        assertTrue(scan.isFinishing());
        SecurityCertificateActivity again = open(SecurityCertificateActivity.class);
        assertEquals("张三", App.text(again, R.id.name_text));
        assertEquals(PAN, App.text(again, R.id.bankcardnumber_text));
        assertEquals("13900139000", App.text(again, R.id.bankbranches_text));
        // The scan read nothing, so only the ID number is still empty.
        assertEquals("", App.text(again, R.id.idnumber_text));
    }

    // ---- the trade submitted by its type ----

    @Test
    public void eachTradeTypeGoesByItsRoute() {
        app.start();
        // card repayment (CreditCardPayments, type 11) goes as a consume
        read("11", "100.00");
        sign();
        open(NewTradeStatusNewProActivity.class);
        assertTrue(App.await(() -> lastTrade() != null, 5000));
        assertEquals("消费", lastTrade().get("orderType"));
        Map<String, String> consumed = lastTrade();

        // revoke (MainActivity's goCancelTrading, type 2): no signature check, and the channel is answered
        Map<String, Object> entry = new HashMap<>();
        // The revoke names the consumed trade by its payment number and merchant order id.
        entry.put("payOrderNo", consumed.get("paymentNo"));
        entry.put("merchantOrderNo", consumed.get("merchantOrderId"));
        entry.put("tradeAmount", "100.00");
        App.Reply revoked = new App.Reply();
        // Bluetooth is turned on before goCancelTrading, which then opens a ConfirmSwipeActivity
        // to read the card.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.deliver("goCancelTrading", entry, revoked);
        open(ConfirmSwipeActivity.class);
        sign();
        open(NewTradeStatusNewProActivity.class);
        assertTrue(App.await(() -> revoked.done, 5000));
        assertEquals("true", revoked.value);
        // The consumed map is the backend's own row, so the revoke's status change shows here.
        assertEquals("已撤销", consumed.get("status"));

        // consume opening T+0 (activation, with the T+0 card)
        app.merchant.t0Open = false;
        app.pref("activateCertification", "activateT0");
        app.pref("isNoT0", "whetherActivate");
        app.pref("bankno", PAN);
        read("1", "100.00");
        sign();
        open(NewTradeStatusNewProActivity.class);
        assertTrue(App.await(() -> "激活T+0".equals(lastTrade().get("orderType")), 5000));
        assertTrue(app.merchant.t0Open);

        // bill repayment (type 4): a card not yet a repayment card is offered to be added first
        app.merchant.bills.add(PaymentBackend.row("id", "B1", "bankCnName", "招商银行", "cardNo", "6225750000001111",
                "realName", "张三", "repaymentAmount", "300.00"));
        // Bill B1 owes 300.00; the stored repaymentAmount of 98.00, not the 100.00 read, is what
        // the bill is reduced by.
        app.pref("billId", "B1");
        app.pref("repaymentAmount", "98.00");
        // With isOpenTHB "1", the trade first offers AddCardActivity for the read card, and no
        // repayment is made.
        app.pref("isOpenTHB", "1");
        read("4", "100.00");
        sign();
        assertEquals(PAN, started(AddCardActivity.class, 5000).getStringExtra("cardno"));
        app.pref("isOpenTHB", "0");
        read("4", "100.00");
        sign();
        open(NewTradeStatusNewProActivity.class);
        assertTrue(App.await(() -> "信用卡还款".equals(lastTrade().get("orderType")), 5000));
        // After the repayment, 300.00 − 98.00 leaves 202.00 due on the bill.
        assertEquals("202.00", app.merchant.bills.get(0).get("repaymentAmount"));
    }
}
