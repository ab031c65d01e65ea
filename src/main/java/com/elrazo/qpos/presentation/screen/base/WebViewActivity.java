/*
 * Hosts a DSBridge web page in a screen with a title bar and a progress bar, and links the page to
 * native features. initView sets up the WebView, reads the url, title, hidetitle and righttext
 * extras, registers a JsBridge and then loads the page. Navigation to payment schemes, tel: links
 * and a fixed finish URL is routed to native code. File chooser requests from the page wait in
 * filePathCallback until the camera or gallery returns to onActivityResult, which also sends scan
 * results from request 1001 back to the page. A payment started by an EventBus message asks for
 * permissions and queries the business scope through the presenter, and showBusinessScope then
 * picks the next card-reader screen.
 */
package com.elrazo.qpos.presentation.screen.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import butterknife.Bind;

import com.cashregisters.cn.R;
import com.google.gson.Gson;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.enums.TransactionType;
import com.elrazo.qpos.data.response.BusinessScopeResponse;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.businessscope.BusinessScopeActivity;
import com.elrazo.qpos.presentation.utils.AppConfig;
import com.elrazo.qpos.presentation.utils.CommonUtils;
import com.elrazo.qpos.presentation.utils.EventBusUtil;
import com.elrazo.qpos.presentation.utils.JsBridge;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.views.TitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebViewActivity extends BaseActivity<WebViewContract.View2, WebViewContract.Presenter> implements WebViewContract.View2 {

    /**
     * Set by WebViewActivityInjector and returned from createPresenter; it stays null until that
     * injection has run.
     */
    WebViewPresenter presenter;

    @Bind(R.id.wv)
    DWebView webView;

    @Bind(R.id.myProgressBar)
    ProgressBar bar;

    @Bind(R.id.titleBar)
    TitleBar titleBar;
    /**
     * Read from the intent in initView and loaded only after the bridge object is registered.
     */
    private String url;
    /**
     * Title from the intent; when it is non-empty, titles reported by the page never replace it in
     * the bar.
     */
    private String title;
    /**
     * Path of the camera output file, set in launchCamera and read again in onActivityResult once
     * the camera returns.
     */
    private String uploadPath;
    /**
     * Amount kept from startPayment so that showBusinessScope and startSwipe can pass it to the
     * next screen after the asynchronous query.
     */
    private String money;
    private boolean hideTitle;
    /**
     * Last title reported by the page, recorded even when the bar is not updated; back handling
     * treats the title 提现 as a signal to finish instead of going back in history.
     */
    private String pageTitle;
    private RxPermissions rxPermissions;
    private String rightText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected ArchPresenter createPresenter() {
        return getWebViewPresenter();
    }

    protected WebViewContract.Presenter getWebViewPresenter() {
        return this.presenter;
    }

    @Override
    protected void initView() {
        // startPayment requests permissions through this instance, so initView must have run
        // before any payment event arrives.
        rxPermissions = new RxPermissions(this);
        // Needed for updateTradeList to receive events; onDestroy undoes it.
        EventBusUtil.register(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);// 设置适应Html5的一些方法
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE set, every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Downloads are not saved in the app; each one is handed to whatever app handles
        // ACTION_VIEW for its URL.
        webView.setDownloadListener(this::onDownloadStart);


        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(bar != null){
                    bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(bar != null){
                    bar.setVisibility(View.GONE);
                }
            }
            // Returning true stops the WebView from loading the URL itself. Payment schemes open
            // an external app, and a URL such as alipays:... matches both of the last two
            // prefixes.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 跳转到支付应用
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("upwrp") || url.startsWith("alipays") || url.startsWith("alipay")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if ("http://www.merchant-service.example/backAppFinish".equals(url)) {
                    WebViewActivity.this.finish();
                    return true;
                }else if (url.startsWith("tel:")) {//拨号
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    WebViewActivity.this.startActivity(intent);
                    // Opens the dialer, then reloads the current page so it stays where it was.
                    view.reload();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(bar != null){
                    bar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
                // Page titles fill the bar only when the intent gave no title. The layout follows
                // rightText: a back action plus a right-hand service action when rightText is set,
                // and a close action alone when it is not.
                if(titleBar != null && TextUtils.isEmpty(WebViewActivity.this.title)){
                    if (TextUtils.isEmpty(rightText)){
                        titleBar.setTitleWithBack(title, WebViewActivity.this::onCloseClick);
                    }else {
                        if (!TextUtils.isEmpty(rightText)){
                            titleBar.initTitle(title, "", true, WebViewActivity.this::onBackClick, rightText, WebViewActivity.this::onServiceClick);
                        }
                    }

                }
            }




            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> callback,
                                             FileChooserParams fileChooserParams) {
                // Returning true means this activity owns the callback and must answer it once;
                // the dialog's cancel listener, onActivityResult and handleFileResult each answer
                // it and then clear it.
                filePathCallback = callback;
                showFileChooser();
                return true;
            }

        });
        webView.setOnKeyListener(this::onKey);


        //title
        url = getIntent().getStringExtra("url");
        Logger2.logDebug("url = " + url);
        title = getIntent().getStringExtra("title");
        hideTitle = getIntent().getBooleanExtra("hidetitle", false);
        rightText = getIntent().getStringExtra("righttext");

        // righttext takes precedence over title. For example, title "Pay" with righttext "Rules"
        // gets the back and service actions, while title "Pay" alone gets only the close action.
        if (!TextUtils.isEmpty(rightText)){
            titleBar.initTitle(title, "", true, this::onBackClick, rightText, this::onServiceClick);
        }else if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleWithBack(title, this::onCloseClick);
        }
        // hidetitle defaults to false, so the bar is shown unless the caller asks to hide it.
        if (hideTitle) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }


        // The bridge object is registered before loadUrl so the page's scripts can reach it as
        // soon as they start.
        webView.addJavascriptObject(new JsBridge(dataManager, this), null);
        webView.loadUrl(url);
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Acts only on key down and only for BACK while there is web history; every other case returns
     * false so normal key handling goes on.
     */
    private boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("cangoLLLLback === " + webView.canGoBack());
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                // On a page titled 提现, back closes the screen instead of going back through the
                // page's history.
                if ("提现".equals(pageTitle)) {
                    finish();
                    return true;
                } else {
                    webView.goBack();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back and close both use goBackOrFinish, so they behave the same.
     */
    private void onBackClick(View view) {
        goBackOrFinish();
    }

    private void onServiceClick(View view) {
        openAddedService();
    }

    private void onCloseClick(View view) {
        goBackOrFinish();
    }

    /**
     * Opens a new instance of this screen on the added-service page under QPosApplication.baseUrl,
     * without a title extra, so the page's own title is shown.
     */
    private void openAddedService(){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", QPosApplication.baseUrl +"addedService/#/activeRule");
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // Clears the shared AppConfig.cachedValue each time this screen is destroyed.
        AppConfig.cachedValue = "";
        ((LinearLayout) findViewById(R.id.rootlayout)).removeView(webView);
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Single-Uri callback; onActivityResult and the cancel listener answer it alongside
     * filePathCallback.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-Uri callback set by onShowFileChooser; it is null whenever no page request is
     * waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private void showFileChooser() {
        // Index 0 is the camera and index 1 is the gallery, matching the cases in
        // onChooserItemClick.
        final String[] items = {"拍照", "从相册选择"};

        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_takepic, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Backing out of the dialog answers any pending callback with null so the page's request
        // finishes.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }

                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        });
        // -1 means no item starts out selected.
        builder.setSingleChoiceItems(adapter, -1, this::onChooserItemClick);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onChooserItemClick(DialogInterface dialog, int which) {
        // dismiss does not fire the cancel listener, so the callback stays pending until
        // onActivityResult answers it.
        dialog.dismiss();

        switch (which) {
            case 0:
                requestCameraPermission();
                break;
            case 1:
                openGallery();
                break;
            default:
                break;
        }
    }

    /**
     * The result comes back to onActivityResult with request code 128 and is handled by
     * handleFileResult.
     */
    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void requestCameraPermission() {

        // The camera opens only once the permission result comes in; a refusal shows a message
        // instead.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(this::launchCamera);
    }

    private void launchCamera(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoIntent.addCategory(Intent.CATEGORY_DEFAULT);

            // Without mounted external storage there is nowhere to write the photo, so the camera
            // is not launched.
            if (!android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                handleMessage2("找不到存储");
                return;
            }
            String path = Environment.getExternalStorageDirectory() + "/zhanye/";
            File tempDir = new File(path);
            if (!tempDir.exists()) tempDir.mkdirs();
            // The path is the same on each call, so a new photo overwrites upload.jpg in the
            // zhanye folder.
            uploadPath = tempDir + File.separator + "upload.jpg";

            File file = new File(uploadPath);
            // Android 7.0 及以上通过 FileProvider 提供文件 Uri
            Uri cameraUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, "com.cashregisters.cn.fileprovider", file)
                    : Uri.fromFile(file);
            // On API 24 and above a file: Uri passed to another app throws, so a FileProvider
            // content Uri is used; its authority must match a declared provider.
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(photoIntent, FILE_CHOOSER_TAKE_CODE);
        } else {
            handleMessage2("您已经禁用相机权限");
        }
    }

    private static final int FILE_CHOOSER_RESULT_CODE = 128;
    private static final int FILE_CHOOSER_TAKE_CODE = 129;

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results are handled first and do not depend on a pending file callback.
        if (requestCode == 1001) {
            handleScanResult(resultCode, data);
        } else {
            // Nothing is waiting, for example after a cancel already answered the callback.
            if ((fileCallback == null && filePathCallback == null)) {
                return;
            }

            // A cancelled camera or gallery still has to answer the page, so each pending callback
            // gets null.
            if (resultCode != RESULT_OK) {
                if(filePathCallback != null){
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }

                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                return;
            }

            if (requestCode == FILE_CHOOSER_TAKE_CODE) {

                // A camera given EXTRA_OUTPUT usually returns no data. Result then stays null and
                // falls back to a file Uri for uploadPath when that file exists, so the page gets
                // one Uri for upload.jpg.
                Uri result = data != null && data.getData() != null ? data.getData() : null;
                // 相机未返回数据时使用拍摄保存的文件
                if (result == null && fileExists(uploadPath)) {
                    result = Uri.fromFile(new File(uploadPath));
                }
                if(filePathCallback != null){
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                }else{
                    if(fileCallback != null){
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                }
            } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {

                // Result is used only for the single-Uri callback; the array callback reads the
                // intent again in handleFileResult.
                Uri result = data != null ? data.getData() : null;
                if(filePathCallback != null){
                    handleFileResult(data);
                }else{
                    if(fileCallback != null){
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                }


            }
        }

    }

    /**
     * Returns false when the file is missing or when File throws, such as a null path when the
     * camera was never launched.
     */
    public static boolean fileExists(String path){
        try{
            File file = new File(path);
            if(!file.exists()){
                return false;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleFileResult(Intent intent) {
        Uri[] uris = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            }
            if (dataString != null)
                uris = new Uri[]{Uri.parse(dataString)};
        }
        filePathCallback.onReceiveValue(uris);
        filePathCallback = null;
    }


    public void startPayment(String money) {
        this.money = money;
        // Both location and Bluetooth must be granted. If Bluetooth is off, the user is asked to
        // turn it on and the query is not sent.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH).subscribe((aBoolean) -> {
            if (aBoolean) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                } else {
                    // The progress shown here is hidden by showBusinessScope on success or by the
                    // presenter's error handler.
                    showProgress();
                    String versionName = CommonUtils.getVersionName(this);
                    presenter.fetchBusinessScope(dataManager.getMerchantNo(), money, versionName);
                }
            } else {
                showToast("您需要打开定位以及蓝牙权限才能继续操作");
            }

        });
    }

    @Override
    public void showBusinessScope(BusinessScopeResponse response){
        // Progress is hidden before the switch, so codes with no case only end the wait.
        String code = response.getCode();
        hideProgress();
        switch (code){
            case "00000":
                // lastValue is set to 10A before the checks below, so in this case both tests
                // against 10A are false and only BusinessScopeActivity opens, with the response
                // and the amount.
                AppConfig.lastValue="10A";

                dataManager.setFlutterValue("isNoT0","T0trade");
                dataManager.setFlutterValue("activateCertification","receiptT0");
                if(TextUtils.isEmpty(PaymentUtils.getTerminalType()) && !"10A".equals(AppConfig.lastValue)){
                    Intent intent = new Intent();
                    intent.putExtra("money", money);
                    intent.putExtra("tradetype", "1");
                    // The stored qposorqsFlag picks the screen: qsFlag leads to the Bluetooth
                    // search screen, and any other value leads to the equipment screen.
                    if(dataManager.getFlutterValue("qposorqsFlag").equals("qsFlag")){
                        intent.setClass(this, ResearchBlueToothActivity.class);
                    }else{
                        intent.setClass(this, EquipmentActivity.class);
                    }

                    startActivity(intent);
                }else if(!"10A".equals(AppConfig.lastValue)){
                    startSwipe();
                }

                Intent intent1 = new Intent();
                intent1.putExtra("responeBus", response);
                intent1.putExtra("money",money);
                intent1.setClass(this, BusinessScopeActivity.class);
                startActivity(intent1);
                break;
            case "00001":
                // lastValue here is 10B, so the 10A test passes and an empty terminal type alone
                // decides between the screen-selection branch and startSwipe; the 00002 case works
                // the same way with 10C.
                AppConfig.lastValue="10B";
                dataManager.setFlutterValue("businesstype","");
                dataManager.setFlutterValue("isNoT0","T0trade");
                dataManager.setFlutterValue("activateCertification","receiptT0");

                if(TextUtils.isEmpty(PaymentUtils.getTerminalType()) && !"10A".equals(AppConfig.lastValue)){
                    Intent intent2 = new Intent();
                    intent2.putExtra("money", money);
                    intent2.putExtra("tradetype", "1");
                    if(dataManager.getFlutterValue("qposorqsFlag").equals("qsFlag")){
                        intent2.setClass(this, ResearchBlueToothActivity.class);
                    }else{
                        intent2.setClass(this, EquipmentActivity.class);
                    }

                    startActivity(intent2);
                }else{
                    startSwipe();
                }
                 break;
            case "00002":
                AppConfig.lastValue="10C";
                dataManager.setFlutterValue("businesstype","");
                dataManager.setFlutterValue("isNoT0","T0trade");
                dataManager.setFlutterValue("activateCertification","receiptT0");

                if(TextUtils.isEmpty(PaymentUtils.getTerminalType()) && !"10A".equals(AppConfig.lastValue)){
                    Intent intent3= new Intent();
                    intent3.putExtra("money", money);
                    intent3.putExtra("tradetype", "1");
                    if(dataManager.getFlutterValue("qposorqsFlag").equals("qsFlag")){
                        intent3.setClass(this, ResearchBlueToothActivity.class);
                    }else{
                        intent3.setClass(this, EquipmentActivity.class);
                    }

                    startActivity(intent3);
                }else{
                    startSwipe();
                }
                break;



        }
    }


    /**
     * Uses the saved Bluetooth address to choose the screen: with an address it goes straight to
     * swipe confirmation, and without one it goes to the device search.
     */
    public void startSwipe() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {

            Intent intent = new Intent();
            if(!TextUtils.isEmpty(dataManager.getFlutterValue("bluetoothaddress"))){
                intent.setClass(this, ConfirmSwipeActivity.class);
            } else {
                intent.setClass(this, ResearchBlueToothActivity.class);
            }

            intent.putExtra("tradetype", "1");
            // The amount is attached only when the QUERY_BALANCE_8 code is not "1".
            if (!"1".equals(TransactionType.QUERY_BALANCE_8.getCode())){
                intent.putExtra("money", money);
                Logger2.logDebug("交易金额：" + money);
            }
            startActivity(intent);
        }
    }


    /**
     * Same rule as the back key in onKey, except that with no history the screen finishes.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()){
            if ("提现".equals(pageTitle)) {
                finish();
            }else {
                webView.goBack();
            }
        }else {
            finish();
        }
    }

    /**
     * Runs on the main thread because it touches views and starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTradeList(EventBusUtil.EventMessage message) {
        switch (message.code){
            case 1011:
                // Code 1011 starts a payment using the amount string from the event bundle.
                startPayment(message.bundle.getString("amount"));
                break;
            case 1012:
                // Code 1012 shows or hides the title bar: type "0" hides it, "1" shows it, and any
                // other value leaves it unchanged.
                String type = message.bundle.getString("type");
                if("0".equals(type)){
                    titleBar.setVisibility(View.GONE);
                }else if("1".equals(type)){
                    titleBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    private void handleScanResult(int resultCode, Intent data) {
        // The page's bridgeScanQRcode handler receives an object with rspCode, rspMsg and value:
        // "00" with the scanned text on success, and "99" with an empty value otherwise.
        JSONObject object = new JSONObject();
        try {
            if (resultCode == RESULT_OK) {
                assert data != null;
                String qrCode = data.getStringExtra("qrcode");
                Logger2.logDebug("qrcode = " + qrCode);
                object.put("rspCode", "00");
                object.put("rspMsg", "扫描成功");
                object.put("value", qrCode);
            } else {
                object.put("rspCode", "99");
                object.put("rspMsg", "扫描失败");
                object.put("value", "");
            }
            Logger2.logDebug("data = " + new Gson().toJson(object.toString()));
            webView.callHandler("bridgeScanQRcode", new Object[]{object});
        } catch (JSONException e) {
            // If building the JSON fails, the page is never called.
            e.printStackTrace();
        }

    }
}
