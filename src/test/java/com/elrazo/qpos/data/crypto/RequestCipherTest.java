/*
 * Checks that RequestCipher and RequestSigner encrypt a JSON body the same way the JDK does with
 * DESede/ECB/PKCS5Padding, as upper-case hex, and that they decrypt it back. It also checks that
 * RequestSigner.sign is the upper-case MD5 of the JSON's values taken in key order, followed by
 * the key.
 */
package com.elrazo.qpos.data.crypto;

import static org.junit.Assert.assertEquals;

import com.elrazo.phone_encryption.utils.RequestSigner;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The 3DES, hex and digest rules the app's request bodies and signatures rest on. */
public class RequestCipherTest {
    /**
     * 24 ASCII characters, so its UTF-8 bytes give the 24-byte key that a three-key DESede
     * SecretKeySpec needs.
     */
    private static final String KEY = "0123456789abcdefABCDEF01";
    /**
     * The non-ASCII value makes the multibyte encoding part of the round trip.
     */
    private static final String JSON = "{\"routeCode\":\"A1\",\"amount\":\"100.00\",\"name\":\"张三\"}";

    @Test
    public void bodiesAreDesedeEcbPkcs5InUpperHexAndDecryptBack() throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
        byte[] expected = cipher.doFinal(JSON.getBytes());
        // The width is twice the byte count, so leading zero bytes that BigInteger drops come back
        // as "00". For example, 48 bytes give "%096X".
        String hex = String.format("%0" + expected.length * 2 + "X", new BigInteger(1, expected));

        assertEquals(hex, RequestCipher.encrypt(JSON, KEY));
        assertEquals(JSON, RequestCipher.decrypt(hex, KEY));
        assertEquals(hex, RequestSigner.encrypt(JSON, KEY));
        assertEquals(JSON, RequestSigner.decrypt(hex, KEY));
    }

    @Test
    public void signIsUpperMd5OfSortedValuesThenKey() throws Exception {
        String json = "{\"b\":2,\"a\":\"x\",\"c\":{\"k\":1.5}}";
        // The keys sorted a, b, c give the values x, 2 and the nested object as its JSON text,
        // then the key "sn".
        byte[] md5 = MessageDigest.getInstance("MD5").digest("x2{\"k\":1.5}sn".getBytes(StandardCharsets.UTF_8));
        // %032X keeps all 16 digest bytes as 32 hex digits, even when the first byte is zero.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), RequestSigner.sign(json, "sn"));
    }
}
