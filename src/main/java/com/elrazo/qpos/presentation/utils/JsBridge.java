/*
 * Exposes merchant data and navigation actions to a web page through methods marked for
 * JavaScript; most methods read their argument's toString as JSON. Values come from the
 * PreferenceStore, and some are returned as triple-DES Base64 text. Page requests reach native
 * screens either by posting EventBusUtil codes 1011 and 1012 or by finishing the hosting activity
 * through the context.
 */
package com.elrazo.qpos.presentation.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.google.gson.JsonObject;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.presentation.screen.base.WebViewActivity;
import com.elrazo.qpos.presentation.utils.crypto.KeyHolder;
import com.elrazo.qpos.presentation.utils.crypto.TripleDesCodec;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsBridge {

    PreferenceStore merchantStore;
    Context context;

    /**
     * context must be the activity that hosts the web view, because several methods cast it to
     * Activity or WebViewActivity and finish it.
     */
    public JsBridge(PreferenceStore merchantStore, Context context) {
        this.merchantStore = merchantStore;
        this.context = context;
    }

    @JavascriptInterface
    public String getMerchantNo(Object obj) {
        // Returns JSON shaped as {"userId": merchant number} as a plain string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId",merchantStore.getMerchantNo());
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void getDalibaoPay(Object obj){
        try {
            Logger2.logError(obj.toString());
            // A missing amount or giftNum key throws JSONException, which is caught below, so
            // nothing is navigated or posted.
            JSONObject obj2 = new JSONObject(obj.toString());
            String money = obj2.getString("amount");
            // An empty amount clears the cached gift value, opens the receipt screen and closes
            // this page. Otherwise giftNum is cached and the amount is posted under code 1011.
            if (TextUtils.isEmpty(money)){
                //请求返回到收款页面
                AppConfig.cachedValue = "";
                ARouter.getInstance()
                        .build("/receipt/activity")
                        .withTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                        .navigation(QPosApplication.appContext);
                ((WebViewActivity)context).finish();
            }else{
                AppConfig.cachedValue = obj2.getString("giftNum");
                Bundle bundle = new Bundle();
                bundle.putString("amount",money);
                EventBusUtil.post(1011, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void  getMerchantNoAsyn(Object obj,CompletionHandler<String> handler){
        Logger2.logInfo("getMerchantNoAsyn","");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId",merchantStore.getMerchantNo());
        // Same payload as getMerchantNo, delivered through the dsbridge completion handler for
        // asynchronous JavaScript calls.
        handler.complete(jsonObject.toString());
    }

    @JavascriptInterface
    public void  getAppAddress(Object obj){
    }

    @JavascriptInterface
    public String bridgeData(Object data){
        // Collects the merchant number, the fixed source "QPOS", the app version name and four
        // stored Flutter values. The JSON is then encrypted with triple DES to Base64 and
        // URL-encoded so the Base64 characters +, / and = pass through to the page intact.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mercNum",merchantStore.getMerchantNo());
        jsonObject.addProperty("accountSource","QPOS");
        jsonObject.addProperty("version", DeviceInfoUtils.getVersionName(QPosApplication.appContext));
        jsonObject.addProperty("devId",merchantStore.getFlutterValue("devId"));
        jsonObject.addProperty("transKeyToken",merchantStore.getFlutterValue("transToken"));
        jsonObject.addProperty("key",merchantStore.getFlutterValue("transKeyStr"));
        jsonObject.addProperty("uId",merchantStore.getFlutterValue("openUserId"));
        Logger2.logInfo("上送H5bridgeData方法加密数据"+jsonObject.toString());
        Logger2.logInfo("上送H5bridgeData方法加密数据"+URLEncoder.encode(TripleDesCodec.encryptToBase64("YOUR_3DES_KEY_PLACEHOLDER",jsonObject.toString())));
        return URLEncoder.encode(TripleDesCodec.encryptToBase64("YOUR_3DES_KEY_PLACEHOLDER",jsonObject.toString()));
    }

    @JavascriptInterface
    public String getBridgeDataUid(Object data){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid",merchantStore.getFlutterValue("openUserId"));
        Logger2.logInfo("上送H5getBridgeDataUid方法加密数据"+jsonObject.toString());
        Logger2.logInfo("上送H5getBridgeDataUid方法加密数据"+URLEncoder.encode(TripleDesCodec.encryptToBase64("YOUR_3DES_KEY_PLACEHOLDER",jsonObject.toString())));
        return URLEncoder.encode(TripleDesCodec.encryptToBase64("YOUR_3DES_KEY_PLACEHOLDER",jsonObject.toString()));
    }

    @JavascriptInterface
    public String bridgePassword(Object data){
        // Returned exactly as stored, with no encryption in this method.
        String w = merchantStore.getH5WithdrawPwd();
        Logger2.logInfo("上送H5bridgePassword方法加密数据"+w);
        return  w;
    }

    @JavascriptInterface
    public String bridgeMercMobile(Object data){
        // Encrypts the stored phone with KeyHolder.key instead of the key used in bridgeData, and
        // returns the Base64 text without URL encoding.
        Logger2.logInfo("上送H5bridgeMercMobile方法加密数据"+TripleDesCodec.encryptToBase64(KeyHolder.key,merchantStore.getFlutterValue("phone")));
        return  TripleDesCodec.encryptToBase64(KeyHolder.key,merchantStore.getFlutterValue("phone"));

    }

    @JavascriptInterface
    public String bridgeIdCardName(Object data){
        // Returned exactly as stored, with no encryption in this method.
        String w = merchantStore.getFlutterValue("linkPerson");
        Logger2.logInfo("上送H5bridgeIdCardName方法加密数据"+w);
        return  w;

    }

    @JavascriptInterface
    public String bridgeAppTitle(Object data){
        try {
            Logger2.logError(data.toString());
            // Bad JSON or a missing type key makes the method return "". An empty type posts
            // nothing but still echoes the input back.
            JSONObject obj2 = new JSONObject(data.toString());
            String type = obj2.getString("type");
            if (TextUtils.isEmpty(type)){
                Logger2.logInfo("bridgeAppTitle","type为空");
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("type",obj2.optString("type"));
                // Code 1012 passes the page's type to subscribers.
                EventBusUtil.post(1012, bundle);
            }
            return data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same logic as getDalibaoPay, exposed to the page under another name.
     */
    @JavascriptInterface
    public void bridgeDalibaoPay(Object data){
        try {
            Logger2.logError(data.toString());
            JSONObject obj2 = new JSONObject(data.toString());
            String money = obj2.getString("amount");
            if (TextUtils.isEmpty(money)){
                //请求返回到收款页面
                AppConfig.cachedValue = "";
                ARouter.getInstance()
                        .build("/receipt/activity")
                        .withTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                        .navigation(QPosApplication.appContext);
                ((WebViewActivity)context).finish();
            }else{
                AppConfig.cachedValue = obj2.getString("giftNum");
                Bundle bundle = new Bundle();
                bundle.putString("amount",money);
                EventBusUtil.post(1011, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void bridgeSpecialAgreemen(Object data){
        try {
            Logger2.logError(data.toString());
            JSONObject obj2 = new JSONObject(data.toString());
            // Both keys are read before anything is stored. A missing signTime or readTime
            // therefore throws, stores nothing and leaves the page open.
            String signTime = obj2.getString("signTime");
            int readTime = obj2.getInt("readTime");
            merchantStore.setFlutterValue("read_special_agreement","YES");
            merchantStore.setFlutterValue("sign_time",signTime);
            merchantStore.setFlutterValue("read_time",readTime+"");
            ((Activity)context).finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public String bridgeSetDelayInsurance(Object data){
        try {
            JSONObject obj2 = new JSONObject(data.toString());
            // optString yields "" for missing keys, so only invalid JSON reaches the catch.
            String deleyFlag = obj2.optString("status");
            String deleyTime = obj2.optString("time");
            // Removes the per-merchant key made of the merchant number followed by
            // "showDialogTimes".
            merchantStore.removeFlutterValueInFlutterPrefs(merchantStore.getMerchantNo()+"showDialogTimes");
            return  deleyFlag;

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return "" ;
    }

    /**
     * Finishes the hosting activity, so context must be an Activity.
     */
    @JavascriptInterface
    public void closeWebview(Object data){
        ((Activity)context).finish();
    }

    /**
     * 打开微信小程序
     * @param obj
     */
    @JavascriptInterface
    public void launchMiniprogram(Object obj){
        try {
            // appId becomes the request's userName, and path is sent only when non-empty. type 1
            // or 2 passes through; any other value, including a missing one read as 0, becomes 0.
            JSONObject jsonObject = new JSONObject(obj.toString());
            String originID = jsonObject.optString("appId");
            String path = jsonObject.optString("path");
            int environment  = jsonObject.optInt("type");
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = originID; //填小程序原始id
            if (!TextUtils.isEmpty(path)) {
                req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }
            if (environment == 2){//正式版 0，测试版 1，体验版 2
                req.miniprogramType = 2;
            }else if (environment == 1){
                req.miniprogramType = 1;
            }else{
                req.miniprogramType = 0;
            }
            iwxapi.sendReq(req);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
