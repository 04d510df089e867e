/*
 * Collects shared constants for the SDK: status and request codes, network and carrier types,
 * intent actions, JSON and request key names, timeouts and flags. operatorCodeOf is the only
 * method, and it turns a numeric carrier type into its two-letter operator code.
 */
package cc.selvozo.linkaccount.common;

public class LinkConstants {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_ERROR_3 = 3;

    /**
     * These three values are the inputs that ErrorCodes.mapPrefetchErrorCode turns into 10005,
     * 10006 and 10007.
     */
    public static final int REQUEST_PREFETCH = 0;
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_VERIFY = 2;

    //数据模式状态
    public static final int DATA_MODE_NONE = 0;
    /**
     * DATA_MODE_BOTH is 3, the sum of mobile 1 and WiFi 2; NET_TYPE_ANY below follows the same
     * pattern.
     */
    public static final int DATA_MODE_MOBILE = 1;
    public static final int DATA_MODE_WIFI = 2;
    public static final int DATA_MODE_BOTH = 3;

    public static final String LOGIN_ACTION = "cc.linkedme.linkaccount.LOGIN_ACTION";
    public static final String MAIN_ACTION = "cc.linkedme.linkaccount.MAIN_ACTION";
    /**
     * The Android system broadcast sent when the SIM card's state changes.
     */
    public static final String SIM_STATE_ACTION = "android.intent.action.SIM_STATE_CHANGED";

    //operator类型
    public static final String OPERATOR_UNKNOWN = "XX";
    /**
     * Each CARRIER_ number pairs with the OPERATOR_ string beside it, and operatorCodeOf converts
     * from one to the other.
     */
    public static final int CARRIER_UNKNOWN = 0;
    public static final String OPERATOR_CM = "CM";
    public static final int CARRIER_MOBILE = 1;
    public static final String OPERATOR_CU = "CU";
    public static final int CARRIER_UNICOM = 2;
    public static final String OPERATOR_CT = "CT";
    public static final int CARRIER_TELECOM = 3;

    /**
     * Chinese display labels for unknown, mobile data only, WiFi only, and data plus WiFi.
     */
    public static final String NETWORK_LABEL_UNKNOWN = "未知";
    public static final String NETWORK_LABEL_DATA = "数据流量";
    public static final String NETWORK_LABEL_WIFI_ONLY = "纯WiFi";
    public static final String NETWORK_LABEL_DATA_WIFI = "流量+WiFi";

    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_MOBILE = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final int NET_TYPE_ANY = 3;

    public static final String NUMBER = "number";
    public static final String TIMEOUT = "timeout";
    public static final String RESULT = "result";
    public static final String MOBILE = "mobile";
    public static final String OPERATOR_TYPE = "operatorType";

    public static final String CODE = "code";

    public static final String BACK_ACTION = "linkaccount_back";
    public static final String CLOSE_ACTION = "linkaccount_close";

    public static final boolean ENABLE_BACK = true;

    public static final String ACCOUNT_HOST = "api.vendor.example";
    /**
     * Base of the SDK server's address, the ACCOUNT_HOST over https unless set (a test or start
     * points it at a stand-in, as ServerApi.setBaseUrl does for the app's server).
     */
    public static String accountBaseUrl = "https://" + ACCOUNT_HOST;
    public static final String ACCOUNT_HOST_SECONDARY = "api.vendor.example";

    //网络请求参数
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String OS ="os";
    /**
     * Holds the same string as OPERATOR_TYPE.
     */
    public static final String OPERATOR_TYPE_KEY = "operatorType";
    public static final String GW_AUTH = "gwAuth";
    /**
     * errorMsg, originMsg and resultCode are the three keys that ErrorCodes.buildErrorJson writes.
     */
    public static final String ERROR_MSG = "errorMsg";
    public static final String ORIGIN_MSG = "originMsg";
    public static final String RESULT_CODE = "resultCode";

    /**
     * Both are in milliseconds, so 5000 is five seconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    public static final int DEFAULT_READ_TIMEOUT_MS = 5000;

    /**
     * FLAG_YES and FLAG_ON both hold "1", so either one matches the same stored flag.
     */
    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "0";
    public static final String FLAG_ON = "1";
    public static final String BROADCAST_ARG1 = "broad_arg1";
    public static final String BROADCAST_ARG2 = "broad_arg2";
    public static final String BROADCAST_OBJECT = "broad_object";

    /**
     * Unmatched types, including CARRIER_UNKNOWN 0 and any out-of-range value, return "XX"; for
     * example 2 returns "CU".
     */
    public static String operatorCodeOf(int operatorType) {
        String operatorCode = LinkConstants.OPERATOR_UNKNOWN;
        switch (operatorType) {
            case LinkConstants.CARRIER_MOBILE:
                operatorCode = LinkConstants.OPERATOR_CM;
                break;
            case LinkConstants.CARRIER_UNICOM:
                operatorCode = LinkConstants.OPERATOR_CU;
                break;
            case LinkConstants.CARRIER_TELECOM:
                operatorCode = LinkConstants.OPERATOR_CT;
                break;
            default:
                break;
        }
        return operatorCode;
    }
}
