/*
 * Exercises HandBillActivity three ways: a new bill typed by hand from the add screen, a
 * hand-typed bill edited from its detail, and the card of a mailbox bill completed when its
 * repayment is confirmed. typeCard moves focus off the card field to start the bank lookup, and
 * pickDay accepts a day dialog as offered. Where the form finishes with a result, the test hands
 * that result back to the opening screen and checks that the screen updates.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.tonghuanbao.Thb;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddBillAndCardActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail.BillDetailActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** A bill typed by hand, and the card of a mailbox bill completed here before its repayment. */
@RunWith(RobolectricTestRunner.class)
public class HandBillActivityTest {
    @Rule
    public final App app = new App();

    /** Types a card number and leaves the field, which looks its bank up. */
    private static void typeCard(HandBillActivity hand, String cardNo) {
        // Focus goes to the card field first, so that moving it to the phone field afterwards
        // counts as leaving it.
        hand.findViewById(R.id.edit_credit_card_no).requestFocus();
        App.type(hand, R.id.edit_credit_card_no, cardNo);
        hand.findViewById(R.id.edit_phone_no).requestFocus();
        // Lets the lookup started by the focus change run.
        App.idle();
    }

    private static void pickDay(HandBillActivity hand, int layoutId) {
        App.click(hand, layoutId);
        // Accepts the day the picker offers; the tests don't check which day.
        App.click(Thb.dialog().findViewById(R.id.btn_ok));
    }

    @Test
    public void addsABillTypedByHand() {
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        App.click(list, R.id.image_add_bill);
        AddBillAndCardActivity add = App.openNext(list);
        App.click(add, R.id.layout_by_hand);
        HandBillActivity hand = App.openNext(add);
        // The name comes from the merchant, not from typing.
        assertEquals("张三", App.text(hand, R.id.text_name));
        typeCard(hand, "6225750000005678");
        // The bank is looked up from the card number once the field is left.
        assertTrue(App.await(() -> "招商银行".equals(App.text(hand, R.id.text_bank_name)), 5000));
        App.type(hand, R.id.edit_phone_no, "13900139000");
        App.type(hand, R.id.edit_max_value, "20000");
        App.type(hand, R.id.edit_bill_value, "1500.50");
        pickDay(hand, R.id.layout_bill_date);
        pickDay(hand, R.id.layout_repay_date);
        App.click(hand, R.id.btn_save);
        assertTrue(App.await(() -> app.merchant.bills.size() == 1, 5000));
        Map<String, String> bill = app.merchant.bills.get(0);
        assertEquals("6225750000005678", bill.get("cardNo"));
        assertEquals("CMB", bill.get("bankNameId"));
        assertEquals("张三", bill.get("realName"));
        assertEquals("13900139000", bill.get("phone"));
        // The limit typed as 20000 is stored with two decimals, while 1500.50 keeps its form.
        assertEquals("20000.00", bill.get("creditLimitAmount"));
        assertEquals("1500.50", bill.get("repaymentAmount"));
        // Saving a new bill returns to the bill list.
        assertEquals(BillListActivity.class.getName(), App.nextStarted(hand).getComponent().getClassName());
    }

    @Test
    public void aHandTypedBillIsChangedFromItsDetail() {
        Map<String, String> bill = Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.swipe_content));
        BillDetailActivity detail = App.openNext(list);
        App.click(detail, R.id.image_card_info);
        // Waits for the intent the detail starts and opens it, because the form's result is fed
        // back below.
        Intent next = App.next(detail, 5000);
        HandBillActivity hand = App.open(next);
        // The stored number is shown masked to its first six and last four digits:
        // 6225750000001234 becomes 622575******1234.
        assertEquals("622575******1234", App.text(hand, R.id.edit_credit_card_no));
        assertEquals("500.00", App.text(hand, R.id.edit_bill_value));
        assertEquals("25", App.text(hand, R.id.text_repay_date));
        App.type(hand, R.id.edit_bill_value, "650.00");
        App.click(hand, R.id.btn_save);
        assertTrue(App.await(hand::isFinishing, 5000));
        assertEquals("650.00", bill.get("repaymentAmount"));
        // Saving with the masked number on screen leaves the stored full number unchanged.
        assertEquals("6225750000001234", bill.get("cardNo"));

        // The form's result code and intent are handed to the detail as the answer to the intent
        // it started, after which its header must show 650.00.
        shadowOf(detail).receiveResult(next, shadowOf(hand).getResultCode(), shadowOf(hand).getResultIntent());
        assertTrue(App.await(() -> "650.00".equals(App.text(detail, R.id.text_repay_money)), 5000));
    }

    @Test
    public void aMailboxBillsCardIsCompletedBeforeItIsRepaid() {
        // Mode and flag 10A: the card is only its last four digits and the phone is empty, so the
        // card is completed before repaying.
        Map<String, String> bill = Thb.bill(app.merchant, "B1", "10A", "10A", "500.00");
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.btn_repay));
        App.click(Thb.dialog().findViewById(R.id.btn_pay));
        Thb.confirm(Thb.alert());
        // Confirming the fee opens the hand form rather than the reader.
        Intent next = App.next(list, 5000);
        HandBillActivity hand = App.open(next);
        assertTrue(hand.findViewById(R.id.edit_credit_card_no).isShown());
        typeCard(hand, "6225750000001234");
        App.type(hand, R.id.edit_phone_no, "13900139000");
        App.click(hand, R.id.btn_save);
        assertTrue(App.await(hand::isFinishing, 5000));
        // Saving the full card and the phone flips isComplemented to 10B.
        assertEquals("10B", bill.get("isComplemented"));
        assertEquals("6225750000001234", bill.get("cardNo"));
        assertEquals("13900139000", bill.get("phone"));

        shadowOf(list).receiveResult(next, shadowOf(hand).getResultCode(), shadowOf(hand).getResultIntent());
        // With the result back, the list shows the amount dialog again with the bank and the last
        // four digits.
        assertEquals("招商银行(1234)", App.text(Thb.dialog(), R.id.text_credit_no));
    }
}
