/*
 * Keeps the QPosApplication given at construction and hands it out through getApplication.
 * provideLocalStore builds a new ResponseConverter on each call.
 */
package com.elrazo.qpos.di2;

import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.convert.ResponseConverter;

public class AppModule {

    private final QPosApplication application;

    public AppModule(QPosApplication application) {
        this.application = application;
    }

    QPosApplication getApplication(){
        return application;
    }

    ResponseConverter provideLocalStore(){
        return new ResponseConverter();
    }
}
