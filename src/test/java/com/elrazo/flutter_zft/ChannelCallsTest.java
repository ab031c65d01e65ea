/*
 * Sends MainActivity's method-channel calls the way the Dart side does, then checks either the
 * reply or that no reply was sent, together with what the call starts: permission requests,
 * settings screens, dialogs, toasts and new activities. send delivers a call and idles the main
 * looper so that posted work has run before the reply is inspected; app.call is used where a reply
 * must come. Location calls run on Robolectric's shadow LocationManager and NFC calls on the
 * shadow adapter. The transport key test goes on to reach the backend through the app's own
 * Retrofit stack, built by api().
 */
package com.elrazo.flutter_zft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.App.args;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.interceptor.HeaderInterceptor;
import com.elrazo.qpos.data.net.ApiService;
import com.elrazo.qpos.data.net.NetworkChecker;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.di.module.NetworkModule;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptActivity;
import com.elrazo.qpos.presentation.screen.mine.MyEquipmentActivity;
import com.sobot.chat.ZCSobotApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import support.App;

/**
 * MainActivity's channel calls as the Dart side sends them, on their stand-ins
 * (savePassword and getReadAgreementInfo, which serve the H5 page, run through it in WebViewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {
    @Rule
    public final App app = new App();

    /** Sends a call that may answer later or never, and lets the main looper settle. */
    private App.Reply send(String method, Object arguments) {
        App.Reply reply = new App.Reply();
        app.deliver(method, arguments, reply);
        // Idling runs whatever the call posted to the main looper, so a reply posted there is in
        // place before done is read, and a call that never answers still leaves done false.
        App.idle();
        return reply;
    }

    private void grantLocation() {
        // Grants fine and coarse location on the application's shadow, so the location calls find
        // both already allowed.
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.main.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The app's own network stack (NetworkModule and its interceptors) on the base URL the Dart side gave. */
    private static ApiService api() {
        // The client is assembled from the same NetworkModule providers, header interceptor,
        // PreferenceStore and QPosApplication.baseUrl that the app uses, so a request made here
        // goes through the app's interceptors to the base URL.
        NetworkModule module = new NetworkModule();
        return module.provideApi(module.provideRetrofit(module.provideRetrofitBuilder(),
                new HeaderInterceptor(new PreferenceStore(QPosApplication.instance)),
                module.provideOkHttpClient(new NetworkChecker()), QPosApplication.baseUrl));
    }

    @Test
    public void setTransTokenAndTranskeyTakesTheNewKeyAndTokenThenRepliesTheFix() throws Exception {
        app.start();
        // The new key and token are written to the prefs, and the backend is set to the same pair,
        // so both ends agree on them.
        app.pref("transKeyStr", "FEDCBA9876543210fedcba98");
        app.pref("transToken", "second-login-token");
        app.backend.cipherKey("FEDCBA9876543210fedcba98").session("second-login-token");
        grantLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.908);
        // A GPS fix at 116.397, 39.908 is simulated before the call, so the reply can carry it.
        shadowOf(locationManager()).simulateLocation(fix);

        // app.call expects an immediate reply, which here is a JSON string.
        JSONObject reply = new JSONObject((String) app.call("setTransTokenAndTranskey", null).value);
        assertEquals("00", reply.getString("code"));
        assertEquals("116.397", reply.getString("longitude"));
        assertEquals("39.908", reply.getString("latitude"));
        // The latitude is also kept in storage, not only sent in the reply.
        assertEquals("39.908", App.stored("latitude"));
        // a sealed POST now opens on the server with the new key and carries the new token
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantNo", app.merchant.merchantNo);
        params.put("tOrD", "T1trade");
        assertEquals("66", api().querySupportT0(params).blockingFirst().getCode());
    }

    @Test
    public void getLocationalRepliesCode01WithoutAFix() throws Exception {
        app.start();
        grantLocation();
        // Location is granted but no fix is simulated, so the reply carries code 01 and zero
        // coordinates.
        JSONObject reply = new JSONObject((String) app.call("getLocational", null).value);
        assertEquals("01", reply.getString("code"));
        assertEquals("0.0", reply.getString("longitude"));
    }

    @Test
    public void refusedLocationPermissionAsksForItAndSendsNoReply() {
        app.start();
        shadowOf(app.main.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine location refused, the call asks for it and returns without replying.
        assertFalse(send("getLocational", null).done);
        // answerPermissionRequest returns the permissions the app asked for and answers them as
        // refused, which brings the toast below.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, App.answerPermissionRequest(app.main, false));
        assertEquals("请打开GPS权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationServiceOffOpensTheLocationSettings() {
        app.start();
        grantLocation();
        // Here location is granted but the service is off, so the call starts the location-source
        // settings screen instead of replying.
        shadowOf(locationManager()).setLocationEnabled(false);
        assertFalse(send("getLocational", null).done);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, App.nextStarted(app.main).getAction());
    }

    @Test
    public void getPhoneNfcStateTellsOffFromOnAndOffersTheSettings() {
        // a phone with NFC ("0", none, is StartTest's)
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Hardware and the NFC feature are both set before app.start; without them the same call
        // answers "0".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        app.start();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app.main));
        nfc.setEnabled(false);
        // NFC is present but off, which gives "1" and shows a dialog offering the settings.
        assertEquals("1", app.call("getPhoneNfcState", null).value);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming dismisses the dialog and starts the NFC settings screen.
        dialog.findViewById(R.id.tc_nfcSure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_NFC_SETTINGS, App.nextStarted(app.main).getAction());
        nfc.setEnabled(true);
        // Once NFC is on, the same call answers "2".
        assertEquals("2", app.call("getPhoneNfcState", null).value);
    }

    @Test
    public void allPermissionsAsksForWhatIsNotGrantedAndToastsOnlyWhenItIsRefused() {
        app.start();
        grantLocation();
        // The toast count is taken first, so the granted case can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();
        assertFalse(send("allPermissions", args("type", "GPS")).done);
        // Location is already granted, so type GPS asks for nothing and starts nothing for a
        // result.
        assertNull(shadowOf(app.main).getNextStartedActivityForResult());
        String[] cameraAndStorage = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertFalse(send("allPermissions", args("type", "STORAGE")).done);
        // Type STORAGE asks for camera and storage together, and granting them adds no toast.
        assertArrayEquals(cameraAndStorage, App.answerPermissionRequest(app.main, true));
        assertEquals(toasts, ShadowToast.shownToastCount());
        shadowOf(app.main.getApplication()).denyPermissions(cameraAndStorage);
        send("allPermissions", args("type", "all"));
        // For type all, location is already granted and camera and storage are now denied, so only
        // those two are asked for; refusing them brings the toast.
        assertArrayEquals(cameraAndStorage, App.answerPermissionRequest(app.main, false));
        assertEquals("开启权限失败，请手动开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSdkStartsTheThirdPartySdksWithoutAReply() {
        app.start();
        // initSDK sends no reply at all, even after the looper has settled.
        assertFalse(send("initSDK", null).done);
    }

    @Test
    public void installOpensTheApkThroughTheFileProvider() throws Exception {
        app.start();
        File apk = new File(app.main.getFilesDir(), "qpos-update.apk");
        // The file holds the 3 bytes of "apk", which the size queried below must match.
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        assertFalse(send("install", args("path", apk.getAbsolutePath())).done);
        Intent install = App.nextStarted(app.main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI uses the app's file provider authority and its files path, so the installer
        // reads the APK through the provider.
        assertEquals("content://com.cashregisters.cn.fileprovider/files/qpos-update.apk", install.getData().toString());
        // The read grant lets the installer open that content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the same URI through the resolver shows that the provider serves the written
        // file, since its SIZE column is 3.
        try (Cursor served = app.main.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals(3, served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void customerChatOpensWithTheMerchantAndClosesAfterLogout() {
        app.start();
        // merchantName, not name, is the value that shows up as user_nick below.
        send("ZCSDK", args("merchantNo", "1000200300", "phone", "13800138000", "name", "1.0.0", "merchantName", "示例便利店"));
        Activity chat = App.openNext(app.main);
        // The chat screen's first content child is a TextView whose text holds the parameters it
        // was opened with.
        String shown = ((TextView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("partnerid=1000200300") && shown.contains("user_nick=示例便利店"));
        assertFalse(send("ZCOut", null).done);
        // After ZCOut, a chat screen opened again finishes at once.
        assertTrue(App.open(new Intent(app.main, ZCSobotApi.ChatActivity.class)).isFinishing());
    }

    @Test
    public void ksDetectStopsAtTheRefusedLicence() {
        app.start();
        App.Reply reply = send("KSDetect", null);
        // The licence refusal comes asynchronously, so the test waits up to 2 s for its toast.
        assertTrue(App.await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertNull(App.nextStarted(app.main));
        assertFalse(reply.done);
    }

    @Test
    public void logoutTextFromTheServerRepliesTrueAndClosesTheScreens() {
        app.start();
        // goTrading opens the receipt screen without a reply yet; its reply stays pending.
        App.Reply trading = send("goTrading", null);
        ReceiptActivity receipt = App.openNext(app.main);
        // The backend now holds another device's token, so the app's token no longer matches.
        // Opening the equipment screen then leads, within 5 s, to the logout asserted below.
        app.backend.session("token-of-another-device");
        MyEquipmentActivity equipment = App.open(new Intent(app.main, MyEquipmentActivity.class));
        assertTrue(App.await(() -> trading.done, 5000));
        // The pending goTrading reply is finally sent as "true", and every open screen is
        // finished.
        assertEquals("true", trading.value);
        assertTrue(receipt.isFinishing());
        assertTrue(equipment.isFinishing());
        assertEquals("您的账号在其他设备上登录", ShadowToast.getTextOfLatestToast());
    }
}
