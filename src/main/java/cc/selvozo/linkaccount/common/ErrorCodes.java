/*
 * Defines the SDK's integer result codes and turns them into Chinese messages and JSON error
 * strings. A caller picks a code, possibly through mapPrefetchErrorCode. buildErrorJson then looks
 * up its message through getErrorMessage and packs code, message and raw error body together under
 * the key names held in LinkConstants. The class keeps no state, and every method is static.
 */
package cc.selvozo.linkaccount.common;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodes {
    /**
     * Negative, so it sits apart from the 10000 block below; getErrorMessage gives it a network
     * hint instead of the generic text.
     */
    public static final int SERVER_TIMEOUT = -111;//网络访问超时

    /**
     * Has no case in getErrorMessage, so it gets the default text 异常信息.
     */
    public static final int CUSTOM_FAILURE = 6666;
    public static final int UNKNOWN_ERROR = 10000;         //未知异常
    public static final int SDK_NOT_INITIALIZED = 10001;   //SDK未初始化
    public static final int NO_NETWORK_PERMISSION = 10002; //未检测到网络访问权限
    public static final int INIT_FAILED = 10003;            //初始化失败
    public static final int INVALID_KEY = 10004;           //LinkedAccount Key无效
    public static final int PREFETCH_FAILED = 10005;       //预取号失败
    public static final int ONE_KEY_TOKEN_FAILED = 10006;  //一键登录Token失败
    public static final int VERIFY_TOKEN_FAILED = 10007;    //号码校验Token获取失败
    public static final int LISTENER_NOT_INITIALIZED = 10008; // 监听未初始化
    public static final int JSON_FORMAT_ERROR = 10009;     // 数据格式化异常
    public static final int USER_CANCELLED = 10010;        // 用户操作取消
    public static final int PREFETCH_REQUIRED = 10011;     // 请先调用预取号接口
    public static final int USER_SWITCHED_METHOD = 10012;  // 用户切换到其他方式
    public static final int METHOD_NOT_FOUND = 10013;      // 未找到相应方法
    public static final int PHONE_STATE_PERMISSION_DENIED = 10014; // 用户未授权READ_PHONE_STATE
    public static final int SIM_UNAVAILABLE = 10015;       // SIM卡未安装或未就绪
    public static final int COLOR_MISMATCH = 10016;        // 关键信息颜色不可与背景色一致
    public static final int NON_USER_ERROR = 9001;          //非用户级异常信息

    /**
     * Inputs 0, 1 and 2 equal LinkConstants.REQUEST_PREFETCH, REQUEST_LOGIN and REQUEST_VERIFY,
     * and each maps to that request's failure code; for example 1 gives 10006. Any other value,
     * negative ones included, gives UNKNOWN_ERROR.
     */
    public static int mapPrefetchErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return PREFETCH_FAILED;
            case 1:
                return ONE_KEY_TOKEN_FAILED;
            case 2:
                return VERIFY_TOKEN_FAILED;
            default:
                return UNKNOWN_ERROR;
        }
    }

    /***
     * 错误json数据返回
     */
    public static String buildErrorJson(int code,String errorBody) {
        // The message depends only on code, while errorBody is stored unchanged beside it so the
        // caller keeps the raw detail. With org.json, a null errorBody leaves the originMsg key
        // out of the result.
        String msg = getErrorMessage(code);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LinkConstants.RESULT_CODE,code);
            jsonObject.put(LinkConstants.ERROR_MSG,msg);
            jsonObject.put(LinkConstants.ORIGIN_MSG, errorBody);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still returned, so the caller gets a
            // JSON string either way.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Every constant of this class except CUSTOM_FAILURE has its own text; any unlisted code, such
     * as 6666 or a server-side code, falls to the default 异常信息.
     */
    public static String getErrorMessage(int code) {
        String msg;
        switch (code){
            case UNKNOWN_ERROR:
                msg = "未知错误";
                break;
            case PREFETCH_FAILED:
                msg = "预取号失败";
                break;
            case SERVER_TIMEOUT:
                msg = "请求服务器超时,请检查您的网络状况";
                break;
            case ONE_KEY_TOKEN_FAILED:
                msg = "一键登录Token失败";
                break;
            case VERIFY_TOKEN_FAILED:
                msg = "号码校验Token获取失败";
                break;
            case INIT_FAILED:
                msg = "初始化失败";
                break;
            case INVALID_KEY:
                msg = "LinkedAccount Key无效";
                break;
            case NO_NETWORK_PERMISSION:
                msg = "未检测到网络访问权限";
                break;
            case LISTENER_NOT_INITIALIZED:
                msg = "监听未初始化";
                break;
            case JSON_FORMAT_ERROR:
                msg = "JSON格式化数据异常";
                break;
            case SDK_NOT_INITIALIZED:
                msg = "SDK未初始化";
                break;
            case USER_CANCELLED:
                msg = "用户取消";
                break;
            case PREFETCH_REQUIRED:
                msg = "请先调用预取号接口";
                break;
            case USER_SWITCHED_METHOD:
                msg = "用户切换到其他方式";
                break;
            case METHOD_NOT_FOUND:
                msg = "未找到相应方法";
                break;
            case PHONE_STATE_PERMISSION_DENIED:
                msg = "用户未授权READ_PHONE_STATE";
                break;
            case SIM_UNAVAILABLE:
                msg = "SIM卡未安装或未就绪";
                break;
            case COLOR_MISMATCH:
                msg = "关键信息颜色不可与背景色一致";
                break;
            case NON_USER_ERROR:
                msg = "非用户级异常信息";
                break;
            default:
                msg = "异常信息";
        }
        return msg;
    }
}
