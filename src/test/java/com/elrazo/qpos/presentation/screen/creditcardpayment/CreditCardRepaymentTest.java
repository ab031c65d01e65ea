/*
 * Covers the credit card repayment screens against the test backend. myCards opens
 * MyCreditcardActivity and waits until its list holds the expected cards plus the add-card footer
 * row. menu and delete drive the title-bar popup. repayAsTheReaderDoes sends the repayment request
 * directly with OkHttp, built from the values CreditCardPayments stored. The tests check the
 * amount limits, the hand-over to the reader, the history and result screens, a deletion, and a
 * deletion the backend refuses.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.MmerchantQpos;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.creditcardpayment.main.CreditCardPayments;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.App;

/** My credit cards, the repayment amount and the reader hand-over, the repayment history and one repayment. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardRepaymentTest {
    /**
     * Two card numbers; the CCB card ends in 5678, which the list and the result screen show as
     * its tail.
     */
    private static final String CMB = "6225750012341234", CCB = "4367420012345678";

    @Rule
    public final App app = new App();

    /** MyCreditcardActivity as the Android host starts it, once its cards are listed (the list's last row is the add-card footer). */
    private MyCreditcardActivity myCards(int cards) {
        app.start();
        MyCreditcardActivity screen = App.open(new Intent(RuntimeEnvironment.getApplication(), MyCreditcardActivity.class));
        ListView list = screen.findViewById(R.id.myCardListview);
        // The expected count is cards + 1 because of the footer row (two cards give three rows);
        // waiting up to 3 s covers the list loading after the screen opens.
        assertTrue(App.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == cards + 1, 3000));
        return screen;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, with no view to reuse, so it always shows that
        // position's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static void menu(MyCreditcardActivity screen, int item) {
        screen.findViewById(R.id.tv_right_operate).performClick();
        // The title's right-hand button opens a popup, and the item is clicked inside the most
        // recent popup window's content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** Manage mode from the title menu, one card checked, delete tapped. */
    private static void delete(MyCreditcardActivity screen, int position) {
        menu(screen, R.id.card_manager_tv);
        row(screen.findViewById(R.id.myCardListview), position).findViewById(R.id.mycard_checkbox).performClick();
        screen.findViewById(R.id.detele_card).performClick();
    }

    /** The repayment the QS reader's PIN screen sends once the card is read, from what CreditCardPayments stored. */
    private void repayAsTheReaderDoes() throws Exception {
        // newBuilder resolves the path creditCardRepayment against the backend base URL. Each
        // query value is read from the stored preferences, so the request carries whatever the
        // test or CreditCardPayments stored there.
        HttpUrl url = HttpUrl.get(app.url).newBuilder("creditCardRepayment")
                .addQueryParameter("merchantNm", App.stored("merchantNo"))
                .addQueryParameter("repaymentAccount", App.stored("repaymentAccount"))
                .addQueryParameter("repaymentAccountBank", App.stored("repaymentAccountBank"))
                .addQueryParameter("repaymentAmount", App.stored("repaymentAmount"))
                .addQueryParameter("fee", App.stored("fee"))
                .addQueryParameter("actualDebitAmount", App.stored("actualDebitAmount")).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // try-with-resources closes the response; success is the code 0000 appearing in the
            // JSON body.
            assertTrue(response.body().string().contains("\"code\":\"0000\""));
        }
    }

    @Test
    public void repaymentRunsFromMyCardsToTheReaderAndIntoTheHistory() throws Exception {
        app.backend.creditCard(app.prefs.get("merchantNo"), CMB);
        app.backend.creditCard(app.prefs.get("merchantNo"), CCB);
        // Terminal type 7 with the QS flag makes the repayment hand over to the Bluetooth search
        // screen.
        app.pref("terminaltype", "7");
        app.pref("qposorqsFlag", "qsFlag");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MyCreditcardActivity cards = myCards(2);
        ListView list = cards.findViewById(R.id.myCardListview);
        assertEquals("招商银行", ((TextView) row(list, 0).findViewById(R.id.bankname)).getText().toString());
        assertEquals("5678", ((TextView) row(list, 1).findViewById(R.id.banknum)).getText().toString());

        // Tapping row 1 picks the CCB card, whose bank code is then stored as CCB.
        list.performItemClick(row(list, 1), 1, 1);
        CreditCardPayments payments = App.openNext(cards);
        assertEquals(CCB, ((MmerchantQpos) payments.getIntent().getSerializableExtra("bank")).getBankAccount());
        assertEquals("CCB", App.stored("myCreditcardbankNo"));
        ((EditText) payments.findViewById(R.id.repayment_Amount)).setText("100");
        // Typing 100 shows 102.00 as the amount to be debited, the amount plus the 2.00 fee.
        assertEquals("102.00", ((TextView) payments.findViewById(R.id.actualDeductions)).getText().toString());
        payments.findViewById(R.id.creditCard_payment).performClick();
        Intent reader = App.nextStarted(payments);
        assertEquals(ResearchBlueToothActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets trade type 11 and the 102.00 debit amount.
        assertEquals("11", reader.getStringExtra("tradetype"));
        assertEquals("102.00", reader.getStringExtra("money"));

        // The repayment is recorded before the history opens, so this month's group contains it.
        repayAsTheReaderDoes();
        menu(cards, R.id.payment_history_tv);
        PaymentHistoryActivity history = App.openNext(cards);
        ExpandableListView months = history.findViewById(R.id.mLv_payment);
        assertTrue(App.await(() -> months.getExpandableListAdapter() != null, 3000));
        PaymentHistoryAdapter adapter = (PaymentHistoryAdapter) months.getExpandableListAdapter();
        // Exactly one group, labelled as the current month, with the 100.00 repayment as its first
        // child.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("本月", ((TextView) adapter.getGroupView(0, true, null, months).findViewById(R.id.mTv_payment_title)).getText().toString());
        View repayment = adapter.getChildView(0, 0, true, null, months);
        assertEquals("100.00", ((TextView) repayment.findViewById(R.id.mTv_count_payment)).getText().toString());

        repayment.performClick();
        PaymentresultActivity result = App.openNext(history);
        TextView status = result.findViewById(R.id.mTv_result_paymentresult);
        // The result status arrives after a delay, so the test waits up to 3 s for the success
        // text.
        assertTrue(App.await(() -> "还款成功".equals(status.getText().toString()), 3000));
        assertEquals("信用卡还款-尾号（5678）", ((TextView) result.findViewById(R.id.mTv_account_paymentresult)).getText().toString());
        assertEquals("￥100.00", ((TextView) result.findViewById(R.id.mTv_count_paymentresult)).getText().toString());
    }

    @Test
    public void deletedCardLeavesTheList() {
        app.backend.creditCard(app.prefs.get("merchantNo"), CMB);
        app.backend.creditCard(app.prefs.get("merchantNo"), CCB);
        MyCreditcardActivity screen = myCards(2);
        // Deletes row 0, the CMB card; the list drops to one card plus the footer, and the backend
        // keeps only the CCB card.
        delete(screen, 0);
        ListView list = screen.findViewById(R.id.myCardListview);
        assertTrue(App.await(() -> list.getAdapter().getCount() == 1 + 1, 3000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.merchant.creditCards.size());
        assertEquals(CCB, app.merchant.creditCards.get(0).get("bankAccount"));
    }

    @Test
    public void deleteTheBackendRefusesLeavesTheCardListed() throws Exception {
        app.backend.creditCard(app.prefs.get("merchantNo"), CMB);
        MyCreditcardActivity screen = myCards(1);
        // A repayment on the CMB card recorded today makes the backend refuse its deletion.
        app.pref("repaymentAccount", CMB);
        app.pref("repaymentAmount", "000000005000");
        repayAsTheReaderDoes();
        delete(screen, 0);
        assertTrue(App.await(() -> "该卡今日有还款，暂不能删除".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // Still one card plus the footer row.
        assertEquals(1 + 1, ((ListView) screen.findViewById(R.id.myCardListview)).getAdapter().getCount());
        assertEquals(1, app.merchant.creditCards.size());
    }

    @Test
    public void amountUnder10OrOver5000IsRefused() {
        MmerchantQpos card = new MmerchantQpos();
        card.setBankAccount(CMB);
        card.setBankName("招商银行");
        CreditCardPayments payments = App.open(new Intent(RuntimeEnvironment.getApplication(), CreditCardPayments.class)
                .putExtra("bank", card).putExtra("fee", "2.00"));
        EditText amount = payments.findViewById(R.id.repayment_Amount);
        // 9.99 lies just under the lower limit and 5000.01 just over the upper one. Each must show
        // the range toast, start nothing and leave repaymentAmount unstored.
        for (String refused : new String[]{"9.99", "5000.01"}) {
            amount.setText(refused);
            payments.findViewById(R.id.creditCard_payment).performClick();
            assertEquals("还款金额大于10并且小于5000", ShadowToast.getTextOfLatestToast());
            assertNull(App.nextStarted(payments));
            assertNull(App.stored("repaymentAmount"));
        }
        // a lone decimal point counts as no amount
        amount.setText(".");
        payments.findViewById(R.id.creditCard_payment).performClick();
        assertEquals("还款金额不能为空", ShadowToast.getTextOfLatestToast());
    }
}
