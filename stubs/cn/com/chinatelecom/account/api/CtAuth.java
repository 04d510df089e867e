/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.api, not served): CtAuth.
 * The real SDK asks the Telecom gateway over mobile data, which knows the SIM's number. This
 * stand-in answers a pre-login only after init with app id and secret, for a ready China Telecom
 * SIM (MCC-MNC 46003/05/11/12), mobile data connected and a number known to the phone; otherwise
 * it answers the gateway's failure JSON. Access codes are random and end with the SIM's number, which the
 * backend stand-in, standing in for the gateway the app's server asks, reads back. Results arrive on the
 * main thread.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static CtAuth instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private String appSecret;
    private TraceLogger logger;

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        this.logger = logger;
    }

    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = preLogin();
                if (logger != null) {
                    logger.info("CtAuth", result.optString("msg"));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result.toString());
                    }
                });
            }
        }, "CtAuth").start();
    }

    private JSONObject preLogin() {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            return failure(-10001, "未初始化或appId为空");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? "" : tm.getSimOperator();
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY
            || !("46003".equals(op) || "46005".equals(op) || "46011".equals(op) || "46012".equals(op))) {
            return failure(-8100, "未检测到电信SIM卡");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info == null || !info.isConnected()) {
            return failure(-8004, "数据网络未开启");
        }
        String number = tm.getLine1Number() == null ? "" : tm.getLine1Number().replaceAll("[^0-9]", "");
        number = number.length() > 11 ? number.substring(number.length() - 11) : number;
        if (number.length() != 11) {
            return failure(-8001, "网关取号失败");
        }
        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            data.put("accessCode", UUID.randomUUID().toString().replace("-", "") + number);
            data.put("gwAuth", UUID.randomUUID().toString().replace("-", ""));
            data.put("number", number.substring(0, 3) + "****" + number.substring(7));
            data.put("operatorType", "CT");
            data.put("expiredTime", 3600);
            result.put("result", 0);
            result.put("msg", "success");
            // The real SDK nests data as a JSON string.
            result.put("data", data.toString());
        } catch (JSONException ignored) {
        }
        return result;
    }

    private static JSONObject failure(int code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", code);
            result.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return result;
    }
}
