package com.elrazo.hk_nfc_identify.base;

import android.content.Context;

import com.eidlink.idocr.sdk.EidLinkSE;
import com.eidlink.idocr.sdk.listener.OnEidInitListener;
import com.elrazo.hk_nfc_identify.presenter.Environment2;
import com.elrazo.hk_nfc_identify.util.PrefsUtil;

/**
 * Starts the eID SDK, which reads the ID card over NFC, with the app id that NfcController saved
 * for the environment; the SDK tells listener whether it accepted it.
 */
public class EidLinkInitializer {
    public static EidLinkSE eidLinkSE;

    public static void init(Context context, OnEidInitListener listener, Environment2 env) {
        eidLinkSE = new EidLinkSE(context, PrefsUtil.getAppId(context), listener);
    }
}
