package com.elrazo.common;

import android.content.Intent;

import com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard.BankCardRecognition;

import java.util.ArrayList;

/**
 * ID-card scan for the Dart side's getIdCardFront / getIdCardBack (extra "side" "front" or
 * "back"): the fields read, as "listResult", and the card image as "imagepath". The front gives
 * name, sex, nation, birth date, address and number; the back the issuing authority and the expiry.
 */
public class EtScanActivity extends BankCardRecognition {

    /**
     * 1, an ID card, as in ProvinceCertificateIdentification.
     */
    @Override
    protected int recogType() {
        return 1;
    }

    @Override
    protected void onRecognized(String path) {
        String side = getIntent().getStringExtra("side");
        ArrayList<String> fields = new ArrayList<>();
        for (int i = 0; i < ("back".equals(side) ? 2 : 6); i++) {
            fields.add(sidCardApi.SIDCardGetResult(i));
        }
        setResult(RESULT_OK, new Intent().putExtra("listResult", fields).putExtra("imagepath", path).putExtra("side", side));
    }
}
