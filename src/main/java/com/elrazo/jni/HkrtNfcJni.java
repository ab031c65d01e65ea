/*
 * Exposes the NFC key from the HkrtNfcJni native library, loaded on first use.
 */
package com.elrazo.jni;

public class HkrtNfcJni {

    static {
        System.loadLibrary("HkrtNfcJni");
    }

    /**
     * 获取NFC用密钥
     * @return 密钥
     */
    public static native String getKeyForNfc();
}
