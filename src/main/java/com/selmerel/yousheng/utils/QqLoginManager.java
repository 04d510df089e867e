/*
 * Holds one Tencent QQ SDK instance, created with the application context, and runs QQ login from
 * a given activity. When no valid session exists, login starts the SDK login flow with scope
 * "all". On completion the access token is posted as MsgEvent 12, and complete, error and cancel
 * all finish the passed activity. DefaultUiListener only logs the results it receives.
 */
package com.selmerel.yousheng.utils;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.event.MsgEvent;

import org.json.JSONObject;

public class QqLoginManager {

    private static QqLoginManager instance;

    public static QqLoginManager getInstance() {
        if (instance == null) instance = new QqLoginManager();
        return instance;
    }

    private DefaultUiListener listener = new DefaultUiListener();
    private Tencent tencent;

    private QqLoginManager() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getInstance());
    }

    public Tencent getTencent() {
        return tencent;
    }

    public void login(Activity activity) {
        // With a valid session nothing happens: no event is posted and the activity is not
        // finished.
        if (!tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    ToastUtils.logDebug("onComplete");
                    if (response instanceof JSONObject) {
                        // optString returns an empty string when access_token is absent, so the
                        // posted event can carry "".
                        String token = ((JSONObject) response).optString("access_token");
                        new MsgEvent(12).setData(token).post();
                    }
                    finishActivity();
                }

                private void finishActivity() {
                    // The activity is finished through xUtils' task manager autoPost, not directly
                    // inside the SDK callback.
                    org.xutils.x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtils.logDebug("onError");
                    finishActivity();
                }

                @Override
                public void onCancel() {
                    ToastUtils.logDebug("onCancel");
                    finishActivity();
                }
            };
            tencent.login(activity, "all", listener);
        }
    }

    private class DefaultUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtils.logInfo("onComplete:" + response.toString());
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.logInfo("onError:code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtils.logInfo("onCancel");
        }
    }
}
