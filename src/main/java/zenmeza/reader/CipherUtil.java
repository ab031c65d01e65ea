/*
 * Encrypts with DES in ECB mode without padding; any failure, such as a key or data of the wrong
 * length, yields null instead of an exception.
 */
package zenmeza.reader;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
    /**
     * DES/ECB无填充加密一个8字节块，失败返回null
     */
    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
