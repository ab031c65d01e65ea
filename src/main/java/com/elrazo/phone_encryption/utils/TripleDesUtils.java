/*
 * Encrypts bytes with 3DES (DESede) in a single doFinal call, creating a new Cipher on each call
 * so no cipher state is shared between calls.
 */
package com.elrazo.phone_encryption.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密
 */
public class TripleDesUtils {
    public static byte[] encrypt(byte[] key, byte[] input) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IllegalStateException{
        SecretKeySpec keySpec = new SecretKeySpec(key, "DESede"); // 将二进制密钥转换为指定加密类型的密钥
        // No mode or padding is named, so the provider's defaults apply; a key length the provider
        // rejects fails at init with InvalidKeyException.
        Cipher cipher = Cipher.getInstance("DESede"); // 得到密码对象
        cipher.init(Cipher.ENCRYPT_MODE, keySpec); // Define encryption mode

        return cipher.doFinal(input);
    }
}
