/*
 * Goes from the bill list's add button to the add screen, checks its two tabs, then switches to
 * the card tab and adds a repayment card through the card form. The seeded card must appear masked
 * in the list, and saving must append the typed card to the merchant's repayCards and close the
 * form.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.PaymentBackend;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.tonghuanbao.Thb;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** Adding a bill or a card: the tabs, the repayment card list, and a card added from it. */
@RunWith(RobolectricTestRunner.class)
public class AddBillAndCardActivityTest {
    @Rule
    public final App app = new App();

    @Test
    public void theCardTabListsTheRepaymentCardsAndAddsOne() {
        // Seeded before start so the list has a card; the row holds only cardNo and realName, so
        // the bank name asserted below is filled in by the app.
        app.merchant.repayCards.add(PaymentBackend.row("cardNo", "6222020200005678", "realName", "张三"));
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        App.click(list, R.id.image_add_bill);
        AddBillAndCardActivity add = App.openNext(list);
        TabLayout tabs = add.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        // The hand-typed option is visible before any tab change, so the first tab is the one
        // shown.
        assertTrue(add.findViewById(R.id.layout_by_hand).isShown());
        tabs.getTabAt(1).select();
        // Lets the tab switch and the list load run before rows are read.
        App.idle();
        assertEquals("中国工商银行", App.text(Thb.row(add, R.id.lrecyclerview, 0), R.id.bankname));
        // The number keeps its first six and last four digits with six stars between:
        // 6222020200005678 becomes 622202******5678.
        assertEquals("622202******5678", App.text(Thb.row(add, R.id.lrecyclerview, 0), R.id.banknum));

        App.click(add, R.id.layout_empty);
        AddCardActivity card = App.openNext(add);
        // The holder's name comes from the merchant, not from typing.
        assertEquals("张三", App.text(card, R.id.text_name));
        App.type(card, R.id.edit_credit_card_no, "6228480000009999");
        App.type(card, R.id.edit_phone_no, "13900139000");
        App.click(card, R.id.btn_save);
        assertTrue(App.toasted("添加成功"));
        // The new card is appended after the seeded one, at index 1.
        assertEquals(2, app.merchant.repayCards.size());
        assertEquals("6228480000009999", app.merchant.repayCards.get(1).get("cardNo"));
        assertTrue(card.isFinishing());
    }
}
