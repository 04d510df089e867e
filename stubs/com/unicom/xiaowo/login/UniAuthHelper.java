/*
 * Stand-in for the China Unicom quick-login SDK (com.unicom.xiaowo.login, not served): UniAuthHelper.
 * The real SDK asks the Unicom gateway over mobile data, which knows the SIM's number. This
 * stand-in answers only with app id and key, a ready China Unicom SIM (MCC-MNC 46001/06/09/10),
 * mobile data connected and a number known to the phone; otherwise it answers the gateway's
 * failure JSON. Access codes are random, single-use, and valid for 10 minutes; a login token is
 * issued only for an access code this helper handed out; it ends with the SIM's number, which the backend
 * stand-in, standing in for the gateway the app's server asks, reads back. Results arrive on the main thread.
 */
package com.unicom.xiaowo.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAuthHelper {
    private static UniAuthHelper instance;
    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Access codes handed out, with the time they were issued. */
    private final Map<String, Long> accessCodes = new ConcurrentHashMap<>();
    private TraceLogger logger;

    private UniAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void init(int connectTimeout, int readTimeout, int totalTimeout, TraceLogger logger) {
        this.logger = logger;
    }

    /** Pre-login: masked number and an access code. */
    public void getLoginPhone(final String appId, final String appKey, final ResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                JSONObject failure = check(appId, appKey);
                if (failure != null) {
                    answer(listener, failure);
                    return;
                }
                String number = number();
                JSONObject data = new JSONObject();
                put(data, "accessCode", newAccessCode());
                put(data, "mobile", number.substring(0, 3) + "****" + number.substring(7));
                put(data, "operatorType", "CU");
                answer(listener, success(data));
            }
        });
    }

    /** Login without an earlier pre-login: the gateway checks the SIM and issues a token. */
    public void login(final String appId, final String appKey, final ResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                JSONObject failure = check(appId, appKey);
                answer(listener, failure != null ? failure : token());
            }
        });
    }

    /** Exchanges an access code from getLoginPhone for a login token. */
    public void getLoginToken(final String appId, final String appKey, final String accessCode,
        final ResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                JSONObject failure = check(appId, appKey);
                if (failure == null) {
                    Long issued = accessCode == null ? null : accessCodes.remove(accessCode);
                    if (issued == null || System.currentTimeMillis() - issued > 10 * 60 * 1000) {
                        failure = failure("1", "accessCode无效或已过期");
                    }
                }
                answer(listener, failure != null ? failure : token());
            }
        });
    }

    /** Number check: an access code for the SIM's own number. */
    public void getAccessCode(final String appId, final String appKey, final ResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                JSONObject failure = check(appId, appKey);
                if (failure != null) {
                    answer(listener, failure);
                    return;
                }
                JSONObject data = new JSONObject();
                put(data, "accessCode", newAccessCode());
                put(data, "operatorType", "CU");
                answer(listener, success(data));
            }
        });
    }

    private void run(Runnable work) {
        new Thread(work, "UniAuth").start();
    }

    private void answer(final ResultListener listener, final JSONObject result) {
        if (logger != null) {
            logger.info("UniAuthHelper", result.optString("resultMsg"));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result.toString());
            }
        });
    }

    private String newAccessCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        accessCodes.put(code, System.currentTimeMillis());
        return code;
    }

    private JSONObject token() {
        JSONObject data = new JSONObject();
        put(data, "access_token", "CU" + UUID.randomUUID().toString().replace("-", "") + number());
        put(data, "operatorType", "CU");
        return success(data);
    }

    private JSONObject check(String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return failure("1", "appId或appKey为空");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? "" : tm.getSimOperator();
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY
            || !("46001".equals(op) || "46006".equals(op) || "46009".equals(op) || "46010".equals(op))) {
            return failure("1", "未检测到联通SIM卡");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info == null || !info.isConnected()) {
            return failure("1", "数据网络未开启");
        }
        if (number().length() != 11) {
            return failure("1", "网关取号失败");
        }
        return null;
    }

    private String number() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null || tm.getLine1Number() == null ? "" : tm.getLine1Number().replaceAll("[^0-9]", "");
        return number.length() > 11 ? number.substring(number.length() - 11) : number;
    }

    private static JSONObject success(JSONObject data) {
        JSONObject result = new JSONObject();
        put(result, "resultCode", "0");
        put(result, "resultMsg", "成功");
        // The real SDK nests resultData as a JSON string.
        put(result, "resultData", data.toString());
        return result;
    }

    private static JSONObject failure(String code, String msg) {
        JSONObject result = new JSONObject();
        put(result, "resultCode", code);
        put(result, "resultMsg", msg);
        put(result, "resultData", "");
        return result;
    }

    private static void put(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
