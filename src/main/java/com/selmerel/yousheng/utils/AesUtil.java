/*
 * AES for request bodies flagged "aes_xx": the stored session key's UTF-8 bytes (16 characters
 * give AES-128) encrypt the JSON text; the result is Base64 text.
 */
package com.selmerel.yousheng.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Returns the Base64 of AES/ECB/PKCS5Padding(json) under key, or json unchanged when there is
     * no key or encryption fails.
     */
    public static String encrypt(String json, String key) {
        if (json == null || key == null || key.isEmpty()) {
            return json;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            return Base64Utils.encode(out);
        } catch (Exception e) {
            ToastUtils.logError("aes encrypt: " + e);
            return json;
        }
    }
}
