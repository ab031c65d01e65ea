package com.elrazo.hk_nfc_identify.api;

/**
 * Calls of the NFC identity server.
 */
public interface NfcService {
    void validateNfc(String busNo, String busKey, String pckName, ResultCallback callback);

    void queryIdCardByNfc(String busNo, String busKey, String pckName, String reqId, ResultCallback callback);
}
