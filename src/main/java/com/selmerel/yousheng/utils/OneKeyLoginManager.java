/*
 * Wraps the LinkAccount one-key login SDK in a lazily created singleton. init registers the token
 * listener, and start applies the auth UI config and calls preLogin. A preLogin success (result
 * code 0) calls fetchLoginToken unless loginInProgress is set. A token result (code 1) is packed
 * into a JSON object with code, channel and token and posted as MsgEvent 13. Failures are only
 * logged.
 */
package com.selmerel.yousheng.utils;

import android.content.Context;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.event.MsgEvent;

public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;

    private OneKeyLoginManager(){}

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    /**
     * While true, a preLogin success does not fetch a login token; start resets it to false before
     * each new preLogin.
     */
    public boolean loginInProgress;

    public void init() {
        LinkAccount.getInstance(BaseApplication.getInstance(), "YOUR_LINKME_APP_KEY");

        TokenResultListener mTokenResultListener = new TokenResultListener() {
            @Override
            public void onSuccess(int resultCode, TokenResult tokenResult, String carrierType) {
                String resultString;
                // Code 0 marks the preLogin step as done and chains into the token fetch; code 1
                // carries the token itself.
                switch (resultCode) {
                    case 0:
                        if (!loginInProgress) {
                            fetchLoginToken();
                            ToastUtils.getInstance().log("获取预约码成功，拉token");
                        }
                         break;
                    case 1:
                        String accessToken = tokenResult.getAccessToken();
                        String code = tokenResult.getGwAuth();
                        String platform = tokenResult.getPlatform();
                        String operatorType = tokenResult.getOperatorType();
                        int operatorChannel = -1;
                        // The operator type maps to a channel number: CM gives 0, CT gives 1 and
                        // CU gives 2, and any other value keeps -1.
                        switch (operatorType) {
                            case "CM":operatorChannel = 0;break;
                            case "CT":operatorChannel = 1;break;
                            case "CU":operatorChannel = 2;break;
                        }
                        resultString = "获取token";
                        ToastUtils.getInstance().log(resultString);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", code);
                        jsonObject.addProperty("channel", operatorChannel);
                        jsonObject.addProperty("token", accessToken);
                        // The keys code, channel and token match what LoginHelper.loginOneKey
                        // reads from the event data.
                        new MsgEvent(13).setData(jsonObject).post();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int i, String s) {
                String resultString;
                ToastUtils.getInstance().log("linkMe--resultType:" + i +"  info:" + s);
                resultString = "onFailed--" + "resultType:" + i + "  info:" + s;
            }
        };
        LinkAccount.getInstance().setTokenResultListener(mTokenResultListener);
    }
    public void preLogin2() {
        // Both preLogin and getLoginToken receive 5000 as their timeout argument.
        LinkAccount.getInstance().preLogin(5000);
    }

    public void fetchLoginToken() {
        int login_timeout = 5000;
        LinkAccount.getInstance().getLoginToken(login_timeout);
    }

    /**
     * init must run before start, because results reach only the listener that init registers.
     */
    public void start(Context context) {

        loginInProgress = false;


        LinkAccount.getInstance().setAuthUIConfig(new OneKeyLoginConfig().createAuthUiConfig(context));
        LinkAccount.getInstance().useDefaultAuthActivity(true);
        preLogin2();
    }
}
