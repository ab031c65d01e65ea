/*
 * Exposes two keys from the HkrtJni native library, one used for phone number encryption.
 */
package com.elrazo.jni;

public class HkrtJni {

    static {
        System.loadLibrary("HkrtJni");
    }

    /**
     * 获取密钥
     * @return 密钥
     */
    public static native String getKey();

    /**
     * 获取密钥
     * 用于电话号码加密
     */
    public static native String getPhoneKey();

}
