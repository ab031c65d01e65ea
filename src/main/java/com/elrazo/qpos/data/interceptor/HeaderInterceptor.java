package com.elrazo.qpos.data.interceptor;

import android.os.Build;

import c.ac;
import c.u;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.presentation.utils.DeviceInfoUtils;

import java.io.IOException;

public class HeaderInterceptor implements u {

    private PreferenceStore sessionStore;
    private String token;

    public HeaderInterceptor(PreferenceStore sessionStore) {
        this.sessionStore = sessionStore;
    }


    @Override
    public ac intercept(a_2 chain) throws IOException {
        if (sessionStore.hasToken()) {
            token = sessionStore.getToken();
        } else {
            token = "";
        }
        return chain.a(chain.a()
                .f()
                .b("version", DeviceInfoUtils.getVersionName(QPosApplication.appContext))
                .b("platform", "android")
              .b("appversion", Build.VERSION.RELEASE)
                .b("brand", Build.BRAND)
                .b("model", Build.MODEL)
                .d());
    }
}
