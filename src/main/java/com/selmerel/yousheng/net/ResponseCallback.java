/*
 * Reads the app's JSON response envelope and passes it to hooks that subclasses override. It works
 * both as a Volley handler through HttpApi.request and as an xUtils callback that loads the answer
 * as a String. handleResponse reads code and msg and calls onCodeReceived first. It then calls
 * onDataReceived for code 0 or onErrorCode for any other code, and forces a logout for the
 * session-ending codes.
 */
package com.selmerel.yousheng.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.utils.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.x;

public class ResponseCallback implements Callback.TypedCallback {
    /**
     * Shared by every instance: the earliest time another kick-out may run, so a burst of failing
     * requests logs out at most once per 5 seconds.
     */
    private static long lastKickTime;
        public String url;
        /**
         * Set as soon as any response text arrives; onError checks it.
         */
        private boolean responded = false;

        @Override
        public void onSuccess(Object result) {
            handleResponse((String) result);
        }

        /** xUtils loads the answer as this type (the class implements the callback raw). */
        @Override
        public java.lang.reflect.Type getLoadType() {
            return String.class;
        }

        public void onDataReceived(JsonObject data) {
        }

        public void onCodeReceived(int code) {

        }

        /**
         * The default shows msg as a toast; override it to handle or silence errors.
         */
        public void onErrorCode(int code, String data, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.log("剩余Error"+code+"-"+data+"+"+msg);
                ToastUtils.toast(msg);
            }
        }

        public void handleResponse(String json) {
            responded = true;
            ToastUtils.getInstance().printLog(url + " onSuccess:" + json);
            JsonParser parser = new JsonParser();
            // The text must be a JSON object; a missing code stays -1 and is treated as an error.
            JsonObject response = (JsonObject) parser.parse(json);
            int code = -1;
            String msg = "";
            if (response.has("code")) {
                code = response.get("code").getAsInt();
            }
            if (response.has("msg")) {
                msg = response.get("msg").getAsString();
            }
            onCodeReceived(code);
            if (code == 0) {
                JsonObject data = null;
                try {
                    // A missing, null or non-object data field yields an empty JsonObject, so
                    // onDataReceived never gets null.
                    data = (JsonObject) response.get("data");
                } catch (Exception e) {
                }
                if (data == null) data = new JsonObject();
                onDataReceived(data);
            } else {
                ToastUtils.getInstance().printLog(code + ":" + msg);
                if (code == 10006 || code == 10007 || code == 10008||code==10041) {
                    // Example: the first 10006 at time t shows the toast, logs out and sets
                    // lastKickTime to t + 5000; another kick code before then skips both but still
                    // reaches onErrorCode.
                    if (System.currentTimeMillis() > lastKickTime) {
                        ToastUtils.toast("你在别的地方上线");
                        BaseApplication.getInstance().logout(3);
                        lastKickTime = System.currentTimeMillis() + 5000;
                    }
                } else if (code == 10003) {
                    // 10003 logs out with no toast and no 5-second throttle.
                    BaseApplication.getInstance().logout(3);
                }
                // data is passed as its JSON text, or as an empty string when it is absent or
                // null.
                onErrorCode(code, response.has("data") && !response.get("data").isJsonNull() ? response.get("data").toString() : "", msg);
            }
        }


        @Override
        public void onError(final Throwable ex, boolean isOnCallback) {
            ToastUtils.getInstance().printLog(url + "onError:" + ex.getMessage());
            if (!responded) {
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            ToastUtils.getInstance().printLog(url + "onCancelled:" + cex.getMessage());
        }

        @Override
        public void onFinished() {
            ToastUtils.getInstance().printLog(url + "onFinished");
        }
    }
