/*
 * Tests the web page screen as MainActivity's channel opens it. page delivers goWebView, resolves
 * the started intent's action to an activity through the package manager and opens that activity.
 * js then calls bridge methods through the WebView's _dsbridge interface, the way script on the
 * page does, and returns the string the page would receive. The tests cover the loaded URL and the
 * title bar, the merchant data the bridge hands out (two values 3DES-encrypted), the screens the
 * payment calls start, preferences the bridge writes or removes, and getReadAgreementInfo reading
 * back on the channel what the page saved.
 */
package com.elrazo.qpos.presentation.screen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.jni.HkrtJni;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptActivity;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeActivity;
import com.elrazo.qpos.presentation.utils.AppConfig;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import support.App;

/**
 * goWebView and WebViewActivity; the JS bridge (JsBridge) the activity adds to its DWebView,
 * called as the page calls it; savePassword and getReadAgreementInfo, which serve the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    @Rule
    public final App app = new App();

    /** The page goWebView opens on MainActivity's channel, the screen found by the Intent's action as Android finds it. */
    private WebViewActivity page(String url, String hidetitle, String title) {
        // The app is started only if it is not running yet, so a test can open two pages, or start
        // the app and send other channel calls first, without a restart.
        if (app.main == null) app.start();
        app.deliver("goWebView", App.args("urlStr", url, "type", "1", "hidetitle", hidetitle, "title", title), new App.Reply());
        Intent next = App.next(app.main);
        // The intent goWebView starts names an action rather than a class; resolving it fills in
        // the component that App.open needs in order to build the activity.
        next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        return App.open(next);
    }

    private WebViewActivity page() {
        return page(app.url + "h5/index.html", "false", "");
    }

    /** What the page gets back from a bridge method, called through DSBridge's interface as the page calls it. */
    private static String js(WebViewActivity page, String method, String argument) throws Exception {
        // The bridge is the object registered under _dsbridge; its call method takes a method name
        // and a JSON argument string and returns the reply as a string.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.wv)).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets the reflective call go through even when the bridge's class is not
        // public.
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, argument);
    }

    private static View title(WebViewActivity page) {
        return page.findViewById(R.id.titleBar);
    }

    @Test
    public void goWebViewOpensTheUrlWithTheTitleShownOrHidden() {
        WebViewActivity shown = page(app.url + "h5/withdraw.html", "false", "提现");
        assertEquals(app.url + "h5/withdraw.html", shadowOf((WebView) shown.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, title(shown).getVisibility());
        // Child 1 of the title bar is the title text, and it shows the title passed to goWebView.
        assertEquals("提现", ((TextView) ((ViewGroup) title(shown)).getChildAt(1)).getText().toString());
        WebViewActivity hidden = page(app.url + "h5/index.html", "true", "");
        assertEquals(View.GONE, title(hidden).getVisibility());
    }

    /** With the login password the channel's savePassword stored for the page. */
    @Test
    public void pageReadsTheMerchantsData() throws Exception {
        app.start();
        // savePassword runs before the page opens, so bridgePassword has a stored login password
        // to hand back.
        app.deliver("savePassword", null, new App.Reply());
        WebViewActivity page = page();
        assertEquals("{\"userId\":\"1000200300\"}", js(page, "getMerchantNo", "{}"));
        assertEquals("{\"userId\":\"1000200300\"}", js(page, "getMerchantNoAsyn", "{}"));
        // bridgePassword and bridgeMercMobile return 3DES ciphertext, decrypted here with each
        // method's key; the ID card name comes back in plain text.
        assertEquals(app.prefs.get("login_password"), App.desede("REPLACE_WITH_24_CHAR_KEY", js(page, "bridgePassword", "{}")));
        assertEquals("13800138000", App.desede(HkrtJni.getKey(), js(page, "bridgeMercMobile", "{}")));
        assertEquals("张三", js(page, "bridgeIdCardName", "{}"));
    }

    @Test
    public void payWithoutAmountOpensTheReceiptScreen() throws Exception {
        WebViewActivity page = page();
        // An empty amount sends the user to the receipt screen to enter one, and the page
        // finishes.
        js(page, "getDalibaoPay", "{\"amount\":\"\"}");
        assertEquals(ReceiptActivity.class.getName(), App.nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void payWithAmountOpensTheScreenTheBusinessScopePicks() throws Exception {
        // Location and Bluetooth permissions and an enabled adapter are set up before the payment
        // calls, which then start the scope screen or the reader screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Merchant type 00000 goes through business scope selection, and the giftNum of 2 is kept
        // in AppConfig.cachedValue.
        app.merchant.type = "00000";
        app.backend.scope("5411", "超市");
        WebViewActivity page = page();
        js(page, "bridgeDalibaoPay", "{\"amount\":\"100.00\",\"giftNum\":\"2\"}");
        Intent next = App.next(page);
        assertEquals(BusinessScopeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100.00", next.getStringExtra("money"));
        assertEquals("2", AppConfig.cachedValue);

        // Type 00001 skips the scope screen and goes straight to EquipmentActivity with trade type
        // 1 and the page's amount.
        app.merchant.type = "00001";
        js(page, "bridgeDalibaoPay", "{\"amount\":\"50.00\",\"giftNum\":\"0\"}");
        next = App.next(page);
        assertEquals(EquipmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tradetype"));
        assertEquals("50.00", next.getStringExtra("money"));
    }

    @Test
    public void pageHidesAndShowsTheTitle() throws Exception {
        WebViewActivity page = page();
        // bridgeAppTitle echoes the type it received; type 0 hides the title bar and type 1 shows
        // it again.
        assertEquals("{\"type\":\"0\"}", js(page, "bridgeAppTitle", "{\"type\":\"0\"}"));
        assertEquals(View.GONE, title(page).getVisibility());
        js(page, "bridgeAppTitle", "{\"type\":\"1\"}");
        assertEquals(View.VISIBLE, title(page).getVisibility());
    }

    @Test
    public void specialAgreementSavedIsReadBackOnTheChannel() throws Exception {
        WebViewActivity page = page();
        // Saving the agreement closes the page. The channel later reports YES with the sign time,
        // and the numeric readTime 30 comes back as the string "30".
        js(page, "bridgeSpecialAgreemen", "{\"signTime\":\"2024-05-01 10:00:00\",\"readTime\":30}");
        assertTrue(page.isFinishing());
        JSONObject read = new JSONObject((String) app.call("getReadAgreementInfo", null).value);
        assertEquals("YES", read.getString("readSpecialAgreement"));
        assertEquals("2024-05-01 10:00:00", read.getString("signTime"));
        assertEquals("30", read.getString("readTime"));
    }

    @Test
    public void delayInsuranceClearsTheOfferCount() throws Exception {
        // The offer count is kept in the shared store under a "flutter."-prefixed key for each
        // merchant. A count of 2 is seeded, and bridgeSetDelayInsurance must remove the key
        // entirely, not just change its value.
        String count = "flutter." + app.prefs.get("merchantNo") + "showDialogTimes";
        App.store().edit().putInt(count, 2).commit();
        WebViewActivity page = page();
        assertEquals("1", js(page, "bridgeSetDelayInsurance", "{\"status\":\"1\",\"time\":\"7\"}"));
        assertFalse(App.store().contains(count));
    }

    @Test
    public void closeWebviewClosesThePage() throws Exception {
        WebViewActivity page = page();
        js(page, "closeWebview", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void miniProgramRequestGoesToTheWeChatSdk() throws Exception {
        WebViewActivity page = page();
        // The log is cleared so that only this call's SDK lines are checked. With no such client
        // on the host, a sendReq line under the SDK's tag shows that the request reached the SDK.
        ShadowLog.clear();
        js(page, "launchMiniprogram", "{\"appId\":\"gh_0123456789ab\",\"path\":\"pages/index\",\"type\":2}");
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) sent |= item.msg.startsWith("sendReq");
        assertTrue("the SDK's sendReq ran (no WeChat on the host to open)", sent);
    }
}
