package cc.selvozo.linkaccount.util;

/**
 * JSON keys of the SDK's report requests.
 */
public enum ParamKey {
    APP_KEY("app_key"),
    LOG_TYPE("log_type");

    private final String key;

    ParamKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
