package com.cashregisters.cn.network;

import android.os.Handler;
import android.os.Looper;

import com.elrazo.qpos.data.response.BaseResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives one CardRequest reply on the main thread, parsed by the given parser: onSuccess when
 * its code is "00", else onError. A reply that can't be read arrives at onError as a response
 * whose exception is set; a request that got no reply as an empty response.
 */
public abstract class ResponseCallback implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ResponseParser parser;
    final String tag;

    public ResponseCallback(ResponseParser parser, String tag) {
        this.parser = parser;
        this.tag = tag;
    }

    public abstract void onSuccess(BaseResponse response);

    public abstract void onError(BaseResponse response);

    @Override
    public void onFailure(Call call, IOException e) {
        MAIN.post(() -> onError(new BaseResponse()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        BaseResponse result;
        try {
            result = parser.parse(response.body().string());
        } catch (Exception e) {
            result = null;
        }
        if (result == null) {
            result = new BaseResponse();
            result.setException("HTTP " + response.code());
        }
        final BaseResponse reply = result;
        MAIN.post(() -> {
            if ("00".equals(reply.getCode())) {
                onSuccess(reply);
            } else {
                onError(reply);
            }
        });
    }
}
