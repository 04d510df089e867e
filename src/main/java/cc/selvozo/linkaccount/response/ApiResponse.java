/*
 * Wraps the result of an API call: a status code, a message, the raw response bytes and a parsed
 * body in data, which callers set afterwards with setData. getJsonObject and getJsonArray return
 * the body only when it has the matching JSON type, otherwise null, and getErrorMessage reads the
 * error text out of an object body.
 */
package cc.selvozo.linkaccount.response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口响应
 */
public class ApiResponse {

    public int code;
    public String message;
    /**
     * Final and set only by the constructors; the two-argument constructor stores an empty array,
     * so a response built that way never returns null from getBytes.
     */
    public final byte[] bytes;
    public Object data;

    public ApiResponse(String message, int code) {
        this.message = message;
        this.code = code;
        bytes = new byte[0];
    }

    public ApiResponse(String message, int code, byte[] data) {
        this.message = message;
        this.code = code;
        this.bytes = data;
    }

    public JSONArray getJsonArray() {
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        } else {
            return null;
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Reads data.error.message and appends a period when it is non-blank, e.g.
     * {"error":{"message":"bad token"}} gives "bad token.". A non-object body, a missing key or
     * any exception while reading yields "".
     */
    public String getErrorMessage() {

        String errorMessage = "";
        try {
            JSONObject jsonObject = getJsonObject();
            if (jsonObject != null && jsonObject.has("error")) {
                JSONObject errorObject = jsonObject.getJSONObject("error");
                if (errorObject.has("message")) {
                    errorMessage = errorObject.getString("message");
                    if (errorMessage != null && errorMessage.trim().length() > 0) {
                        errorMessage += ".";
                    }
                }
            }

        } catch (Exception ignored) {
        }
        return errorMessage;
    }

    public JSONObject getJsonObject() {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        } else {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
