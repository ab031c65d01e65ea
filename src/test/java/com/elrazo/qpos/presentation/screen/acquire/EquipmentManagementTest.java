/*
 * Opens EquipmentManagement through its ARouter route and checks it against the merchant state
 * held by the App rule. Choosing a reader type stores its code and name and closes the screen.
 * Binding a terminal while the deposit is unpaid waits for the confirmation dialog before the
 * terminal is recorded, and the terminal then shows in MyEquipmentActivity. A paid deposit binds
 * at once, and an empty number is refused with a toast. Each test goes through management(), then
 * bind() where a terminal is added.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.enums.ProductType;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.App;

/** EquipmentManagement (route /equipmanage) and MyEquipmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentManagementTest {
    @Rule
    public final App app = new App();

    /** The screen as the host opens it by its route, once its reader types are shown. */
    private EquipmentManagement management() {
        // Starting only once lets a second management() call in the same test reuse the running
        // main activity.
        if (app.main == null) app.start();
        ARouter.getInstance().build("/equipmanage/activity").navigation(app.main);
        EquipmentManagement screen = App.openNext(app.main);
        GridView grid = screen.findViewById(R.id.device_qpos);
        // Fails the calling test if the grid gets no adapter within 3000 ms.
        assertTrue(App.await(() -> grid.getAdapter() != null, 3000));
        return screen;
    }

    /** The add-terminal tab, the number typed, bind tapped (the tabs and buttons take one tap per main-loop turn). */
    private static void bind(EquipmentManagement screen, String terminalNo) {
        screen.findViewById(R.id.mRelat_addteminal).performClick();
        // Without this idle, the typing and the bind tap would land before the tab switch is
        // handled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.num_addTeminal)).setText(terminalNo);
        screen.findViewById(R.id.sure_addTeminal).performClick();
    }

    /** The bind confirmation, if shown (progress dialogs aside). */
    private static AlertDialog bindDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so without this exclusion a loading spinner
            // would be taken for the confirmation.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) return (AlertDialog) dialog;
        }
        return null;
    }

    private static Map<String, String> terminal(App app, String terminalNo) {
        // Gives the first terminal bound under this number, or null if none is bound.
        for (Map<String, String> t : app.merchant.terminals) if (terminalNo.equals(t.get("terminalNo"))) return t;
        return null;
    }

    @Test
    public void readerTypeChosenIsStored() {
        EquipmentManagement screen = management();
        GridView grid = screen.findViewById(R.id.device_qpos);
        // Ten reader types are offered, and position 2 is the Qpos3.2 tile.
        assertEquals(10, grid.getAdapter().getCount());
        View qpos32 = grid.getAdapter().getView(2, null, grid);
        assertEquals("Qpos3.2", ((TextView) qpos32.findViewById(R.id.device_name)).getText().toString());
        qpos32.performClick();
        // The stored code is the ProductType enum's own code, not the label shown.
        assertEquals(ProductType.QPOS_3_2.getCode(), App.stored("terminaltype"));
        assertEquals("Qpos3.2", App.stored("typeflag"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void terminalBoundAfterTheDepositDialogIsListedInMyDevices() {
        EquipmentManagement screen = management();
        bind(screen, "HK0001");
        assertTrue(App.await(() -> bindDialog() != null, 3000));
        // While the dialog is open, nothing has been bound yet; the terminal is recorded only
        // after the positive button.
        assertNull(terminal(app, "HK0001"));
        bindDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(App.await(screen::isFinishing, 3000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("QPOS", terminal(app, "HK0001").get("model"));
        // Confirming also records the deposit on the merchant.
        assertEquals("99.00", app.merchant.depositAmt);

        EquipmentManagement again = management();
        ((ViewGroup) again.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        MyEquipmentActivity mine = App.openNext(again);
        ListView list = mine.findViewById(R.id.equipList);
        // The device list fills in asynchronously, so the test waits for its single row.
        assertTrue(App.await(() -> list.getAdapter().getCount() == 1, 3000));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("QPOS", ((TextView) row.findViewById(R.id.sbName)).getText().toString());
        assertEquals("HK0001", ((TextView) row.findViewById(R.id.sbNum)).getText().toString());
        // A terminal bound with the deposit shows the deposit marker on its row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_isdeposit_terminal).getVisibility());
    }

    @Test
    public void paidDepositBindsWithoutTheDialog() {
        // Set before the screen opens, so the bind sees the deposit as paid from the start.
        app.merchant.depositPaid = true;
        EquipmentManagement screen = management();
        bind(screen, "HK0002");
        assertTrue(App.await(screen::isFinishing, 3000));
        assertNull(bindDialog());
        // With the deposit paid, the terminal is stored with isDeposit "1" and no dialog.
        assertEquals("1", terminal(app, "HK0002").get("isDeposit"));
    }

    @Test
    public void noTerminalNumberTypedSendsNothing() {
        EquipmentManagement screen = management();
        bind(screen, "");
        // Lets the validation run before the toast is read.
        App.idle();
        assertEquals("请输入终端号", ShadowToast.getTextOfLatestToast());
        assertNull(bindDialog());
        // Nothing reached the backend, because no terminal is bound.
        assertTrue(app.merchant.terminals.isEmpty());
    }
}
