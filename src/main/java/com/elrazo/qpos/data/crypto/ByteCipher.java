package com.elrazo.qpos.data.crypto;

import com.elrazo.qpos.presentation.utils.crypto.TripleDesCipher;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede, ECB, PKCS5 padding) over bytes, keyed by the UTF-8 bytes of a 24-character key,
 * as TripleDesCipher encrypts and TripleDesCodec keys it.
 */
public class ByteCipher {

    public static byte[] encrypt(byte[] data, String key) {
        try {
            return TripleDesCipher.encrypt(key.getBytes(StandardCharsets.UTF_8), data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
