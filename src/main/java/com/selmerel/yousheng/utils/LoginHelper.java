/*
 * Runs three login flows against ServerApi: phone and password, one-key carrier login and
 * third-party code login; each sends a success into onLoginSuccess. Each flow stores its login
 * type in preferences before sending the request. On error, the one-key and third-party flows post
 * MsgEvent 16, and all three post MsgEvent 14 for code 10003. onLoginSuccess saves the user JSON,
 * token and ids, starts IM, marks the session logged in and registers the push token. It then
 * requests two user signatures, and their callbacks choose between the new-user setup screen and
 * the main screen.
 */
package com.selmerel.yousheng.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdanor.pap.action.PAPActionHelper;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;

public class LoginHelper {
    /**
     * 手机号+密码登录
     */
    public static void loginPhone(String phone,String password,final ResponseCallback callback) {
        Log.e("TAG","aaaaaaaaaaaaaa-----loginPhone");

        PrefsManager.getInstance().putString("loginType","TEL");

        // The caller's callback only receives errors; a successful response goes straight to
        // onLoginSuccess, which opens the next screen itself, so callback.onDataReceived is never
        // invoked here.
        ServerApi.getInstance().login(phone, password, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject response) {
                PAPActionHelper.onEventRegister(4,true);
                onLoginSuccess(response);
            }
            @Override
            public void onErrorCode(int code, String value, String msg) {
                if(callback!=null){
                    callback.onErrorCode(code,value,msg);
                }
                if (code == 10003) { //登录失效
                    new MsgEvent(14).post();
                }
            }
        });

    }

    /**
     * 一键登录
     */
    public static void loginOneKey(JsonObject oneKeyJson) {
        PAPActionHelper.onEventRegister(4,true);
        // oneKeyJson must hold code, channel and token entries, in the layout built by
        // OneKeyLoginManager's token listener; a missing entry makes get return null, and the
        // getAs call then throws.
        String code = oneKeyJson.get("code").getAsString();
        int channel  = oneKeyJson.get("channel").getAsInt();
        String token = oneKeyJson.get("token").getAsString();
        PrefsManager.getInstance().putString("loginType","ONEKEY");

        ServerApi.getInstance().loginOneKey(code, channel, token, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject json) {
                onLoginSuccess(json);
            }
            @Override
            public void onErrorCode(int code, String value, String msg) {
                new MsgEvent(16).post();
                if (code == 10003) { //登录失效
                    new MsgEvent(14).post();
                }
            }
        });
    }


    /**
     * 第三方登录
     */
    public static void loginThirdParty(String type,String auth_code) {
        // The type string is stored as the login type unchanged and is also sent to the server
        // together with the auth code.
        PrefsManager.getInstance().putString("loginType",type);

        ServerApi.getInstance().loginByCode(auth_code, type, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject response) {

                onLoginSuccess(response);
            }
            @Override
            public void onErrorCode(int code, String value, String msg) {
                new MsgEvent(16).post();
                if (code == 10003) { //登录失效
                    new MsgEvent(14).post();
                }
            }
        });
    }



    /**
     * A response without a "user" object changes no state and opens no screen.
     */
    private static void onLoginSuccess(JsonObject json) {
        if(json.has("user")){
            JsonObject userObj = json.getAsJsonObject("user");
            // Saving user_info through PrefsManager also pushes it to Flutter, with isLogin still
            // at its value from before this login.
            PrefsManager.getInstance().putString("user_info", userObj.toString());
            User u = new Gson().fromJson(userObj, User.class);

            PrefsManager.getInstance().putString("user_token", u.getToken());
            PrefsManager.getInstance().putString("last_phone", u.getPhoneNumber());
            // The uid is stored as a decimal string; the push registration below reads it back
            // from preferences rather than from u.
            PrefsManager.getInstance().putString("uid", u.getId() + "");
            // imSdkAppId is unboxed with intValue, so a null value throws here, before IM is
            // started and before isLogin is set.
            PrefsManager.getInstance().putInt("tim_id", u.imSdkAppId.intValue());

            // IM is initialised before User.set and isLogin, so it runs even if a later step
            // throws.
            BaseApplication.getInstance().initIm();
            User.set(u);
            // Setting isLogin also makes PrefsManager push the stored user_info to Flutter with
            // the flag now true.
            PrefsManager.getInstance().putBoolean("isLogin", true);

            // 保存用户协议和隐私协议url
            String privacyagreement = u.privacyAgreementUrl;
            String useragreementurl = u.userAgreementUrl;
            // Both URLs are written only when the privacy URL is non-empty; in that case the user
            // agreement URL is written even if it is empty.
            if (!TextUtils.isEmpty(privacyagreement)) {
                PrefsManager.getInstance().putString("privacyagreement", privacyagreement);
                PrefsManager.getInstance().putString("useragreementurl", useragreementurl);
            }

            //注册推送
            ServerApi.getInstance().saveDeviceToken(BaseApplication.getInstance().getXgToken(), PrefsManager.getInstance().getString("uid", ""), null);
            //登录成功
            ToastUtils.getInstance().log("登录成功");

            // This callback stores user_sig and is the one that always navigates once it fires:
            // new users go to the setup screen and all other users go to the main screen.
            ServerApi.getInstance().getUserSig(new ResponseCallback() {
                @Override
                public void onDataReceived(JsonObject response) {
                    String userSig = response.get("userSig").getAsString();

                    PrefsManager.getInstance().putString("user_sig", userSig);
                    ToastUtils.getInstance().log("登录成功===");

                    if (u.newUser) { //新用户到初始化界面
                        BaseApplication.getInstance().startInitUserActivity();
                    } else {
                        ToastUtils.getInstance().log("登录成功===main");
                        BaseApplication.getInstance().startMainActivity();
                    }
                }
            });

            // Stores the second signature as user_sig1; isLogin was set to true above, so this
            // navigation branch runs only if the flag has been cleared by the time the response
            // arrives.
            ServerApi.getInstance().getUserSigOfType(new ResponseCallback() {
                @Override
                public void onDataReceived(JsonObject response) {
                    String userSig = response.get("userSig").getAsString();

                    PrefsManager.getInstance().putString("user_sig1", userSig);
                    if (!PrefsManager.getInstance().getBoolean("isLogin",false)) {
                        if (u.newUser) {
                            //新用户到初始化界面
                            BaseApplication.getInstance().startInitUserActivity();
                        } else {
                            BaseApplication.getInstance().startMainActivity();
                        }
                    }
                }
            });
        }
    }
}
