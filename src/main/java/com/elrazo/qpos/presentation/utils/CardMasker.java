/*
 * Masks a card number to its first six and last four characters with six asterisks between, so
 * "6222021234567890" becomes "622202******7890"; a null or shorter-than-six input gives "--".
 */
package com.elrazo.qpos.presentation.utils;

import android.app.ProgressDialog;

/**
 * 提供对卡号进行脱敏处理的方法。
 */
public class CardMasker {
    private static ProgressDialog progressDialog;

    public static String maskCardNo(String originCardNo) {
        try {
            return originCardNo.substring(0, 6) + "******" + originCardNo.substring(originCardNo.length() - 4);
        } catch (Exception e) {
            return "--";
        }
    }


}
