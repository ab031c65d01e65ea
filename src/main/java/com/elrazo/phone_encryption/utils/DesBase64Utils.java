/*
 * Encrypts a string with TripleDesUtils, using the key string's UTF-8 bytes directly as the 3DES
 * key, and returns the ciphertext as single-line Base64 text; a failure is printed and rethrown as
 * IllegalStateException, so null is never returned.
 */
package com.elrazo.phone_encryption.utils;

/**
 * 3DES加密后并转base64编码
 */

public class DesBase64Utils {
    public static String encryptToBase64(String key, String plainStr) {

        String res = null;
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            byte[] plainBytes = plainStr.getBytes("UTF-8");
            // 3des加密
            byte[] cs = TripleDesUtils.encrypt(keyBytes, plainBytes);
            // base64编码
            byte[] encoded = Base64Coder.encode(cs);
            res = new String(encoded, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("3DES/Base64 encryption failed", e);
        }
        return res;
    }
}
