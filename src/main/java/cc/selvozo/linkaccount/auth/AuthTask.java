/*
 * Background task that starts one mobile-carrier request. It runs commonInit through
 * LoginAuthManager's reflection helper; if that returns true, it either reports error 200082 when
 * aa.f is true or sends the request with an AuthResultCallback. If commonInit returns false or
 * cannot be called, the listener gets failure 10013.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;
import android.os.Bundle;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.AbilityType;
import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.auth.a_2;
import com.cmic.sso.sdk.utils.aa;
import com.cmic.sso.sdk.utils.x;

/**
 * 移动取号异步任务
 */
public class AuthTask extends x.a_2 {

    public final LoginAuthManager helper;

    /**
     * startAuthTask passes one Bundle object both here and to super, so a change made through
     * either reference is seen through the other.
     */
    public final Bundle requestBundle;

    public final TokenListener tokenListener;
    public final String appId;
    public final String appKey;
    public final String serviceType;
    public final String authTypeInput;
    public final int authType;
    public final int timeout;
    public final TokenResultListener resultListener;

    public AuthTask(LoginAuthManager helper, Context context, Bundle taskBundle, Bundle requestBundle,
        String appId, String appKey, String serviceType, int authType, int timeout, TokenListener tokenListener,
        String authTypeInput, TokenResultListener resultListener
    ) {
        super(context, taskBundle);
        this.helper = helper;
        this.requestBundle = requestBundle;
        this.appId = appId;
        this.appKey = appKey;
        this.serviceType = serviceType;
        this.authType = authType;
        this.timeout = timeout;
        this.tokenListener = tokenListener;
        this.authTypeInput = authTypeInput;
        this.resultListener = resultListener;
    }

    @Override
    public void a() {
        // Arguments map by position onto invokeCommonInit's parameters: appId to wifiPwd, appKey
        // to context, serviceType to handlerThread, and authType to limitTimes.
        if (LoginAuthManager.invokeCommonInitOn(helper, requestBundle, appId, appKey, serviceType, authType, timeout,
                tokenListener
            )) {

            if (aa.f(LinkAccount.getInstance().getApplicationContext())) {
                LoginAuthManager.dispatchError(helper,
                    "200082",
                    "服务器繁忙，请稍后重试",
                    requestBundle,
                    null, null
                );
            } else {

                a_2.a(LinkAccount.getInstance().getApplicationContext())
                    .a(authTypeInput,
                        requestBundle,
                        new AuthResultCallback(this));

            }
        } else {
            // authType 1 (TOKEN) reports as TOKEN, 0 (ACCESS_CODE) as MOBILE_TOKEN, and others
            // such as 3 (NORMAL) as ACCESS_CODE, matching CmccTokenCallback's translation.
            ResultDispatcher.reportFailure(10013,
                authType == 1 ?
                    AbilityType.ABILITY_TOKEN :
                    authType == 0 ?
                        AbilityType.ABILITY_MOBILE_TOKEN : AbilityType.ABILITY_ACCESS_CODE
                , resultListener, "");
        }
    }
}
