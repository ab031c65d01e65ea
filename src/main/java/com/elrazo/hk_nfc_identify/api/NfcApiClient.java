/*
 * Sends the NFC identity calls as form posts through one shared OkHttp client and singleton. post
 * builds the address from ApiConfig.url and enqueues the call. Every outcome is moved onto the
 * main thread before the callback is touched. A transport failure reports code "-1" with the
 * exception text.
 */
package com.elrazo.hk_nfc_identify.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts form fields to the NFC identity server. The reply is JSON {code, msg, data}: code "0" is
 * success, which hands on data (or msg when there is none); any other code is an error.
 */
public class NfcApiClient implements NfcService {
    private static final NfcApiClient instance = new NfcApiClient();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NfcApiClient getInstance() {
        return instance;
    }

    @Override
    public void validateNfc(String busNo, String busKey, String pckName, ResultCallback callback) {
        post("/validate", new FormBody.Builder().add("busNo", busNo).add("busKey", busKey)
                .add("pckName", pckName).build(), callback);
    }

    @Override
    public void queryIdCardByNfc(String busNo, String busKey, String pckName, String reqId, ResultCallback callback) {
        post("/queryIdCard", new FormBody.Builder().add("busNo", busNo).add("busKey", busKey)
                .add("pckName", pckName).add("reqId", reqId).build(), callback);
    }

    private void post(String path, FormBody body, ResultCallback callback) {
        Request request = new Request.Builder().url(ApiConfig.url(path)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError("-1", "网络异常：" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread because string() does blocking I/O and
                // can be consumed only once; only parsing runs on the main thread.
                String text = response.body().string();
                mainHandler.post(() -> {
                    try {
                        JSONObject json = new JSONObject(text);
                        if ("0".equals(json.optString("code"))) {
                            // data goes on as its JSON text, so an object arrives as a JSON
                            // string; without data, msg goes instead.
                            callback.onSuccess(json.has("data") ? json.get("data").toString() : json.optString("msg"));
                        } else {
                            callback.onError(json.optString("code"), json.optString("msg"));
                        }
                    } catch (Exception e) {
                        // A body that is not JSON, an empty one included, reports the HTTP status
                        // as the error code. Any exception thrown inside the callback's own
                        // onSuccess or onError also lands here.
                        callback.onError(String.valueOf(response.code()), "服务器返回异常");
                    }
                });
            }
        });
    }
}
