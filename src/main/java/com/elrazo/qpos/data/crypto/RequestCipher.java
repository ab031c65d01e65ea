/*
 * Encrypts request parameters and decrypts responses as hex text: a map goes to JSON through Gson,
 * its bytes through ByteCipher with the given key, and the result through HexUtil; decryption runs
 * the same path backwards and builds a String from the plain bytes.
 */
package com.elrazo.qpos.data.crypto;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elrazo.qpos.presentation.utils.Logger2;

import java.util.Map;

public class  RequestCipher {

    public static String encryptParams(final Map<String,Object> params, String key) {
        String jsonParam = new Gson().toJson(params);
        Logger2.logError("encrypted", "上传参数加密" +
                "  jsonParam length = " + jsonParam.length());
        String data = encrypt(jsonParam, key);
        JsonObject jObject = new JsonObject();
        jObject.addProperty("data",data);
        return data;

    }

    public static String decrypt(String str, String key){
        return decryptHex(str, key);
    }

    public static String decryptHex(String str, String key) {
        byte[] temp_input = ByteCipher.decrypt(HexUtil.hexToBytes(str), key);
        return new String(temp_input);
    }


    public static String encrypt(String str, String key) {
        // getBytes() here and new String() in decryptHex both use the platform default charset, so
        // both ends must agree on it.
        String bytes = HexUtil.bytesToHex(ByteCipher.encrypt(str.getBytes(), key));
        return bytes;
    }
}
