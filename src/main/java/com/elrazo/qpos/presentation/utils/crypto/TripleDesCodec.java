/*
 * Encrypts a string with TripleDesCipher and returns the ciphertext as unchunked Base64 text.
 */
package com.elrazo.qpos.presentation.utils.crypto;

public class TripleDesCodec {

    public static String encryptToBase64(String raw, String encryption) {
        try {
            // raw supplies the key bytes and encryption the data, both as UTF-8, so raw must
            // encode to a key length DESede accepts.
            byte[] key = raw.getBytes("UTF-8");
            byte[] value = encryption.getBytes("UTF-8");
            byte[] cipherText = TripleDesCipher.encrypt(key, value);
            byte[] encode = Base64Codec.encode(cipherText);
            return new String(encode, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
