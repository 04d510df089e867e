/*
 * Lazily creates one client that initializes CtAuth with the telecom app id and secret from
 * LinkConfig and with a TelecomTraceLogger, then issues pre-login requests. The three public
 * preLogin methods differ only in the ability type handed to PreLoginCallback, which routes the
 * result to the caller's listener.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkaccount.callback.AbilityType;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.LinkConfig;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.TraceLogger;

public class CtAuthClient {

    public String appId;

    public String appSecret;

    public static CtAuthClient instance;

    public TraceLogger traceLogger = new TelecomTraceLogger();

    public CtAuthClient(Context context) {
        // appId has no initializer, so it is always null here; credentials are therefore always
        // loaded from LinkConfig before init.
        if (TextUtils.isEmpty(appId)) {
            LinkConfig linkConfig = LinkConfig.getInstance(context);
            appId = linkConfig.getCtAppId();
            appSecret = linkConfig.getCtAppSecret();
        }
        CtAuth.getInstance().init(context, appId, appSecret, traceLogger);
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context.
     */
    public static CtAuthClient getInstance(Context context) {
        if (instance == null) {
            instance = new CtAuthClient(context);
        }
        return instance;
    }

    /**
     * One timeOut value serves as the connect, read and total timeout alike.
     */
    private void requestPreLogin2(final int authType, TokenResultListener listener, int timeOut) {
        CtSetting ctSetting = new CtSetting();
        ctSetting.setConnTimeout(timeOut);
        ctSetting.setReadTimeout(timeOut);
        ctSetting.setTotalTimeout(timeOut);
        CtAuth.getInstance().requestPreLogin(ctSetting, new PreLoginCallback(this, authType, listener));
    }

    public void preLoginAccessCode(TokenResultListener listener, int timeOut) {
        requestPreLogin2(AbilityType.ABILITY_ACCESS_CODE, listener, timeOut);
    }

    public void preLoginToken(TokenResultListener listener, int timeOut) {
        requestPreLogin2(AbilityType.ABILITY_TOKEN, listener, timeOut);
    }

    public void preLoginMobileToken(TokenResultListener listener, int timeOut) {
        requestPreLogin2(AbilityType.ABILITY_MOBILE_TOKEN, listener, timeOut);
    }
}
