/*
 * Seeds one bill with three repayment records, two in 2024年05月 and one in 2024年04月. It opens the
 * bill list, goes from its account button to the records list, and checks the month headers and
 * amounts there, then opens one record's detail. Rows 0 and 3 are the month headers, row 2 carries
 * R2's 50.00, and row 4 is R3.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.tonghuanbao.Thb;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.tradedeail.TradeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** The repayment records, by month, and a record's detail with the card withheld and the card repaid. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentListActivityTest {
    @Rule
    public final App app = new App();

    @Test
    public void listsTheRecordsByMonthAndOpensARecordsDetail() {
        Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        Thb.repayment(app.merchant, "B1", "R1", "2024年05月", "100.00");
        Thb.repayment(app.merchant, "B1", "R2", "2024年05月", "50.00");
        Thb.repayment(app.merchant, "B1", "R3", "2024年04月", "20.00");
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        App.click(list, R.id.image_account_manage);
        RepaymentListActivity records = App.openNext(list);
        assertEquals("2024年05月", App.text(Thb.row(records, R.id.listview, 0), R.id.textViewItemSection));
        assertEquals("50.00", App.text(Thb.row(records, R.id.listview, 2), R.id.text_rapay_money));
        assertEquals("2024年04月", App.text(Thb.row(records, R.id.listview, 3), R.id.textViewItemSection));

        // Row 4 is R3, so the detail shows 20.00 with the yuan sign and its paymentNo "P"+id as
        // "PR3". It also shows the withheld card 6222020200005678 with all but its last four
        // digits starred, and the repaid card 1234 as recorded.
        App.click(Thb.row(records, R.id.listview, 4));
        TradeDetailActivity trade = App.openNext(records);
        assertEquals("￥20.00", App.text(trade, R.id.text_trade_money));
        assertEquals("PR3", App.text(trade, R.id.text_trade_no));
        assertEquals("************5678", App.text(trade, R.id.text_withhold_bankno));
        assertEquals("1234", App.text(trade, R.id.text_repay_bankno));
    }
}
