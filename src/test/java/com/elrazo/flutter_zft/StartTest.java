/*
 * Checks the app's start and the first calls the Dart side sends through MainActivity's channel:
 * that the application class and base URL are in place, that assignmentBaseUrl stores both URLs
 * but replies only for type 1, and that goTrading opens the receipt screen.
 */
package com.elrazo.flutter_zft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.App;

/** The start, assignmentBaseUrl and goTrading, through MainActivity's channel. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final App app = new App();

    @Test
    public void startsWithTheApplicationAndAnswersOnTheChannel() {
        // The test runs under the app's own application class, not a plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof QPosApplication);
        app.start();
        assertFalse(app.main.isFinishing());
        assertEquals(app.url, QPosApplication.baseUrl);
        // No NFC hardware is set up in this test, and the call answers "0".
        assertEquals("0", app.call("getPhoneNfcState", null).value);
    }

    @Test
    public void assignmentBaseUrlRepliesOnlyForType1() {
        app.start();
        Map<String, Object> args = new HashMap<>();
        args.put("url", "http://127.0.0.1:9/");
        args.put("urlH5", "http://127.0.0.1:9/h5/");
        args.put("type", "2");
        App.Reply reply = app.call("assignmentBaseUrl", args);
        // Both URLs are stored whatever the type, but with type 2 no reply is sent.
        assertFalse(reply.done);
        assertEquals("http://127.0.0.1:9/", QPosApplication.baseUrl);
        assertEquals("http://127.0.0.1:9/h5/", QPosApplication.baseUrlH5);
        args.put("type", "1");
        assertEquals("true", app.call("assignmentBaseUrl", args).value);
    }

    @Test
    public void goTradingOpensTheReceiptScreen() {
        app.start();
        // The reply value is null at once, and the call's effect is the receipt screen it opens.
        assertNull(app.call("goTrading", null).value);
        ReceiptActivity receipt = App.openNext(app.main);
        // The receipt screen is recognised by two views from its layout.
        assertNotNull(receipt.findViewById(R.id.calculatelayout));
        assertTrue(receipt.findViewById(R.id.receipt_amounttext) instanceof TextView);
    }
}
