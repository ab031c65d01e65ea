/*
 * Registers one mailbox holding one bill before each test, then signs into it through the provider
 * list and the login screen. A new import must add the mailbox's bill and return to the list with
 * CLEAR_TOP. Repaying a mailbox bill must renew that bill from the same mailbox instead of adding
 * one. A wrong password must show the backend's message and start nothing. The login helper picks
 * the first provider, whose suffix is @qq.com, so the name zhang forms the registered address.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.PaymentBackend;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.tonghuanbao.Thb;
import com.elrazo.qpos.presentation.screen.tonghuanbao.add.AddBillAndCardActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** Importing bills by mailbox: the mail providers, the login (password sealed with the native key) and the result. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest {
    @Rule
    public final App app = new App();

    @Before
    public void aMailbox() {
        // The mailbox's one bill owes 800.00, the amount the import tests expect.
        app.backend.mailbox("zhang@qq.com", "mail-pass", PaymentBackend.row("bankCnName", "招商银行", "cardNo", "1234",
                "realName", "张三", "creditLimitAmount", "10000.00", "repaymentAmount", "800.00", "billDate", "5", "repaymentDate", "25"));
    }

    private static EmailLoginActivity login(EmailListActivity mailboxes, String name, String password) {
        // The first provider row must be the one with the @qq.com suffix.
        App.click(Thb.row(mailboxes, R.id.recyclerview, 0));
        EmailLoginActivity login = App.openNext(mailboxes);
        assertEquals("@qq.com", App.text(login, R.id.text_email_suffix));
        App.type(login, R.id.edit_login_name, name);
        App.type(login, R.id.edit_login_password, password);
        App.click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void importsTheBillsOfAMailbox() {
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        App.click(list, R.id.image_add_bill);
        AddBillAndCardActivity add = App.openNext(list);
        App.click(add, R.id.layout_by_email);
        // The mailbox option on the add screen opens the provider list that login() goes through.
        EmailLoginActivity login = login(App.openNext(add), "zhang", "mail-pass");
        EmailResultActivity result = App.openNext(login);
        assertEquals("导入成功", App.text(result, R.id.text_load_status));
        // One bill in the mailbox gives 成功导入1份账单.
        assertEquals("成功导入1份账单", App.text(result, R.id.text_load_info));
        assertEquals(1, app.merchant.bills.size());
        assertEquals("800.00", app.merchant.bills.get(0).get("repaymentAmount"));
        App.click(result, R.id.btn_ok);
        Intent back = App.nextStarted(result);
        assertEquals(BillListActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the list already open below instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theListsUpdateRenewsABillFromItsMailbox() {
        // Mode 10A with flag 10B; it owes 0.00, so the renewed 800.00 shows that the update
        // happened.
        Map<String, String> bill = Thb.bill(app.merchant, "B1", "10A", "10B", "0.00");
        app.start();
        BillListActivity list = App.open(new Intent(app.main, BillListActivity.class));
        // For this bill, repay opens the provider list instead of the amount dialog.
        App.click(Thb.row(list, R.id.listview, 0).findViewById(R.id.btn_repay));
        EmailLoginActivity login = login(App.openNext(list), "zhang", "mail-pass");
        EmailResultActivity result = App.openNext(login);
        assertEquals("账单已更新", App.text(result, R.id.text_load_info));
        // The existing bill is updated in place with the mailbox's amount.
        assertEquals("800.00", bill.get("repaymentAmount"));
        App.click(result, R.id.btn_ok);
        assertEquals(BillListActivity.class.getName(), App.nextStarted(result).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() {
        app.start();
        // The provider list is reached here by its route, not through the bill list.
        ARouter.getInstance().build("/emailbill/activity").navigation(app.main);
        EmailLoginActivity login = login(App.openNext(app.main), "zhang", "wrong");
        assertTrue(App.toasted("账号或密码错误"));
        // No screen follows a failed login, and nothing is imported.
        assertNull(App.nextStarted(login));
        assertTrue(app.merchant.bills.isEmpty());
    }
}
