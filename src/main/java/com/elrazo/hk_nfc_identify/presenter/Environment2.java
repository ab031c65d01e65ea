/*
 * Lists the four deployment environments that pick the backend URL and the app ID.
 */
package com.elrazo.hk_nfc_identify.presenter;

public enum Environment2 {
    /*
    *   开发
    */
    ENV_DEV,
    /*
    *   测试
    */
    ENV_UAT,

    /*
    *   准生产
    */
    ENV_BETA,

    /*
    *   生产
    */
    ENV_PRO;
}
