/*
 * Follows a repayment trade from the signature screen into the card binding form. With the service
 * pref on, trade type 4 and a read card in the certificatci pref, signing opens AddCardActivity
 * filled with the holder and the read card. The form locks the number and looks up its bank.
 * Saving with a phone binds the card in the backend and then starts the trade result screen.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.ApiUrls;
import com.elrazo.qpos.presentation.screen.acquire.NewTradeStatusNewProActivity;
import com.elrazo.qpos.presentation.screen.acquire.SignNameAndConfirmActivity;
import com.elrazo.qpos.presentation.screen.acquire.Trading;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** Binding the repayment card: offered after the signature of a trade of type 4 on a debit card not yet bound. */
@RunWith(RobolectricTestRunner.class)
public class AddCardActivityTest {
    @Rule
    public final App app = new App();

    @After
    public void forgetTheTrade() {
        // The static tradeAmount outlives the test, so it is reset before it can reach the next
        // one.
        ApiUrls.tradeAmount = null;
    }

    @Test
    public void theSignatureOfARepaymentOffersTheDebitCardReadAndBindsIt() {
        app.start();
        // what the reader screen leaves for a trade of type 4 read from a debit card, with the list's repayment flag
        app.pref("isOpenTHB", "1");
        // Trade type 4 is the one that offers the binding after signing.
        app.pref("tradetypeisflag", "4");
        app.pref("certificatci", "6222020200001234D25122010000000000");
        ApiUrls.tradeAmount = "100.60";
        SignNameAndConfirmActivity signature = App.open(new Intent(app.main, SignNameAndConfirmActivity.class));
        Trading.sign(signature);
        AddCardActivity add = App.openNext(signature);
        assertEquals("张三", App.text(add, R.id.text_name));
        // The number shown is the digits before the D in the certificatci pref.
        assertEquals("6222020200001234", App.text(add, R.id.edit_credit_card_no));
        // The read card number is locked; only the phone is typed.
        assertFalse(add.findViewById(R.id.edit_credit_card_no).isEnabled());
        // The bank name arrives after the form is shown, hence the wait.
        assertTrue(App.await(() -> "中国工商银行".equals(App.text(add, R.id.text_bank_name)), 5000));

        App.type(add, R.id.edit_phone_no, "13900139000");
        App.click(add, R.id.btn_save);
        // Saving is asynchronous; the backend's card list must grow to one.
        assertTrue(App.await(() -> app.merchant.repayCards.size() == 1, 5000));
        assertEquals("6222020200001234", app.merchant.repayCards.get(0).get("cardNo"));
        assertEquals("13900139000", app.merchant.repayCards.get(0).get("phone"));
        // Binding continues to the trade result screen.
        assertEquals(NewTradeStatusNewProActivity.class.getName(), App.nextStarted(add).getComponent().getClassName());
    }
}
