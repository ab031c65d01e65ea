/*
 * Screen that waits for an ID card to be tapped, reads it through the shared SDK object, and then
 * asks the server for the card's data. The merchant number, key and package name arrive as intent
 * extras from NfcController and are sent again with the query. When a tag arrives, the SDK reports
 * start, success or failure to resultListener, and on success the request ID it returns is passed
 * to queryIdCardByNfc. Results and errors go to whichever ReadCallback CallbackHolder holds at
 * that moment, and the screen closes after every server reply or a missing request ID.
 */
package com.elrazo.hk_nfc_identify.presenter;

import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eidlink.idocr.sdk.bean.EidlinkResult;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.cashregisters.cn.R;
import com.elrazo.hk_nfc_identify.api.NfcApiClient;
import com.elrazo.hk_nfc_identify.api.ResultCallback;
import com.elrazo.hk_nfc_identify.base.BaseNfcActivity;
import com.elrazo.hk_nfc_identify.base.EidLinkInitializer;
import com.elrazo.hk_nfc_identify.callback.CallbackHolder;
import com.elrazo.hk_nfc_identify.callback.ReadCallback;

public class ReadIDActivity extends BaseNfcActivity {
    /*
    *  显示信息
    */
    private TextView messageView;
    /*
    *   图片
    */
    private ImageView imageView;
    /**
     * Set when the SDK reports that the read has begun; elapsedTime is measured from it on
     * success.
     */
    private long startTime;
    private long elapsedTime;
    /**
    *   商户号
    */
    private String busNo;
    /**
    *   商户密钥
    */
    private String busKey;
    /**
    *   应用包名
    */
    private String pckName;
    private NfcApiClient validate;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_id;
    }

    @Override
    protected void initViews() {
        // getExtras() is non-null only when the starting intent carried extras, as the one built
        // in NfcController does.
        busNo = getIntent().getExtras().getString("busNo");
        busKey = getIntent().getExtras().getString("busKey");
        pckName = getIntent().getExtras().getString("pckName");
        messageView = findViewById(R.id.tv_msg);
        imageView = findViewById(R.id.iv_image);
        validate = NfcApiClient.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("=======","==module当前进程id:" + android.os.Process.myPid());
    }

    @Override
    protected void onTagRead(Tag tag) {
        // The SDK object lives in EidLinkInitializer; if it is null the tag is dropped and only a
        // toast is shown.
        if(EidLinkInitializer.eidLinkSE != null){
            EidLinkInitializer.eidLinkSE.readIDCard(tag, resultListener);
        }else{
            showToast("eid对象为空，请初始化sdk成功后再使用sdk功能。");
        }
    }

    @Override
    protected void onNfcAvailabilityChanged(boolean available) {
        if(available){
            messageView.setText("请在系统设置中先启用NFC功能");
        }else{
            messageView.setText("设备不支持NFC");
        }

    }

    @Override
    protected void onDestroy() {
        Log.i("=============", "调用了 ReadIdActivity destroy");
        // Releases the SDK reader when the screen goes away; the null check covers a screen opened
        // while the SDK object is absent.
        if (EidLinkInitializer.eidLinkSE != null) {
            EidLinkInitializer.eidLinkSE.release();
        }
        super.onDestroy();
    }


    private OnGetResultListener resultListener = new OnGetResultListener() {
        @Override
        public void onSuccess(EidlinkResult eidlinkResult) {
            elapsedTime = System.currentTimeMillis() - startTime;
            messageView.setText("读卡成功,正在请求信息。。。");
            String reqId = eidlinkResult.getReqId();
            // Without a request ID there is nothing to query, so the error goes out as 9999 and
            // the screen closes.
            if(TextUtils.isEmpty(reqId)){
                messageView.setText("获取reqId异常");
                CallbackHolder.getInstance().getCallback().onError(9999, "获取reqId异常");
                finish();
                return;
            }
            validate.queryIdCardByNfc(busNo, busKey, pckName, reqId, new ResultCallback() {
                @Override
                public void onSuccess(String message) {
                    //回调给HK_SDK设计好的回调接口
                    CallbackHolder.getInstance().getCallback().onData(message);
                    finish();
                }
                @Override
                public void onError(String errorCode, String errorMsg) {
                    // The callback is fetched at reply time, so a caller that replaced it through
                    // NfcController.getInstance receives the result.
                    ReadCallback realCallback = CallbackHolder.getInstance().getCallback();
                    realCallback.onError(Integer.parseInt(errorCode),errorMsg);
                    finish();
                }
            });

        }

        @Override
        public void onFailed(int i, String s) {
            // Unlike the branches above, a failed read reports 9999 with the SDK's message and
            // leaves the screen open instead of finishing.
            ReadCallback realCallback = CallbackHolder.getInstance().getCallback();
            realCallback.onError(9999,s);
            messageView.setText("读卡失败: " + i + s);
        }

        @Override
        public void onStart() {
            super.onStart();
            messageView.setText("开始读卡");
            startTime = System.currentTimeMillis();
            imageView.setVisibility(View.GONE);
        }
    };
}
