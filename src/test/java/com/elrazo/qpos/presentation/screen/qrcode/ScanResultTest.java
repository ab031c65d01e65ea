/*
 * Drives the QR payment result screen with the same payment code and amount on two channels, so
 * the differing outcome comes only from the "wechatoralipay" pref. The scanned helper starts the
 * app, opens the screen with the scanner's extras, waits for either result layout and checks the
 * header. Each test then checks its own outcome: the success case reads the trade the backend
 * recorded, and the refusal case expects none.
 */
package com.elrazo.qpos.presentation.screen.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cashregisters.cn.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.App;

/** ScanResultActivity, the result of a QR payment (mobilePayConsume). */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    @Rule
    public final App app = new App();

    /** The screen as the host opens it after a payment code is scanned, once the result is shown. */
    private ScanResultActivity scanned(String channel, String qrCode, String money) {
        app.start();
        // The channel travels as a pref, not an intent extra, so it is written before the screen
        // is opened.
        app.pref("wechatoralipay", channel);
        ScanResultActivity screen = App.open(new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class)
                .putExtra("source", "capture").putExtra("qrcode", qrCode).putExtra("money", money).putExtra("settleMode", "2"));
        View success = screen.findViewById(R.id.scanresult_success_layout), fail = screen.findViewById(R.id.scanresult_fail_layout);
        // The result comes in later than the screen, so the helper waits up to 3000 ms for either
        // layout to show.
        assertTrue(App.await(() -> success.getVisibility() == View.VISIBLE || fail.getVisibility() == View.VISIBLE, 3000));
        // The money extra is shown after a yuan sign, e.g. "12.50" becomes "￥12.50".
        assertEquals("￥" + money, App.text(screen, R.id.scanresult_tradeamount_textview));
        assertEquals(app.prefs.get("merchantCnName"), App.text(screen, R.id.name_merchant));
        return screen;
    }

    @Test
    public void paidQrCodeShowsSuccess() {
        ScanResultActivity screen = scanned("WEIXIN", "134567890123456789", "12.50");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scanresult_success_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scanresult_fail_layout).getVisibility());
        // The first recorded trade must carry the amount as sent and the merchantNo pref.
        Map<String, String> trade = app.backend.trades().get(0);
        assertEquals("12.50", trade.get("amount"));
        assertEquals(app.prefs.get("merchantNo"), trade.get("merchantNo"));
    }

    @Test
    public void refusedQrCodeShowsTheReason() {
        // Same code and amount as the success case; only the ALIPAY channel differs.
        ScanResultActivity screen = scanned("ALIPAY", "134567890123456789", "12.50");
        assertEquals(View.GONE, screen.findViewById(R.id.scanresult_success_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scanresult_errordescLayout).getVisibility());
        assertEquals("付款码无效", App.text(screen, R.id.scanresult_errordesc_textview));
        // A refused code must leave no trade in the backend.
        assertTrue(app.backend.trades().isEmpty());
    }
}
