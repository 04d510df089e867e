/*
 * Removes the "mobile" and "number" keys from a JSON object in place; null input is ignored.
 */
package cc.selvozo.linkaccount.auth;

import org.json.JSONObject;

/**
 * 移除JSON中的手机号字段
 */
public class JsonSanitizer {

    public static void removeSensitiveFields(JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.remove("mobile");
            jsonObject.remove("number");
        }
    }


}
