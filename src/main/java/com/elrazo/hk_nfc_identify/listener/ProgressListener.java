/*
 * Single callback interface that hands a busNo, busKey and request code to its implementer.
 */
package com.elrazo.hk_nfc_identify.listener;

public interface ProgressListener {
    void onProgress(String busNo, String busKey, int requestCode);
}
