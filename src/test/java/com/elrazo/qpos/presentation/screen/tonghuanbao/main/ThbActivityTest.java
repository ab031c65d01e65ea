/*
 * Opens the service's signup screen by its route with a fee of 99.00 and checks that opening is
 * refused until the agreement box is ticked. It then pays the fee from the dialog. Paying must
 * store the service and settlement prefs and start the reader screen with trade type 4 and the fee
 * as the money.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.Thb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.App;

/** Opening the service: started by its route, the agreement ticked, the fee paid by a reader (trade type 4). */
@RunWith(RobolectricTestRunner.class)
public class ThbActivityTest {
    @Rule
    public final App app = new App();

    @Test
    public void opensTheServiceByPayingItsFeeOnAReader() {
        app.start();
        // Starts from isOpenTHB 1, so the 0 stored later comes from the screen.
        app.pref("isOpenTHB", "1");
        ARouter.getInstance().build("/thbnotopen/activity").withString("thbopenAmount", "99.00").navigation(app.main);
        ThbActivity thb = App.openNext(app.main);
        App.click(thb, R.id.btn_open_thb);
        assertTrue(App.toasted("请勾选通还宝协议"));
        // Without the ticked agreement, no dialog is built at all.
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) thb.findViewById(R.id.checkbox_protocol)).setChecked(true);
        App.click(thb, R.id.btn_open_thb);
        View dialog = Thb.dialog();
        // The dialog shows the thbopenAmount the route carried.
        assertEquals("99.00", App.text(dialog, R.id.open_thb_dialog_pay_amout));
        App.click(dialog.findViewById(R.id.open_thb_dialog_pay_btn));
        assertEquals("0", App.stored("isOpenTHB"));
        // Paying stores these prefs before the reader starts.
        assertEquals("T1trade", App.stored("isNoT0"));
        Intent reader = App.nextStarted(thb);
        assertEquals(EquipmentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("4", reader.getStringExtra("tradetype"));
        // The reader is asked for the 99.00 fee as a type 4 trade.
        assertEquals("99.00", reader.getStringExtra("money"));
    }
}
