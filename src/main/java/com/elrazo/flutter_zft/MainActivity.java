/*
 * Bridges a Flutter UI to native Android features over the method channel "flutter_zftqpos": web
 * views, the customer-service chat, APK install, card-reader trading, location, runtime
 * permissions, NFC identity-card reading, document and bank-card scanning, and liveness detection.
 * Each incoming call is stored in pendingResult, and reply() later answers it at most once and
 * then clears it. That answer may come at once, from onActivityResult after a launched scanner
 * returns, from the NFC callback, from a location lookup, or from an EventBus event. Some calls
 * never reply, and a later call replaces any call still waiting.
 */
package com.elrazo.flutter_zft;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cashregisters.cn.R;
import com.google.gson.Gson;
import com.elrazo.common.EtScanActivity;
import com.elrazo.common.EtScanCardActivity;
import com.elrazo.hk_nfc_identify.callback.ReadCallback;
import com.elrazo.hk_nfc_identify.listener.ProgressListener;
import com.elrazo.hk_nfc_identify.presenter.NfcController;
import com.elrazo.phone_encryption.PhoneEncryptionPlugin;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.ReceiptActivity;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.utils.ActivityStack;
import com.elrazo.qpos.presentation.utils.DeviceInfoUtils;
import com.elrazo.qpos.presentation.utils.EventBusUtil;
import com.elrazo.qpos.presentation.utils.FlutterPrefs;
import com.elrazo.qpos.presentation.utils.GpsService;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.SingleToast;
import com.elrazo.qpos.presentation.utils.SobotChatHelper;
import com.elrazo.widgets.NfcAlertDialog;
import com.megvii.LicenseManager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.sobot.chat.ZCSobotApi;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * flutter and android 交互主页面
 */
public class MainActivity extends FlutterActivity {
    /**
     * Preference store built from the application context; it is the source of the Flutter-side
     * values read below, such as tokens, agreement data and the Bluetooth address.
     */
    PreferenceStore prefs = new PreferenceStore(QPosApplication.context);
    // flutter 与 android 通信的 channel
    MethodChannel channel;
    // flutter 调用 android 的执行结果
    MethodChannel.Result pendingResult;


    /**
     * Computed once when the class loads; the liveness photo is written here as meglive_data.png,
     * and that full path is what Flutter receives.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zftqpos/";

    /**
     * Device UUID read in onCreate and later passed to the liveness license request.
     */
    private String uuid;
    /**
     * Returned by NfcController.getInstance when Flutter asks for an NFC identity-card read;
     * onProgress on it is given the channel id and key for the chosen environment.
     */
    private ProgressListener progressListener;
    /**
     * Page name sent by Flutter under the key "pageReourse"; an NFC error with code 9999 is
     * reported back only while this is non-empty.
     */
    private String pageResource;
    private String currentEnv;

    private final int defaultCode = 0;


