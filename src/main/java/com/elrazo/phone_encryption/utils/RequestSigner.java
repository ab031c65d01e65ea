/*
 * Builds request bodies whose payload is encrypted with ByteCipher under the key sn and written as
 * uppercase hex, optionally with a signature over the plaintext JSON. The signature sorts the
 * top-level JSON keys, concatenates only their values plus sn, and uppercases the
 * Md5Util.md5Digest result. decryptHex reverses encryptHex, and both convert text with the
 * platform default charset.
 */
package com.elrazo.phone_encryption.utils;

import com.elrazo.qpos.data.crypto.ByteCipher;
import com.elrazo.qpos.presentation.utils.Md5Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {


    public static String sign(String paramJson,String sn){

        // Gson reads untyped JSON numbers as Double; this adapter writes whole values as longs, so
        // 5 re-serializes as "5" rather than "5.0", while 2.5 stays "2.5".
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {

                        // 处理 Double 类型的数字，整数值按 long 输出
                        if (src == src.longValue()) {
                            // 如果是整数，直接作为 long 类型处理
                            return new JsonPrimitive(src.longValue());
                        }
                        // 否则保持为 Double 类型
                        return new JsonPrimitive(src);
                    }
                })
                .create();

        // Parsing into a TreeMap orders the keys lexicographically, which fixes the concatenation
        // order whatever the key order of the incoming JSON.
        TreeMap<String, Object> bizContentMap = gson.fromJson(paramJson, TreeMap.class);

// 创建StringBuilder用于拼接字符串
        StringBuilder stringSignTemp = new StringBuilder();

// 遍历bizContentMap的所有键值对
        for (Object key : bizContentMap.keySet()) {
            Object value = bizContentMap.get(key);
            // Strings go in raw, without quotes; numbers, booleans and nested objects or arrays go
            // in as their JSON text, so {"b":2,"a":"x"} contributes "x2".
            if (value instanceof String) {
                stringSignTemp.append(value);
            } else {
                stringSignTemp.append(gson.toJson(value));
            }
        }

        // Keys never enter the signed text; sn is appended directly after the last value, so with
        // sn "K" the example above is digested as "x2K".
        log("本地拼接后的字符串："+stringSignTemp.toString() + sn);
// 对拼接后的字符串计算摘要并转换为大写
        String sign = Md5Util.md5Digest("", stringSignTemp.toString() + sn).toUpperCase();

        log("本地计算出的SIGN值："+sign);

        return sign;
    }

///////////////////////////// 统一使用一个密钥（sn）进行加密和签名 //////////////////////////////////////

    /**
     * 加密：使用 sn 作为密钥
     */
    public static String encrypt(String plainText, String sn) {
        return encryptHex(plainText, sn);
    }
    public static void log(String info){
    }

    /**
     * **统一入口**：加密明文并签名，返回可直接发请求的 JSON 字符串
     * @param params 业务参数
     * @param sn     加密/签名共用的密钥
     */
    public static String buildSignedBody(Map<String, Object> params, String sn) {
        Gson gson        = new Gson();
        String plainJson = gson.toJson(params);

        String cipher       = encryptHex(plainJson, sn);
        // The signature covers the plaintext JSON, not the hex ciphertext, and both steps use the
        // same sn; sign re-parses plainJson, so key order in params does not change it.
        String originalSign = sign(plainJson, sn);

        JsonObject root = new JsonObject();
        root.addProperty("data", cipher);
        root.addProperty("sign",  originalSign);
        return root.toString();
    }

    /**
     * 只返回加密数据，不带签名。
     */
    public static String buildEncryptedBody(Map<String, Object> params, String sn) {
        Gson   gson       = new Gson();
        String plainJson  = gson.toJson(params);
        String cipherHex  = encryptHex(plainJson, sn);

        JsonObject root = new JsonObject();
        root.addProperty("data", cipherHex);   // 不加 sign 字段
        return root.toString();
    }
    /**
     * 把 hex 密文解成明文字符串
     *
     * @param cipherHexFromClient 十六进制密文
     * @param keyBase64           对称密钥
     * @return 解密后的明文字符串
     */
    public static String decrypt(String cipherHexFromClient, String keyBase64) {
        return decryptHex(cipherHexFromClient, keyBase64);
    }

    public static String decryptHex(String hexCipher, String key) {
        byte[] rawCipher = HexUtils.hexToBytes(hexCipher);
        byte[] rawPlain;
        try {
            rawPlain  = ByteCipher.decrypt(rawCipher, key);
        } catch (IllegalStateException e) {
            // A decryption that throws IllegalStateException yields an empty string; other
            // exceptions still propagate to the caller.
            rawPlain = new byte[0];
        }
        return new String(rawPlain);
    }
    /**
     * 加密并返回十六进制文本
     */
    public static String encryptHex(String plainText, String key) {
        // getBytes() uses the platform default charset, the same one new String(rawPlain) uses in
        // decryptHex, so a round trip on one platform returns the original text.
        byte[] plainBytes  = plainText.getBytes();
        byte[] encryptBits = ByteCipher.encrypt(plainBytes, key);
        return HexUtils.bytesToHex(encryptBits);
    }
}
