/*
 * Builds a lowercase hex MD5 digest of the salt followed by the message, both encoded as UTF-8,
 * and returns null if any exception occurs, such as a null argument.
 */
package com.elrazo.qpos.presentation.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成MD5摘要串
 */
public class Md5Util {

    public static String md5Digest(String salt, String stringToDigest) {

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // The salt is fed in first, so the digest covers salt bytes then message bytes.
            messageDigest.update(salt.getBytes("UTF8"));
            byte[] result = messageDigest.digest(stringToDigest.getBytes("UTF8"));
            String encryptStr = "";

            for (int i = 0; i < result.length; i++) {
                // ORing with 0xFFFFFF00 forces eight hex digits, and substring(6) keeps the last
                // two. Byte 0x0A becomes "ffffff0a", then "0a", so each byte gives two padded
                // digits and the result has 32 characters.
                encryptStr += Integer.toHexString(result[i] & 0xFF | 0xFFFFFF00).substring(6);
            }

            return encryptStr;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
