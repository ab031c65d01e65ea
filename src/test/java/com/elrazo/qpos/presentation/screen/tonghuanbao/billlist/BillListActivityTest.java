/*
 * Covers the bill list of the repayment service. The first test enters from the trade result
 * screen with the statics a reader trade leaves behind, repays through the amount dialog and the
 * fee alert, and expects the reader screen to start with trade type 4 and the charged total. The
 * other tests open the list through openList and check the Bluetooth prompt answer, delete, the
 * empty view and the amount field's checks. Static trade state in AppConfig and ApiUrls is cleared
 * after each test.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusNewProActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.Thb;
import com.elrazo.qpos.presentation.utils.AppConfig;

import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** The bill list: reached from the trade result, repay by a reader (trade type 4), delete, empty list, amount checks. */
@RunWith(RobolectricTestRunner.class)
public class BillListActivityTest {
    @Rule
    public final App app = new App();

    @After
    public void forgetTheTrade() {
        // Some tests set these statics, and they would otherwise reach the next test.
        AppConfig.paramMap = null;
        ApiUrls.lastPhone = ApiUrls.tradeAmount = null;
    }

    /**
     * Starts the app first, so bills seeded before the call are in place when the list loads.
     */
    private BillListActivity openList() {
        app.start();
        return App.open(new Intent(app.main, BillListActivity.class));
    }

    @Test
    public void theTradeResultOpensTheListAndARepaymentGoesToTheReaderWithItsFee() {
        Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        app.start();
        app.pref("isOpenTHB", "1");
        // what the reader screen hands the result screen after a trade of type 4
        AppConfig.paramMap = new LinkedHashMap<>();
        ApiUrls.lastPhone = "4";
        ApiUrls.tradeAmount = "100.60";
        NewTradeStatusNewProActivity result = App.open(new Intent(app.main, NewTradeStatusNewProActivity.class));
        App.click(result, R.id.comfirmbutton);
        BillListActivity list = App.openNext(result);
        View row = Thb.row(list, R.id.listview, 0);
        // The row title is bankCnName plus the card's last four digits in brackets.
        assertEquals("招商银行(1234)", App.text(row, R.id.text_bank_name));
        App.click(row.findViewById(R.id.btn_repay));
        View dialog = Thb.dialog();
        App.type(dialog, R.id.edit_amount, "100.00");
        App.click(dialog.findViewById(R.id.btn_pay));
        AlertDialog fee = Thb.alert();
        // Owed 100.00 plus a 0.60 fee gives 100.60, the same figure as the tradeAmount set above
        // and the money passed to the reader.
        assertEquals("应还金额100.00\n手续费0.60 实际扣费100.60", Thb.message(fee));
        Thb.confirm(fee);
        // The amount, the service flag and the bill id are stored before the reader starts.
        assertEquals("100.00", App.stored("repaymentAmount"));
        assertEquals("1", App.stored("isOpenTHB"));
        assertEquals("B1", App.stored("billId"));
        Intent reader = App.nextStarted(list);
        assertEquals(EquipmentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("4", reader.getStringExtra("tradetype"));
        // The reader gets the charged total, not the owed amount.
        assertEquals("100.60", reader.getStringExtra("money"));
    }

    @Test
    public void theBluetoothPromptsAnswerIsNotTakenForACompletedCard() {
        Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        app.pref("terminaltype", "2");
        // With terminaltype 2 and Bluetooth off, confirming the fee must first ask for Bluetooth
        // to be enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BillListActivity list = openList();
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.btn_repay));
        App.click(Thb.dialog().findViewById(R.id.btn_pay));
        Thb.confirm(Thb.alert());
        Intent prompt = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        // An OK answer to the enable prompt must leave the list open with its one row.
        shadowOf(list).receiveResult(prompt, Activity.RESULT_OK, null);
        App.idle();
        assertFalse(list.isFinishing());
        assertEquals(1, Thb.rows(list, R.id.listview));
    }

    @Test
    public void deleteRemovesTheRowAndTheBill() {
        Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        Thb.bill(app.merchant, "B2", "10B", "10B", "300.00");
        BillListActivity list = openList();
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.btnDelete));
        Thb.confirm(Thb.alert());
        // Deleting the first row removes B1: the list shrinks to one row and B2 is the only bill
        // left in the backend.
        assertTrue(App.await(() -> Thb.rows(list, R.id.listview) == 1, 5000));
        assertEquals("B2", app.merchant.bills.get(0).get("id"));
        assertEquals(1, app.merchant.bills.size());
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        BillListActivity list = openList();
        assertTrue(App.await(() -> list.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE, 5000));
        // With no bills the list itself is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void typingOverTheOfferedAmountReplacesIt() {
        Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        BillListActivity list = openList();
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.btn_repay));
        EditText amount = Thb.dialog().findViewById(R.id.edit_amount);
        // The dialog offers the bill's owed amount.
        assertEquals("500.00", amount.getText().toString());
        // The whole text is replaced, and the field keeps the typed 100 unformatted.
        amount.getText().replace(0, amount.length(), "100");
        assertEquals("100", amount.getText().toString());
    }

    @Test
    public void anEmptyOrZeroRepayAmountIsRefused() {
        Thb.bill(app.merchant, "B1", "10B", "10B", "500.00");
        BillListActivity list = openList();
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.btn_repay));
        View dialog = Thb.dialog();
        // Empty, 0.00 and 0.0 are each refused with the same toast, and the dialog stays open for
        // another try.
        for (String amount : new String[]{"", "0.00", "0.0"}) {
            App.type(dialog, R.id.edit_amount, amount);
            App.click(dialog.findViewById(R.id.btn_pay));
            assertTrue(App.toasted("请输入有效还款金额"));
        }
        assertTrue(dialog.isShown());
    }
}
