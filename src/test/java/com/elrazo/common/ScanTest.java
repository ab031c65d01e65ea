package com.elrazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import support.App;

/**
 * getIdCardFront / getIdCardBack and getBankCard: the scan screens run the OCR kernel, whose
 * licence activation is refused, so no card is read; the holder backs out and the call replies "fail".
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public final App app = new App();

    /** Sends the call, opens the scan screen it starts (with the given side), backs out of it and gives the reply. */
    private Object scanAndGoBack(String method, Class<? extends Activity> screen, String side) {
        App.Reply reply = new App.Reply();
        app.deliver(method, null, reply);
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(side, started.intent.getStringExtra("side"));
        Activity scan = Robolectric.buildActivity(screen, started.intent).setup().get();
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.done);
        scan.onBackPressed();
        shadowOf(app.main).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return reply.value;
    }

    @Test
    public void idCardScansReplyFailWhenTheOcrLicenceIsRefused() {
        app.start();
        assertEquals("fail", scanAndGoBack("getIdCardFront", EtScanActivity.class, "front"));
        assertEquals("fail", scanAndGoBack("getIdCardBack", EtScanActivity.class, "back"));
    }

    @Test
    public void bankCardScanRepliesFailWhenTheOcrLicenceIsRefused() {
        app.start();
        assertEquals("fail", scanAndGoBack("getBankCard", EtScanCardActivity.class, null));
    }
}
