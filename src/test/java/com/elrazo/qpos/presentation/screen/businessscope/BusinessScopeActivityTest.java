/*
 * Follows a type-00000 merchant from the receipt keypad through choosing a business scope and then
 * a shop, up to the reader screen. The @Before setup gives the backend ten scopes, S1 to S10,
 * seven shops under S1 and one shop under S9. scopes() types 12.5 on the receipt, taps T1 and
 * opens the scope screen carrying all ten scopes. Each test then picks a shop and checks what is
 * stored and which reader screen starts.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import static com.elrazo.qpos.presentation.screen.acquire.Trading.receipt;
import static com.elrazo.qpos.presentation.screen.acquire.Trading.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.App.click;
import static support.App.next;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.Q40ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** A merchant of type 00000 picks a business scope, then a shop, before the reader. */
@RunWith(RobolectricTestRunner.class)
public class BusinessScopeActivityTest {
    @Rule
    public final App app = new App();

    @Before
    public void scopesAndShops() {
        app.merchant.type = "00000";
        for (int i = 1; i <= 10; i++) app.backend.scope("S" + i, "范围" + i);
        for (int i = 1; i <= 7; i++) app.backend.shop("S1", "M" + i, "店" + i);
        app.backend.shop("S9", "M90", "店90");
    }

    /** From goTrading, 12.50 typed and T1 tapped: the business scope screen the receipt opens. */
    private BusinessScopeActivity scopes() {
        ReceiptActivity receipt = receipt(app);
        // Typing 12.5 must produce the money extra 12.50, so the receipt pads the amount to two
        // decimals.
        type(receipt, "12.5");
        click(receipt, R.id.btn_t1);
        Intent next = next(receipt);
        assertEquals("12.50", next.getStringExtra("money"));
        assertEquals(10, ((BusinessScopeResponse) next.getSerializableExtra("responeBus")).getLs().size());
        return App.open(next);
    }

    @Test
    public void scopeAndShopArePickedAndStoredBeforeTheReader() {
        BusinessScopeActivity scope = scopes();
        BusinessScopeFragment shops = scope.scopeFragment;
        ViewPager pages = scope.findViewById(R.id.viewPager);
        // Ten scopes fill two pager pages: eight on the first page and two on the second, so the
        // first cell of the two-scope page is S9.
        assertEquals(2, pages.getAdapter().getCount());
        // the first scope's shops, five at a time
        assertEquals("范围1", shops.textMccName.getText().toString());
        // S1's seven shops are shown five at a time; text_change moves on to the remaining two,
        // starting at 店6.
        assertEquals(5, shops.shopAdapter.getItemCount());
        click(scope, R.id.text_change);
        assertEquals(2, shops.shopAdapter.getItemCount());
        assertEquals("店6", shops.shopAdapter.getItems().get(0).getBankMerchantName());

        pages.setCurrentItem(1);
        App.idle();
        scopeGrid(pages, 2).getChildAt(0).performClick();
        // Picking a scope loads its shops after a delay, so the test waits for the header to show
        // 范围9 before counting S9's single shop.
        App.await(() -> "范围9".equals(shops.textMccName.getText().toString()), 3000);
        assertEquals(1, shops.shopAdapter.getItemCount());
        shops.lRecyclerView.getChildAt(0).performClick();

        Intent reader = next(scope);
        assertEquals(EquipmentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("12.50", reader.getStringExtra("money"));
        assertEquals("1", reader.getStringExtra("tradetype"));
        // The chosen scope code, shop id and shop name are stored for the coming trade, and the
        // scope screen finishes.
        assertEquals("S9", App.stored("businesstype"));
        assertEquals("M90", App.stored("businessscopeshopid"));
        assertEquals("店90", App.stored("businessscopeshopname"));
        assertTrue(scope.isFinishing());
    }

    @Test
    public void aStoredQpos40GoesToItsOwnSwipeScreen() {
        // A stored terminal type 11 with a Bluetooth address sends the shop tap to
        // Q40ConfirmSwipeActivity instead of EquipmentActivity.
        app.pref("terminaltype", "11");
        app.pref("bluetoothaddress", "AA:BB:CC:DD:EE:11");
        BusinessScopeActivity scope = scopes();
        scope.scopeFragment.lRecyclerView.getChildAt(0).performClick();
        assertEquals(Q40ConfirmSwipeActivity.class.getName(), next(scope).getComponent().getClassName());
    }

    /** The scope grid of the pager page holding this many scopes. */
    private static RecyclerView scopeGrid(ViewPager pages, int scopes) {
        // Each pager child is checked by its grid's item count, so the test does not depend on the
        // order in which ViewPager keeps its page views; if no page matches, the test fails.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView grid = pages.getChildAt(i).findViewById(R.id.lrecyclerview);
            if (grid.getAdapter().getItemCount() == scopes) return grid;
        }
        throw new AssertionError("no page of " + scopes + " scopes");
    }
}
