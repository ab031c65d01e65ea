/*
 * Drives getNfcIdCard end to end on a shadow NFC adapter. Each test gives the backend the dev
 * channel id and key, and optionally an identity, sends the call, opens the read screen
 * MainActivity starts, and hands that screen a mock tag the way foreground dispatch would. The
 * reply is a JSON string holding either the identity fields or rspCode and rspMsg.
 */
package com.elrazo.hk_nfc_identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import backend.PaymentBackend;

import com.elrazo.flutter_zft.NfcParamUtil;
import com.elrazo.hk_nfc_identify.presenter.ReadIDActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import support.App;

/**
 * getNfcIdCard: NfcController checks the channel with the NFC identity server, ReadIDActivity
 * reads the card on the tag Android hands it and asks the server for the identity; the data or the
 * error JSON is the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcIdCardTest {
    @Rule
    public final App app = new App();

    /**
     * This is the tag id handed to the read screen; the backend identity is keyed by its hex form,
     * 04A23C11.
     */
    private static final byte[] CARD = {0x04, (byte) 0xA2, 0x3C, 0x11};

    @Before
    public void phoneWithNfc() {
        // Runs before each test and before app.start, so every screen sees NFC hardware and the
        // NFC feature.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    private App.Reply getNfcIdCard() {
        App.Reply reply = new App.Reply();
        // The call is delivered without waiting, because the reply only comes after a card is
        // read. currentEnv dev matches the dev channel id and key given to the backend.
        app.deliver("getNfcIdCard", App.args("pageReourse", "实名认证", "currentEnv", "dev"), reply);
        return reply;
    }

    /** Opens the read screen MainActivity starts and holds the card to the phone: the tag comes by foreground dispatch. */
    private void holdCardToReadScreen() {
        // App.next waits up to 5 s for the next started intent, which is then used to build the
        // read screen.
        Intent started = App.next(app.main, 5000);
        assertNotNull(started);
        ActivityController<ReadIDActivity> read = Robolectric.buildActivity(ReadIDActivity.class, started).setup();
        // The adapter's foreground-dispatch PendingIntent is unwrapped to the intent it was made
        // from, so the tag arrives as Android would send it.
        Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(read.get())).getIntent()).getSavedIntent();
        // A mock tag with CARD as its id and no technologies.
        Tag tag = Tag.createMockTag(CARD, new int[0], new Bundle[0], 0L);
        // newIntent delivers the tag to the running activity, as foreground dispatch does.
        read.newIntent(new Intent(dispatch).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    @Test
    public void readsTheCardAndRepliesTheIdentity() throws Exception {
        app.start();
        shadowOf(NfcAdapter.getDefaultAdapter(app.main)).setEnabled(true);
        // The channel id and key come from NfcParamUtil for dev, the same environment the call
        // names.
        app.backend.nfcChannel(NfcParamUtil.getCurrentNfcChannelId("dev"), NfcParamUtil.getCurrentNfcChannelKey("dev"));
        app.backend.identity("04A23C11", PaymentBackend.row("name", "张三", "idCardNo", "110101199003071234"));
        App.Reply reply = getNfcIdCard();
        holdCardToReadScreen();
        // The identity lookup is asynchronous, so the reply is awaited for up to 5 s.
        assertTrue(App.await(() -> reply.done, 5000));
        JSONObject identity = new JSONObject((String) reply.value);
        assertEquals("张三", identity.getString("name"));
        assertEquals("110101199003071234", identity.getString("idCardNo"));
    }

    @Test
    public void nfcOffOrAnUnknownCardRepliesRspCodeAndMsg() throws Exception {
        app.start();
        shadowOf(NfcAdapter.getDefaultAdapter(app.main)).setEnabled(false);
        App.Reply off = getNfcIdCard();
        // With NFC off, the reply is already there without any read screen being opened, and it
        // carries rspCode 1001.
        assertEquals("1001", new JSONObject((String) off.value).getString("rspCode"));

        shadowOf(NfcAdapter.getDefaultAdapter(app.main)).setEnabled(true);
        app.backend.nfcChannel(NfcParamUtil.getCurrentNfcChannelId("dev"), NfcParamUtil.getCurrentNfcChannelKey("dev"));
        // No identity is registered for the card here, so the lookup finds none and the reply is
        // 2001.
        App.Reply unknown = getNfcIdCard();
        holdCardToReadScreen();
        assertTrue(App.await(() -> unknown.done, 5000));
        JSONObject error = new JSONObject((String) unknown.value);
        assertEquals("2001", error.getString("rspCode"));
        assertEquals("未查询到身份信息", error.getString("rspMsg"));
    }
}
