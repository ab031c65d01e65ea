/*
 * Encrypts a byte array with Triple DES (DESede) under a key the caller supplies, in a single
 * doFinal call.
 */
package com.elrazo.qpos.presentation.utils.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {

    public static byte[] encrypt(byte[] key, byte[] value) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IllegalStateException {
        /*
         * Get the secret key.
         */
        SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");

        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults; a new Cipher is made for each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("DESede");
        // Throws InvalidKeyException when the key bytes are not a length the provider accepts for
        // DESede, such as 24 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);

        byte[] cipherText = cipher.doFinal(value);

        return cipherText;
    }
}
