/*
 * Seeds one hand-typed bill owing 500.00 and three repayments over two months, then opens the bill
 * from the list. The test checks the header, the records grouped by month, an amount change made
 * through the modify dialog, and the trade detail of one record. The dialog's new amount must
 * reach both the backend bill and the header.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.tonghuanbao.Thb;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.tradedeail.TradeDetailActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** Bill detail: opened from the list, the header, the records by month, and the amount change. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest {
    @Rule
    public final App app = new App();

    @Test
    public void showsTheBillWithItsRecordsByMonthAndTakesANewAmount() {
        // Mode and complemented flag are both "10B", so the bill has the full card number and a
        // phone.
        Map<String, String> bill = Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        Thb.repayment(app.merchant, "B1", "R1", "2024年05月", "100.00");
        Thb.repayment(app.merchant, "B1", "R2", "2024年04月", "50.00");
        Thb.repayment(app.merchant, "B1", "R3", "2024年05月", "20.00");
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.swipe_content));
        BillDetailActivity detail = App.openNext(list);
        // The title is the bill's bankCnName followed by 信用卡.
        assertEquals("招商银行信用卡", App.text(detail, R.id.text_title));
        assertEquals("500.00", App.text(detail, R.id.text_repay_money));
        // May's group (expanded: R1 and R3), then April's
        assertEquals(4, Thb.rows(detail, R.id.recyclerview));
        // Four rows are May's title, R1, R3 and April's title: April's one record, R2, adds no
        // row, and May's records keep their order, so row 2 is R3 with 20.00.
        assertEquals("2024年05月", App.text(Thb.row(detail, R.id.recyclerview, 0), R.id.title));
        assertEquals("20.00", App.text(Thb.row(detail, R.id.recyclerview, 2), R.id.text_value));
        assertEquals("2024年04月", App.text(Thb.row(detail, R.id.recyclerview, 3), R.id.title));

        App.click(detail, R.id.text_modify);
        View dialog = Thb.dialog();
        App.type(dialog, R.id.edit_amount, "320");
        App.click(dialog.findViewById(R.id.btn_repay_all));
        // The typed 320 is stored as 320.00, with two decimals, once the backend answers.
        assertTrue(App.await(() -> "320.00".equals(bill.get("repaymentAmount")), 5000));
        assertTrue(App.toasted("修改成功"));
        // The header shows the changed amount without reopening the screen.
        assertEquals("320.00", App.text(detail, R.id.text_repay_money));

        // Row 2 is R3, so its detail shows ￥20.00.
        App.click(Thb.row(detail, R.id.recyclerview, 2));
        TradeDetailActivity trade = App.openNext(detail);
        assertEquals("￥20.00", App.text(trade, R.id.text_trade_money));
    }
}
