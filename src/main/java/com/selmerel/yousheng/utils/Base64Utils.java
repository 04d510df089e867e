/*
 * Base64 text for RsaUtils and AesUtil (no line breaks).
 */
package com.selmerel.yousheng.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
