package com.elrazo.flutter_zft;

import com.elrazo.hk_nfc_identify.presenter.Environment2;
import com.elrazo.jni.HkrtNfcJni;

/**
 * NFC identity parameters for the environment the Dart side names ("dev", "uat", "beta", "pro",
 * with or without the "ENV_" prefix). Another value gives no environment, which NfcController
 * treats as production.
 */
public class NfcParamUtil {

    public static Environment2 getCurrentEnv(String currentEnv) {
        for (Environment2 env : Environment2.values()) {
            if (env.name().equalsIgnoreCase(currentEnv) || env.name().equalsIgnoreCase("ENV_" + currentEnv)) {
                return env;
            }
        }
        return null;
    }

    /**
     * The channel (merchant) number; beta and production, or no environment, use the production
     * one, as NfcController does for the app id.
     */
    public static String getCurrentNfcChannelId(String currentEnv) {
        Environment2 env = getCurrentEnv(currentEnv);
        return env == null || env == Environment2.ENV_BETA || env == Environment2.ENV_PRO ? "YOUR_PROD_CHANNEL_ID" : "YOUR_DEV_CHANNEL_ID";
    }

    public static String getCurrentNfcChannelKey(String currentEnv) {
        return HkrtNfcJni.getKeyForNfc();
    }
}
