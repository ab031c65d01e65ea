/*
 * Holds one shared controller that points the backend at a chosen environment, checks a merchant's
 * number and key on the server, and then opens the ID-card reading screen. getInstance builds it
 * once, and that first build saves the app ID and starts the reading SDK; later calls only switch
 * the base URL and swap in the new context and callback. onProgress is the entry point: it checks
 * the NFC hardware and the arguments, calls the validation service, and on success starts
 * ReadIDActivity for a result. The callback is also stored in CallbackHolder, where ReadIDActivity
 * looks it up to deliver card data or errors.
 */
package com.elrazo.hk_nfc_identify.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eidlink.idocr.sdk.listener.OnEidInitListener;
import com.elrazo.hk_nfc_identify.api.ApiConfig;
import com.elrazo.hk_nfc_identify.api.NfcApiClient;
import com.elrazo.hk_nfc_identify.api.NfcService;
import com.elrazo.hk_nfc_identify.api.ResultCallback;
import com.elrazo.hk_nfc_identify.callback.CallbackHolder;
import com.elrazo.hk_nfc_identify.callback.ReadCallback;
import com.elrazo.hk_nfc_identify.base.EidLinkInitializer;
import com.elrazo.hk_nfc_identify.listener.ProgressListener;
import com.elrazo.hk_nfc_identify.util.PrefsUtil;

public class NfcController implements ProgressListener {

    private Context context;
    /**
     * Process-wide single instance, created under the class lock the first time and reused after
     * that.
     */
    private static NfcController instance;
    private NfcService identifyApi;
    private ReadCallback callback;
    private NfcAdapter nfcAdapter;

    /**
     * Double-checked locking: the unlocked check skips the lock once an instance exists, and the
     * second check inside the lock stops two threads that both saw null from building two
     * controllers.
     */
    public static NfcController getInstance(Context context, ReadCallback callback,Environment2 env) {
        if(instance == null){
            synchronized (NfcController.class){
                if(instance == null){
                    instance = new NfcController(context,callback,env);
                }
            }
        }else{
            // Only the base URL follows a changed env here; the app ID and the SDK start-up from
            // the first call stay as they were.
            setEnvironment(env);
            // A later caller (a new MainActivity) gets the replies and starts the read screen.
            instance.context = context;
            instance.callback = callback;
            CallbackHolder.getInstance().setCallback(callback);
        }
        return instance;
    }

    private  NfcController(Context context, ReadCallback callback, Environment2 env){
        //设置环境
        setEnvironment(env);
        //存储上下文
        this.context = context;
        //保存ReadCallback函数，用于结果回调
        this.callback = callback;
        //初始化NFC的Service接口
        identifyApi = NfcApiClient.getInstance();
        // Beta and production share one app ID; development, test and a null env get the other
        // one.
        if (Environment2.ENV_BETA.equals(env) || Environment2.ENV_PRO.equals(env)){
            PrefsUtil.saveAppId(context,"YOUR_PROD_APP_ID");
        }else{
            PrefsUtil.saveAppId(context,"YOUR_DEV_APP_ID");
        }

        //EID 初始化
        EidLinkInitializer.init(context, initListener, env);
        //是否读取身份证照片（true： 读取，false： 不读取）
        EidLinkInitializer.eidLinkSE.setReadPicture(true);
        //将callback传递过去
        CallbackHolder.getInstance().setCallback(callback);
    }

    /**
     * Writes the static ApiConfig.baseUrl; any env not matched below, which for this enum can only
     * be null, falls back to the production URL.
     */
    private static void setEnvironment(Environment2 env){
        if (Environment2.ENV_DEV.equals(env)){
            Log.d("NfcControllerApi","当前是开发环境");
            ApiConfig.baseUrl = "http://203.0.113.10:8140/p4-nfc/nfc";
        }
        else if(Environment2.ENV_UAT.equals(env)){
            Log.d("NfcControllerApi","当前是测试环境");
            ApiConfig.baseUrl = "http://203.0.113.20:8140/p4-nfc/nfc";
        }else if(Environment2.ENV_BETA.equals(env)){
            Log.d("NfcControllerApi","当前是准生产环境");
            ApiConfig.baseUrl = "https://gateway-beta.example:8571/p4-nfc/nfc";
        }else if(Environment2.ENV_PRO.equals(env)){
            Log.d("NfcControllerApi","当前是生产环境");
            ApiConfig.baseUrl = "https://gateway.example/p4-nfc/nfc";
        }else{
            Log.d("NfcControllerApi","传过来env为空，当前是生产环境");
            ApiConfig.baseUrl = "https://gateway.example/p4-nfc/nfc";
        }
    }

    /**
     * Receives the outcome of the SDK start-up begun in the constructor; both outcomes are only
     * logged and nothing reaches the caller's ReadCallback.
     */
    private OnEidInitListener initListener = new OnEidInitListener() {
        @Override
        public void onSuccess() {
            Log.d("NfcControllerApi","校验通过");
        }

        @Override
        public void onFailed(int errorCode) {
            Log.d("NfcControllerApi","初始化eid失败，错误码:" + errorCode);

        }
    };

    @Override
    public void onProgress(final String busNo, final String busKey, final int requestCode) {
        Log.d("NfcControllerApi","调用validate方法");
        Log.d("NfcControllerApi","调用validate方法 传参：busNo=" + busNo);
        // Each check below reports through the callback and stops: 1000 when there is no NFC
        // adapter, 1001 when NFC is turned off, 1002 when busNo or busKey is null or empty; only
        // after all three pass is the server asked to validate the merchant.
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if(nfcAdapter == null){
            callback.onError(1000,"设备不支持NFC");
            return;
        }
        //设备支持NFC判断NFC是否开启
        else if(!nfcAdapter.isEnabled()){
            callback.onError(1001,"请在系统设置中先启用NFC功能");
            return;
        }
        //检查参数是否为异常
        else if(TextUtils.isEmpty(busNo) || TextUtils.isEmpty(busKey)){
            callback.onError(1002,"调用validate接口参数错误");
            return;
        }
        // The host app's package name goes to the server with the merchant number and key, and is
        // passed on to the reading screen.
        final String pckName = context.getPackageName();
        identifyApi.validateNfc(busNo,busKey,pckName, new ResultCallback() {
            @Override
            public void onSuccess(String message) {
                //校验商户成功之后回调完成
                callback.onComplete();
                //跳转调起NFC的页面
                Intent intent = new Intent(context, ReadIDActivity.class);
                // ReadIDActivity reads these three extras back by the same keys; the cast below
                // needs context to be an Activity, since startActivityForResult exists only there.
                intent.putExtra("busNo",busNo);
                intent.putExtra("busKey",busKey);
                intent.putExtra("pckName",pckName);
                ((Activity) context).startActivityForResult(intent,requestCode);
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
                Log.d("NfcControllerApi","验证身份失败errorCode：" + errorCode);
                Log.d("NfcControllerApi","验证身份失败errormsg：" + errorMsg);
                // The server's string error code is turned into the int code that ReadCallback
                // expects.
                callback.onError(Integer.parseInt(errorCode),errorMsg);
            }
        });
    }
}
