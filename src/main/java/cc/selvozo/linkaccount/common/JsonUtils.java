/*
 * Prepares JSONObjects for output. escapeStrings copies an object with its top-level string values
 * pre-escaped, and toJsonString passes that copy to appendSource, which tags it with
 * source=Android and serialises it.
 */
package cc.selvozo.linkaccount.common;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** Escapes special characters within any string in the given {@link JSONObject}. */
    public static JSONObject escapeStrings(JSONObject jsonObject) {
        JSONObject escapedJSONObject = new JSONObject();

        if (jsonObject != null) {
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();

                try {
                    if(jsonObject.has(key)){
                        // Only direct String values are escaped; nested objects, arrays, numbers
                        // and JSONObject.NULL are copied across unchanged. A key whose read throws
                        // JSONException is skipped silently.
                        if(jsonObject.get(key).getClass().equals(String.class))
                            escapedJSONObject.put(key,
                                    jsonObject
                                            .getString(key)
                                            .replace("\n", "\\n")
                                            .replace("\r", "\\r")
                                            .replace("\"", "\\\""));
                        else
                            escapedJSONObject.put(key, jsonObject.get(key));
                    }


                } catch (JSONException e) {
                }
            }
        }
        return escapedJSONObject;
    }

    /**
     * Converts given {@link JSONObject} to a JSONString. Suppresses any {@link JSONException}.
     */

    public static String toJsonString(JSONObject jsonObject) {
        JSONObject escapedJSONObject = null;
        if (jsonObject != null) {
            escapedJSONObject = escapeStrings(jsonObject);
        }
        // A null input still yields {"source":"Android"}, because appendSource creates an empty
        // object to write into.
        return appendSource(escapedJSONObject);
    }

    public static String appendSource(JSONObject jsonObject) {
        JSONObject source = jsonObject;
        if (source == null) {
            source = new JSONObject();
        }

        try {
            // Writes into the given object itself and replaces any existing source value.
            // toJsonString passes its own escaped copy, so only direct callers see their object
            // changed.
            source.put("source", "Android");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return source.toString();
    }
}
