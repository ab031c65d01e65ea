package com.elrazo.hk_nfc_identify.api;

/**
 * Address of the NFC identity server. NfcController sets baseUrl for the environment; the setting
 * "nfc.server.url" (a system property, such as the stand-in server on this machine) takes its
 * place when it is given.
 */
public class ApiConfig {
    public static String baseUrl;

    static String url(String path) {
        return System.getProperty("nfc.server.url", baseUrl) + path;
    }
}
