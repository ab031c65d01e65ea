/*
 * Builds an 8-byte PIN block and encrypts it. The PIN key is first recovered by decrypting zpinkey
 * with secret. The PIN field and the card-number field are each packed as 8 bytes from 16 hex
 * digits and XORed. The result is encrypted under the recovered key with des() and returned as
 * hex. Any failure, such as a bad hex string or a too-short card number, is rethrown as
 * IllegalStateException.
 */
package com.elrazo.qpos.presentation.utils;

import com.elrazo.qpos.data.crypto.HexUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 手机上输入的密码加密：PIN块（ISO 9564 格式0：密码与卡号右起第2位往前12位异或）用PIN密钥做3DES加密，
 * 结果为16进制字符串。PIN密钥是服务器下发的zpinkey（16进制），由secret加密保护。
 */
public class PinEncryptor {

    public static String encryptPin(String secret, String zpinkey, String cardNo, String pin) {
        try {
            // Uses secret's UTF-8 bytes as the key. zpinkey is uppercased before being parsed as
            // hex.
            byte[] pinKey = des(Cipher.DECRYPT_MODE, secret.getBytes(StandardCharsets.UTF_8),
                    HexUtil.hexToBytes(zpinkey.toUpperCase()));
            // PIN "123456" becomes "06123456" and then "06123456FFFFFFFF", which is 8 bytes.
            byte[] pinField = HexUtil.hexToBytes(padRight("0" + pin.length() + pin, 16, 'F'));
            String digits = cardNo.substring(0, cardNo.length() - 1);
            // Card "4000001234567899" drops its last digit, keeps the final 12 ("000123456789")
            // and gives "0000000123456789". Shorter numbers are zero-padded on the left.
            byte[] panField = HexUtil.hexToBytes("0000" + padLeft(digits.substring(Math.max(0, digits.length() - 12)), 12));
            byte[] block = new byte[8];
            for (int i = 0; i < 8; i++) {
                // With the values above the block is 06 12 34 57 DC BA 98 76.
                block[i] = (byte) (pinField[i] ^ panField[i]);
            }
            return HexUtil.bytesToHex(des(Cipher.ENCRYPT_MODE, pinKey, block));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 3DES ECB，无填充；16字节的密钥按K1K2K1展开为24字节。
     */
    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        byte[] fullKey = key;
        // Keys of other lengths are passed to SecretKeySpec unchanged.
        if (key.length == 16) {
            fullKey = new byte[24];
            System.arraycopy(key, 0, fullKey, 0, 16);
            System.arraycopy(key, 0, fullKey, 16, 8);
        }
        // NoPadding means data must be a multiple of 8 bytes, or doFinal throws.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(fullKey, "DESede"));
        return cipher.doFinal(data);
    }

    private static String padRight(String text, int length, char pad) {
        StringBuilder builder = new StringBuilder(text);
        while (builder.length() < length) {
            builder.append(pad);
        }
        return builder.toString();
    }

    private static String padLeft(String text, int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() + text.length() < length) {
            builder.append('0');
        }
        return builder.append(text).toString();
    }
}
