/*
 * Adds app version name, platform, OS release, brand and model headers to every outgoing request;
 * on each call it also reads the session token from PreferenceStore, storing an empty string when
 * none is saved.
 */
package com.elrazo.qpos.data.interceptor;

import android.os.Build;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.presentation.utils.DeviceInfoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private PreferenceStore sessionStore;
    private String token;

    public HeaderInterceptor(PreferenceStore sessionStore) {
        this.sessionStore = sessionStore;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        if (sessionStore.hasToken()) {
            token = sessionStore.getToken();
        } else {
            token = "";
        }
        // addHeader appends rather than replaces, so a header already present under the same name
        // is sent twice.
        return chain.proceed(chain.request()
                .newBuilder()
                .addHeader("version", DeviceInfoUtils.getVersionName(QPosApplication.appContext))
                .addHeader("platform", "android")
              .addHeader("appversion", Build.VERSION.RELEASE)
                .addHeader("brand", Build.BRAND)
                .addHeader("model", Build.MODEL)
                .build());
    }
}
