/*
 * Follows the reader choice after ReceiptActivity. Tapping T1 with no reader stored opens
 * EquipmentActivity, and picking a type there stores the type's codes and opens
 * ResearchBlueToothActivity. The search lists only discovered devices of the picked type, and
 * tapping one stores its address and opens the swipe screen for that type. After ten seconds with
 * no match, it goes back to the picker. The helpers chain in that order: picker, pick, search,
 * found, tapReader.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import static com.elrazo.qpos.presentation.screen.acquire.Trading.receipt;
import static com.elrazo.qpos.presentation.screen.acquire.Trading.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.App.click;
import static support.App.next;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.PaymentBackend;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.acquire.qpay.TianYuSwingActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import support.App;

/** EquipmentActivity (the reader type) and ResearchBlueToothActivity (the reader found by Bluetooth). */
@RunWith(RobolectricTestRunner.class)
public class ReaderChoiceTest {
    @Rule
    public final App app = new App();

    /** From goTrading, an amount typed and T1 tapped with no reader stored: the reader-type picker. */
    private EquipmentActivity picker() {
        // The amount typed as "12.5" is later carried on as "12.50".
        ReceiptActivity receipt = receipt(app);
        type(receipt, "12.5");
        click(receipt, R.id.btn_t1);
        // Opening the started Intent is what makes the picker's grid load.
        EquipmentActivity picker = App.open(next(receipt));
        App.await(() -> ((GridView) picker.findViewById(R.id.gridview)).getAdapter() != null, 3000);
        return picker;
    }

    /** Taps the reader type of this name in the picker and gives the screen it starts. */
    private static Intent pick(EquipmentActivity picker, String name) {
        GridView grid = picker.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are compared as the type names themselves.
            if (name.equals(grid.getAdapter().getItem(i))) {
                grid.getAdapter().getView(i, null, grid).performClick();
                // Returns the screen that the tap starts from the picker.
                return next(picker);
            }
        }
        // Fails with the name when the picker does not offer that type.
        throw new AssertionError(name + " not offered");
    }

    /** The Bluetooth search as the host has it: on, with an address, and location allowed. */
    private ResearchBlueToothActivity search(Intent intent) {
        // The adapter needs an address and the location permission before the search discovers
        // anything.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return App.open(intent);
    }

    /** A reader in range answers the discovery. */
    private static void found(ResearchBlueToothActivity search, String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // Delivered as the system's ACTION_FOUND broadcast, carrying the device with its name.
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Idles so the receiver has handled the device before the list is read.
        App.idle();
    }

    private static Intent tapReader(ResearchBlueToothActivity search, int row) {
        ListView list = search.findViewById(R.id.listview);
        // Taps the row's view so the search handles the chosen reader as a user tap would.
        list.getAdapter().getView(row, null, list).performClick();
        return next(search);
    }

    @Test
    public void pickerOffersTheServersReaderTypesAndStoresThePick() {
        // With one Qpos3.8 terminal bound to the merchant, the picker offers only that type.
        app.merchant.terminals.add(PaymentBackend.row("terminalNo", "T0001", "model", "Qpos3.8", "isDeposit", "1"));
        app.pref("bluetoothaddress", "AA:BB:CC:DD:EE:01");
        EquipmentActivity picker = picker();
        assertEquals(1, ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount());
        Intent next = pick(picker, "Qpos3.8");
        assertEquals(ResearchBlueToothActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12.50", next.getStringExtra("money"));
        assertEquals("1", next.getStringExtra("tradetype"));
        // Qpos3.8 maps to type "8" and model "10J".
        assertEquals("8", App.stored("terminaltype"));
        assertEquals("10J", App.stored("terminaltypenum"));
        assertEquals("Qpos3.8", App.stored("typeflag"));
        assertEquals("", App.stored("bluetoothaddress"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void searchListsReadersOfThePickedTypeAndOpensItsSwipeScreen() {
        EquipmentActivity picker = picker();
        // With no terminal bound, all ten types are offered.
        assertEquals(10, ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount());
        ResearchBlueToothActivity search = search(pick(picker, "Qpos3.0"));
        // This Qpos3.8 device does not match the picked Qpos3.0, so it is left out of the list.
        found(search, "Qpos3.8-0002", "AA:BB:CC:DD:EE:02");
        found(search, "Qpos3.0-0001", "AA:BB:CC:DD:EE:01");
        ListView list = search.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Qpos3.0-0001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        Intent next = tapReader(search, 0);
        assertEquals(ConfirmSwipeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12.50", next.getStringExtra("money"));
        assertEquals("1", next.getStringExtra("tradetype"));
        // The tapped device's address replaces whatever was stored before.
        assertEquals("AA:BB:CC:DD:EE:01", App.stored("bluetoothaddress"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchWithNoReaderInTenSecondsGoesBackToThePicker() {
        ResearchBlueToothActivity search = search(pick(picker(), "Qpos3.2"));
        // A device of another type does not stop the ten-second timer.
        found(search, "Qpos3.5-0003", "AA:BB:CC:DD:EE:03");
        // Nine seconds in, the search still waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(App.nextStarted(search));
        // By eleven seconds the timeout has fired and reopened the picker with the amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = App.nextStarted(search);
        assertEquals(EquipmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12.50", next.getStringExtra("money"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void qsAndQpos40ReadersOpenTheirOwnScreens() {
        // Opens the search directly with the extras that ReceiptActivity passes, so no picker is
        // involved.
        app.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent fromReceipt = new Intent(app.main, ResearchBlueToothActivity.class).putExtra("money", "30.00").putExtra("tradetype", "1");
        // Type 7 with a BPOS device opens TianYuSwingActivity.
        app.pref("terminaltype", "7");
        ResearchBlueToothActivity search = search(fromReceipt);
        found(search, "BPOS-0007", "AA:BB:CC:DD:EE:07");
        assertEquals(TianYuSwingActivity.class.getName(), tapReader(search, 0).getComponent().getClassName());
        // Type 11 with a Qpos4.0 device opens Q40ConfirmSwipeActivity.
        app.pref("terminaltype", "11");
        search = search(fromReceipt);
        found(search, "Qpos4.0-0011", "AA:BB:CC:DD:EE:11");
        assertEquals(Q40ConfirmSwipeActivity.class.getName(), tapReader(search, 0).getComponent().getClassName());
    }
}
