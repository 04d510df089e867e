/* Stand-in for FlutterBoost 1.x Utils (not served; obfuscated name kept): a(url, params) = assembleUrl. */
package com.idlefish.flutterboost;

import java.util.Map;

public class j {
    private j() {
    }

    /** Appends the parameters to the url as a query: "page" + {a: 1} gives "page?a=1". */
    public static String a(String url, Map<String, Object> urlParams) {
        StringBuilder target = new StringBuilder(url == null ? "" : url);
        if (urlParams == null || urlParams.isEmpty()) {
            return target.toString();
        }
        if (target.indexOf("?") < 0) {
            target.append('?');
        }
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            if (target.charAt(target.length() - 1) != '?') {
                target.append('&');
            }
            target.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return target.toString();
    }
}