    /**
     * Reads the UUID and registers for EventBus before the method channel can deliver any call
     * that needs them. It also stores the version name and installation id in QPosApplication
     * statics for other screens to use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = ConUtil.getUUIDString(this);
        EventBusUtil.register(this);

        QPosApplication.versionName = DeviceInfoUtils.getVersionName(this);
        QPosApplication.pagerBustype = DeviceInfoUtils.getInstallationId(this);
    }


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The phone-encryption plugin uses the older registrar API, so it is registered through a
        // ShimPluginRegistry on this engine.
        PhoneEncryptionPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("com.elrazo.phone_encryption.PhoneEncryptionPlugin"));
        setupChannel(flutterEngine);
    }

    /**
     * Creates the channel on the engine's binary messenger; Flutter must use the same channel
     * name, or its calls are never received here.
     */
    private void setupChannel(FlutterEngine flutterEngine) {
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "flutter_zftqpos");
        channel.setMethodCallHandler((call, result) -> handleMethodCall(call, result));
    }

    /**
     * flutter调用android
     *
     * @param call
     * @param result
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only one call can wait for an answer at a time. Storing the result here replaces any
        // earlier call that has not yet been answered.
        pendingResult = result;
        switch (call.method) {
            case "goWebView": {
                String webUrl = call.argument("urlStr");
                String type = call.argument("type");
                String hidetitle = call.argument("hidetitle");
                String title = call.argument("title");
                if (title == null) {
                    title = "";
                }
                Logger2.logError("webview--", "initMethodChannel: urlStr=" + webUrl + "   hidetitle=" + hidetitle + "-  type=" + type);
                // Every hidetitle value except the exact string "false", null included, hides the
                // title.
                openWebView(webUrl, type, title, !"false".equals(hidetitle));
                break;
            }
            case "initSDK":
                QPosApplication.initThirdPartySdk();
                Log.e("tag", "第三方初始化处理");
                break;
            case "ZCSDK":
                SobotChatHelper.openCustomerService(this, call, result);
                break;
            case "ZCOut":
                ZCSobotApi.outCurrentUserZCLibInfo(this);
                break;
            case "install": //安装新版本APP
                String appPath = call.argument("path");
                installApk(appPath);
                break;
            // Stores both base URLs in QPosApplication statics. Flutter gets the answer "true"
            // only when type is "1"; with any other type this call is left waiting.
            case "assignmentBaseUrl":
                String url = call.argument("url");
                String urlH5 = call.argument("urlH5");
                String typeStr = call.argument("type");
                QPosApplication.baseUrl = url;
                QPosApplication.baseUrlH5 = urlH5;
                if ("1".equals(typeStr)) {
                    reply("true");
                }
                break;
            // Copies the stored transaction key and token into QPosApplication, then starts the
            // location flow. That flow answers this call with the coordinates JSON.
            case "setTransTokenAndTranskey":

                String transKeyStr = prefs.getFlutterValue("transKeyStr");
                String transToken = prefs.getFlutterValue("transToken");
                QPosApplication.transKey = transKeyStr;
                QPosApplication.transToken = transToken;
                Logger2.logError("transKeyStr---transToken updated");
                requestLocationPermission();
                break;
            case "goTrading":

                Intent intent = new Intent(MainActivity.this, ReceiptActivity.class);
                startActivity(intent);

                break;
            // Converts the argument map to a JSON string and back into an EntryBean with Gson, so
            // map keys must match the bean's field names.
            case "goCancelTrading":
                Gson gson = new Gson();
                Map<String, Object> argument = call.arguments();
                String json = gson.toJson(argument);
                EntryBean entryBean = gson.fromJson(json, EntryBean.class);
                startTradeFlow(entryBean);
                break;
            case "getLocational":
                requestLocationPermission();
                break;
            case "savePassword":
                prefs.setH5WithdrawPwd(prefs.getFlutterValue("login_password"));
                break;
            case "KSDetect":// 人脸识别活检
                startLivenessCheck();

                break;
            // "all" asks for camera, fine location and storage; "GPS" asks for location only;
            // "STORAGE" asks for camera and storage; any other value asks for nothing. No case
            // here replies to Flutter.
            case "allPermissions":
                String allPermissions = call.argument("type");
                if ("all".equals(allPermissions)) {

                    requestPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("GPS".equals(allPermissions)) {
                    requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                } else if ("STORAGE".equals(allPermissions)) {
                    requestPermissions(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            // Answers with "0", "1" or "2" right away. For "1" the NFC-settings dialog is also
            // shown.
            case "getPhoneNfcState":
                String tempNfc = checkNfcState(this);
                reply(tempNfc);
                break;
            // The answer comes later through nfcCallback, either the card data or an error JSON.
            case "getNfcIdCard":
                pageResource = call.argument("pageReourse");
                currentEnv = call.argument("currentEnv");
                Logger2.logError("当前环境地址接受" + "==" + currentEnv);
                // The same environment string chooses the NFC environment, the channel id and the
                // channel key.
                progressListener = NfcController.getInstance(this, nfcCallback, NfcParamUtil.getCurrentEnv(currentEnv));
                String mTel = NfcParamUtil.getCurrentNfcChannelId(currentEnv);
                String mBankNo = NfcParamUtil.getCurrentNfcChannelKey(currentEnv);
                progressListener.onProgress(mTel, mBankNo, 100);
                break;
            // Request codes 1110, 1111 and 1112 pass the chosen scanner to onActivityResult, which
            // builds the reply.
            case "getIdCardFront":

                Intent intent1110 = new Intent(this, EtScanActivity.class);
                intent1110.putExtra("side", "front");
                startActivityForResult(intent1110, 1110);

                break;
            case "getIdCardBack":

                Intent intent1111 = new Intent(this, EtScanActivity.class);
                intent1111.putExtra("side", "back");
                startActivityForResult(intent1111, 1111);

                break;
            case "getBankCard":
                Intent intent1112 = new Intent(this, EtScanCardActivity.class);
                startActivityForResult(intent1112, 1112);

                break;
            // Builds a JSON object from three stored strings, for example
            // {"readSpecialAgreement":…,"signTime":…,"readTime":…}. If JSON building fails, the
            // error is only printed and the call gets no answer.
            case "getReadAgreementInfo":

                String specialAgreement = prefs.getFlutterValue("read_special_agreement");
                String signTime = prefs.getFlutterValue("sign_time");
                String readTime = prefs.getFlutterValue("read_time");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("readSpecialAgreement", specialAgreement);
                    jsonObject.put("signTime", signTime);
                    jsonObject.put("readTime", readTime);
                    reply(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger2.logError("getReadAgreementInfo jsonObject = " + jsonObject.toString());
                break;
            // The call is answered with notImplemented and cleared here, so a later reply cannot
            // reach it.
            default:
                result.notImplemented();
                pendingResult = null;
                break;
        }
    }

    /**
     * A null or empty URL opens nothing. Otherwise the page is opened through an implicit intent
     * with that action string and the default category, so a matching activity must declare both.
     */
    private void openWebView(String url, String type, String title, boolean hidetitle) {
        Intent intentWeb = new Intent();
        if (url != null && !"".equals(url)) {
            intentWeb.setAction("com.elrazo.flutter_zft.webview.WebViewActivity");
            intentWeb.addCategory(Intent.CATEGORY_DEFAULT);
            intentWeb.putExtra("url", url);
            intentWeb.putExtra("hidetitle", hidetitle);
            intentWeb.putExtra("title", title);
            intentWeb.putExtra("type", type);
            startActivity(intentWeb);
        }
    }

    /**
     * 开启交易流程
     *
     * @param entryBean 订单信息
     */
    private void startTradeFlow(EntryBean entryBean) {
        //刷卡交易流程

        String mPhoneType = prefs.getTerminalType();
        // The stored Bluetooth address is used only for the "qposFlag" case below. An empty string
        // means no device has been paired.
        String BlueToothAddress = prefs.getFlutterValue("bluetoothaddress");

        // Terminal types "1" to "10" use a Bluetooth card reader. Any other type, null included,
        // goes to EquipmentActivity.
        if ("4".equals(mPhoneType)
                || "1".equals(mPhoneType)
                || "2".equals(mPhoneType)
                || "3".equals(mPhoneType)
                || "5".equals(mPhoneType)
                || "6".equals(mPhoneType)
                || "7".equals(mPhoneType)
                || "8".equals(mPhoneType)
                || "9".equals(mPhoneType)
                || "10".equals(mPhoneType)) {
            // getDefaultAdapter returns null on a device with no Bluetooth, and the next line
            // calls isEnabled on that result.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // We need to enable bluetooth connection of device.
            if (!adapter.isEnabled()) {
                // Only the enable prompt is shown here. No trade screen opens on this call, and
                // onActivityResult has no branch for request code 1.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            } else {

                // The intent points at the Bluetooth search screen first, so that is where it goes
                // when the flag matches neither value below.
                Intent intent = new Intent(MainActivity.this, ResearchBlueToothActivity.class);
                String qposOrQsFlag = prefs.getFlutterValue("qposorqsFlag");
                // "qsFlag", or no flag, goes to the Bluetooth search. "qposFlag" searches only when
                // no device address is stored, and otherwise goes straight to the swipe confirmation.
                if ("qsFlag".equals(qposOrQsFlag)) {
                    intent.setClass(MainActivity.this, ResearchBlueToothActivity.class);
                } else if ("qposFlag".equals(qposOrQsFlag)) {
                    String deviceAddress = BlueToothAddress;
                    if ("".equals(deviceAddress)) {
                        intent.setClass(MainActivity.this, ResearchBlueToothActivity.class);
                    } else {
                        intent.setClass(MainActivity.this, ConfirmSwipeActivity.class);
                    }
                }

                // Both branches pass the same extras: tradetype "2" and the EntryBean. The bean is
                // passed as an intent extra, so it must be Serializable or Parcelable.
                intent.putExtra("tradetype", "2");
                intent.putExtra("entryBean", entryBean);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("tradetype", "2");
            intent.putExtra("entryBean", entryBean);
            intent.setClass(this, EquipmentActivity.class);
            startActivity(intent);

        }
    }

    /**
     * 开启人脸识别
     */
    private void startLivenessCheck() {
        // The license request runs on a new thread, so any blocking in it stays off the UI thread.
        // The outcome returns to the UI thread through handler.
        new Thread(this::runLivenessCheck).start();
    }

    /**
     * A Handler made without a Looper binds to the thread that builds the activity, which is the
     * main thread here. Message 1 opens the liveness screen with request code 1002, and message 2
     * shows an authorization-failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    Intent intent = new Intent(MainActivity.this, LivenessActivity.class);
                    startActivityForResult(intent, 1002);
                    break;
                case 2:
                    Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 判断是否已授权
     */
    private void runLivenessCheck() {
        // Registers the liveness license manager with the license manager and then asks for a
        // license for this device's UUID.
        LicenseManager livenessHelper = new LicenseManager(this);
        LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(this);
        livenessHelper.register(livenessLicenseManager);
        livenessHelper.requestLicense(uuid);

        // An expiry greater than zero counts as licensed. Zero or a negative value counts as a
        // failed authorization.
        if (livenessLicenseManager.getLicenseExpiry() > 0) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One try covers every branch. An exception, such as data being null or list being shorter
        // than expected, is only printed, and Flutter is never answered.
        try {
            switch (requestCode) {
                case 1110:
                    System.out.println("----    1110");
                    if (resultCode == RESULT_OK) {
                        System.out.println("----    1111");
                        // The scanner returns an ordered list of fields. With six entries, for
                        // example, index 0 is the name, 3 the birth date, 4 the address and 5 the
                        // ID number, so a list shorter than six throws.
                        ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("listResult");
                        System.out.println("----    1112");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("idCardName", list.get(0));
                        jsonObject.put("idCardAddress", list.get(4));
                        jsonObject.put("idCardNum", list.get(5));
                        jsonObject.put("idCardBirth", list.get(3));
                        for (String item : list) {
                            Logger2.logError("getIdCardFront item = " + item);
                        }
                        jsonObject.put("cardImageFontPath", data.getStringExtra("imagepath"));
                        reply(jsonObject.toString());
                    } else {
                        reply("fail");
                    }
                    break;
                case 1111:
                    if (resultCode == RESULT_OK) {
                        // The back side uses index 0 for the issuing authority and index 1 for the
                        // expiry date. The side extra is read but not used.
                        ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("listResult");
                        String side = data.getStringExtra("side");

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("idCardIssuingAuthority", list.get(0));
                        jsonObject.put("idCardExpDate", list.get(1));

                        for (String item : list) {
                            Logger2.logError("getIdCardBack item = " + item);
                        }
                        jsonObject.put("cardImageBackPath", data.getStringExtra("imagepath"));
                        reply(jsonObject.toString());
                    } else {
                        reply("fail");
                    }
                    break;
                case 1112:
                    if (resultCode == RESULT_OK) {
                        // A bank-card result is sent back as {"bankCardNo":…,"bankCardImgPath":…}.
                        // Either value may be null if the scanner left it out.
                        String bankcard = data.getStringExtra("bankcard");
                        String path = data.getStringExtra("path");

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("bankCardNo", bankcard);
                        jsonObject.put("bankCardImgPath", path);

                        Logger2.logError("getBankCard jsonObject = " + jsonObject.toString());
                        reply(jsonObject.toString());
                    } else {
                        reply("fail");
                    }
                    break;
                case 1002:
                    if (resultCode == RESULT_OK) {

                        // Only RESULT_OK is handled. A cancelled liveness check sends no answer
                        // and leaves the call waiting.
                        Bundle resultB1 = data.getExtras();
                        String resultStr = resultB1.getString("result");

                        try {
                            JSONObject object = new JSONObject(resultStr);
                            int resultcode = object.getInt("resultcode");
                            // Success means the resultcode equals the integer value of
                            // R.string.verify_success. Any other code shows a toast with that code
                            // and sends no answer.
                            if (resultcode == R.string.verify_success) {
                                //成功
                                Map<String, byte[]> images = (Map<String, byte[]>) resultB1.getSerializable("images");
                                byte[] image_best = images.get("image_best");
                                String fileName = "meglive_data" + ".png";
                                String filePath = storagePath;
                                // Flutter receives the image path only when the best image was
                                // written to storage. If saving fails, nothing is sent.
                                if (saveBytesToFile(image_best, filePath, fileName)) {
                                    reply(storagePath + fileName);
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "活体检测失败，请重试" + resultcode, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception jsonEx) {
                            jsonEx.printStackTrace();
                            Toast.makeText(MainActivity.this, "活体检测结果异常，请重试", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 照片图片
     *
     * @param retBytes
     * @param mainPath
     * @param fileName
     */
    public boolean saveBytesToFile(byte[] retBytes, String mainPath, String fileName) {
        // Both stream handles start as null so the finally block closes only the ones that were
        // actually opened.
        BufferedOutputStream bos = null;
        FileOutputStream os = null;
        try {
            File dir = new File(mainPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // An existing file with the same name is deleted first, so each save replaces the last
            // image.
            File file = new File(mainPath + fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);
            // Any exception while making the directory, creating the file or writing returns
            // false. Close errors in finally are only printed and do not change the result.
            bos.write(retBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // 安装apk
    private void installApk(String appPath) {
        // FLAG_ACTIVITY_NEW_TASK runs the installer in its own task. FileProviderUtil sets the
        // file's URI and the APK MIME type on the intent.
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(appPath);
        FileProviderUtil.setIntentDataAndType(this, install, "application/vnd.android.package-archive", apkFile, false);
        startActivity(install);
    }


    /**
     * Only request code 0 is handled. It reads grantResults[0] and [1] together, so a request with
     * fewer than two permissions would go out of bounds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // With both permissions granted but no location provider on, the user gets a
                    // toast and is sent to the location settings screen.
                    if (!isGpsEnabled(this)) {
                        Toast.makeText(this, "手机GPS未开启", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    Toast.makeText(this, "位置权限未开启，请开启后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing unless both coarse and fine location are granted. When no provider is enabled,
     * it sends the user to location settings and gives no answer.
     */
    private void checkLocationAndReport() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.
                ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (isGpsEnabled(this)) {
                String lon = "";
                String lat = "";
                Map map = new HashMap();
                GpsService gpsService = new GpsService(MainActivity.this);

                // A null location is reported as {"code":"01","longitude":"0.0","latitude":"0.0"}.
                // A real location gives code "00" with the values turned into strings.
                if (gpsService.updateLocation() == null) {
                    map.put("code", "01");
                    map.put("longitude", "0.0");
                    map.put("latitude", "0.0");
                    String jsonStr = new Gson().toJson(map);
                    Logger2.logError("MainActivity", "requestPermission: " + jsonStr);
                    reply(jsonStr);
                } else {
                    // updateLocation is called once for the null check and once for each
                    // coordinate, so each call does the lookup again.
                    lon = gpsService.updateLocation().getLongitude() + "";
                    lat = gpsService.updateLocation().getLatitude() + "";

                    map.put("code", "00");
                    map.put("longitude", lon);
                    map.put("latitude", lat);
                    // Saves the last coordinates on the Flutter side so they can be read without
                    // asking again.
                    FlutterPrefs.saveFlutterString(MainActivity.this, "longitude", lon);
                    FlutterPrefs.saveFlutterString(MainActivity.this, "latitude", lat);
                    String jsonStr = new Gson().toJson(map);
                    Logger2.logError("MainActivity", "requestPermission: " + jsonStr);
                    reply(jsonStr);
                }
            } else {
                //定位服务未开启
                Toast.makeText(this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Returns true when either the GPS or the network provider is on. With GPS off and network
     * location on, it still returns true.
     */
    public boolean isGpsEnabled(Context context) {

        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

        // 获取GPS是否开启
        boolean GPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 获取网络定位是否开启
        boolean BD = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return GPS || BD;
    }

    /**
     * Asks for fine location only. When it is granted, checkLocationAndReport then also checks
     * coarse location before reporting.
     */
    public void requestLocationPermission() {

        RxPermissions rxPermissions = new RxPermissions(this);
        //请求权限全部结果
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(granted -> {
            if (granted) {
                checkLocationAndReport();
            } else {
                //失败,弹框说明必须开启gps权限
                SingleToast.show(this, "请打开GPS权限");
            }
        });
    }

    /**
     * 检测手机NFC 状态
     * 0：不支持NFC功能
     * 1：支持NFC功能，未打开
     * 2：支持NFC功能，已打开
     */
    private String checkNfcState(Context context) {

        // A null adapter means the device has no NFC and gives "0". An adapter that is present but
        // off gives "1", and one that is on gives "2".
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();

        int int_result;
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                int_result = 1;
                // The answer "1" is returned at once, without waiting for this dialog. Confirming
                // the dialog opens the NFC settings screen.
                NfcAlertDialog alertDialog = new NfcAlertDialog(this);
                alertDialog.setOnNfcListener(new NfcAlertDialog.OnNfcListener() {
                    @Override
                    public void onCancel() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onSure() {
                        alertDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivity(intent);
                    }
                });
                alertDialog.show();
            } else {
                int_result = 2;
            }
        } else {
            int_result = 0;
        }

        return int_result + "";

    }


    // 读取身份证信息
    private ReadCallback nfcCallback = new ReadCallback() {

        @Override
        public void onData(String data) {
            // The card data string is sent to Flutter as it arrives, with no parsing.
            reply(data);
            Log.e("nfc", "身份证信息识别成功：\n" + data);
        }

        @Override
        public void onError(int errorCode, String message) {
            // errorCode: 解析错误码
            // message: 解析错误信息
            try {
                // Error 9999 replies with {"current_page","is_success":false,"fail_reason"}, but
                // only when a page was given; if not, the call is left waiting. Every other code
                // replies with the code as a string in rspCode, together with rspMsg.
                if (9999 == errorCode) {
                    if (!TextUtils.isEmpty(pageResource)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("current_page", pageResource);
                        jsonObject.put("is_success", false);
                        jsonObject.put("fail_reason", message);
                        reply(jsonObject.toString());
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rspCode", errorCode + "");
                    jsonObject.put("rspMsg", message);
                    reply(jsonObject.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
        }
    };

    /** Answers the pending call; a later event then has no call to answer. */
    private void reply(Object value) {
        pendingResult.success(value);
        pendingResult = null;
    }

    /**
     * 接收事件，按事件码向 flutter 回传结果
     *
     * @param eventMessage 事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotSetGesture(EventBusUtil.EventMessage eventMessage) {
        // Codes 1200, 4001 and 2001 reply "true". Code 1111 first finishes every activity in
        // ActivityStack and then replies. Any other code sends no reply, and nothing is sent when
        // the last call has already been answered.
        if (eventMessage.code == 1111) {
            ActivityStack.getInstance().finishAllActivities();
        }
        if (pendingResult != null && (eventMessage.code == 1200 || eventMessage.code == 4001
                || eventMessage.code == 2001 || eventMessage.code == 1111)) {
            reply("true");
        }

        Logger2.logDebug("MainActivity", "location为空");
    }

    /**
     * Asks for the given permissions together. The callback gets one combined result, and a toast
     * shows only when at least one permission was refused.
     */
    private void requestPermissions(final String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        //请求权限全部结果
        rxPermissions.request(permissions).subscribe(granted -> {
            if (!granted) {
                SingleToast.show(this, "开启权限失败，请手动开启");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is destroyed, so events posted after that are not
        // delivered to it.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
