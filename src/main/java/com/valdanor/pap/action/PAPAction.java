/*
 * Reports a tracked action to the attribution server on the worker pool. The fields carry the
 * device's identifiers (OAID, IMEIs, Android id as sub_op) and the time; an ActionCallback may
 * look at them first and decide whether the report goes out, then hears whether the server took
 * it. The server is the app's own host (ServerApi's base URL), path /pap/track.
 */
package com.valdanor.pap.action;

import android.content.Context;

import com.google.gson.Gson;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.net.ServerApi;
import com.valdanor.pap.callback.ActionCallback;
import com.valdanor.pap.executor.ThreadPool;
import com.valdanor.pap.identifier.OaidManager;
import com.valdanor.pap.network.HttpClient;
import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.HttpResponse;
import com.valdanor.pap.util.DeviceInfoUtil;
import com.valdanor.pap.util.PapLog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PAPAction {

    public static void onActionTrack(final ActionType type, final Map<String, String> params, final ActionCallback callback, final boolean retry) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getInstance();
                Map<String, String> fields = new HashMap<>();
                if (params != null) {
                    fields.putAll(params);
                }
                fields.put("action", type.name());
                fields.put("sub_op", DeviceInfoUtil.getAndroidId(context));
                fields.put("time", String.valueOf(System.currentTimeMillis()));
                fields.put("oaid", OaidManager.getInstance().getOaid());
                fields.put("imei1", DeviceInfoUtil.getImei(context, 0));
                fields.put("imei2", DeviceInfoUtil.getImei(context, 1));
                if (callback != null && !callback.handleActivate(fields)) {
                    return;
                }
                boolean result = false;
                try {
                    HttpRequest request = HttpRequest.builder()
                            .url(ServerApi.getInstance().baseUrl + "/pap/track")
                            .method("POST")
                            .contentType("application/json")
                            .body(new Gson().toJson(fields).getBytes(StandardCharsets.UTF_8))
                            .build();
                    HttpResponse response = new HttpClient().newCall(request).execute();
                    result = response.getResponseCode() == 200;
                } catch (Exception e) {
                    PapLog.logException(e);
                }
                PapLog.verbose("PAPAction", type + " reported: " + result);
                if (callback != null) {
                    callback.onActivateResult(result);
                }
            }
        });
    }
}
