package com.elrazo.common;

import android.content.Intent;

import com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard.BankCardRecognition;

/**
 * Bank-card scan for the Dart side's getBankCard: the number as "bankcard" and the card image as
 * "path".
 */
public class EtScanCardActivity extends BankCardRecognition {

    @Override
    protected void onRecognized(String path) {
        setResult(RESULT_OK, new Intent().putExtra("bankcard", sidCardApi.SIDCardGetResult(0)).putExtra("path", path));
    }
}
