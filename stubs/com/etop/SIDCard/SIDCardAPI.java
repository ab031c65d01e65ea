/*
 * Stand-in for the ID-card OCR SDK (com.etop.SIDCard), which no registry here serves. Its kernel
 * runs only under a licence file it verifies at init; that licence check stays in force and no
 * licence can be made for the stand-in, so init always refuses (non-zero) and recognition, which
 * needs an initialised kernel, never reads a card.
 */
package com.etop.SIDCard;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIDCardAPI {
    /** Returned by init: the licence could not be verified; by the others: the kernel is not initialised. */
    private static final int NOT_LICENSED = -10;
    private int recogType;

    public int SIDCardKernalInit(String userId, String licensePath, String licenseName, int cardType, int language,
                                 TelephonyManager telephonyManager, Context context) {
        return NOT_LICENSED;
    }

    public void SIDCardSetRecogType(int type) {
        recogType = type;
    }

    public int SIDCardGetRecogType() {
        return recogType;
    }

    public int SIDCardRecognizeNV21(byte[] data, int width, int height, char[] tips, int tipsLength) {
        return NOT_LICENSED;
    }

    public String SIDCardGetResult(int field) {
        return "";
    }

    public int SIDCardSaveCardImage(String path) {
        return NOT_LICENSED;
    }

    public int SIDCardSaveHeadImage(String path) {
        return NOT_LICENSED;
    }

    public void SIDCardKernalUnInit() {
    }
}
