/*
 * Drives the mobile carrier SDK's AuthnHelper through three flows: preGetMobile, loginAuth and
 * authenticate. Each flow loads the carrier app id and key from LinkConfig on first use.
 * startAuthTask then builds a request Bundle and runs an AuthTask, whose callbacks report back
 * through dispatchResult or dispatchError. Success codes pass a traceId gate in handleResult
 * before notifyResult hands them to AuthnHelper.callBackResult. One shared instance holds the
 * credentials and the timeout.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.AbilityType;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.LinkConfig;
import cc.selvozo.linkaccount.util.Logger;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.utils.k;
import com.cmic.sso.sdk.utils.r;
import com.cmic.sso.sdk.utils.x;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/*
登录鉴权SDK操作类
*/
public class LoginAuthManager {

    public Context context;

    /**
     * Created lazily by getInstance. The first caller's context is kept for every later LinkConfig
     * lookup, and later getInstance calls ignore their own context.
     */
    public static LoginAuthManager instance;

    /**
     * Written only by preGetMobile. loginAuth and authenticate reuse the last stored value, which
     * is 0 until preGetMobile has run.
     */
    public int timeout;
    public String appId;
    public String appKey;
    public AuthnHelper authnHelper;

    /**
     * Read only once, in the constructor; changing it afterwards never reaches AuthnHelper.
     */
    public boolean smsAuthOn = false;


    public LoginAuthManager(Context context) {
        this.context = context;
        authnHelper = AuthnHelper.getInstance(context);
        authnHelper.SMSAuthOn(smsAuthOn);
    }

    /*
        构造单例
     */
    public static LoginAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginAuthManager(context);
        }
        return instance;
    }


    /**
     * 处理认证结果，包括成功结果和错误结果
     *
     * @param helper   登录实例
     * @param code     错误码
     * @param msg      错误消息
     * @param data     请求时传入的data
     * @param jsonData 返回的JSON结果
     */
    public static void dispatchResult(LoginAuthManager helper, String code, String msg,
        Bundle data, JSONObject jsonData
    ) {
        // Goes through handleResult, so codes "103000" and "200020" reach the listener only if
        // traceId passes the check there.
        helper.handleResult(code, msg, data, jsonData);
    }

    /**
     * 回调结果
     *
     * @param helper   登录实例
     * @param code     错误码
     * @param msg      错误消息
     * @param data     请求时传入的data
     * @param jsonData 返回的JSON结果
     * @param throwable 异常
     */
    public static void dispatchError(LoginAuthManager helper, String code, String msg,
        Bundle data, JSONObject jsonData, Throwable throwable
    ) {
        // Skips handleResult and its traceId check, and notifies AuthnHelper at once with the
        // throwable attached.
        helper.notifyResult(code, msg, data, jsonData,throwable);
    }


    /**
     * Token 结果
     *
     * @param code     错误码
     * @param msg      错误
     * @param data     移动SDK结果
     * @param jsonData 原始Json
     */
    private void handleResult(String code, String msg, Bundle data, JSONObject jsonData) {
        long phoneBetweenTime;
        long tokenBetweenTime;
        // For "103000" (and "200020" below), the result is forwarded only when authnHelper exists
        // and k.e(traceId) is non-null; otherwise nothing is notified. Before forwarding, the r.b
        // values for "phonebetweentimes" and "tokenbetweentimes" (default 0) are written into data
        // as strings, so 0 becomes "0".
        if ("103000".equals(code)) {
            if (authnHelper != null) {
                String traceId = data.getString("traceId");
                if (k.e(traceId) != null) {
                    phoneBetweenTime = r.b(LinkAccount.getInstance().getApplicationContext(),
                        "phonebetweentimes",
                        0L);
                    tokenBetweenTime = r.b(LinkAccount.getInstance()
                            .getApplicationContext(),
                        "tokenbetweentimes",
                        0L);
                    data.putString("phonebetweentimes", phoneBetweenTime + "");
                    data.putString("tokenbetweentimes", tokenBetweenTime + "");
                    notifyResult(code, msg, data, jsonData,null);
                }
            }
        } else if ("200020".equals(code)) {
            if (authnHelper != null) {
                String traceId2 = data.getString("traceId");
                if (k.e(traceId2) != null) {
                    phoneBetweenTime = r.b(LinkAccount.getInstance().getApplicationContext(),
                        "phonebetweentimes",
                        0L);
                    tokenBetweenTime = r.b(LinkAccount.getInstance()
                            .getApplicationContext(),
                        "tokenbetweentimes",
                        0L);
                    data.putString("phonebetweentimes", phoneBetweenTime + "");
                    data.putString("tokenbetweentimes", tokenBetweenTime + "");
                    notifyResult(code, msg, data, jsonData,null);
                }
            }
        } else {
            // Every other code is passed on unchanged, without touching data.
            notifyResult(code, msg, data, jsonData,null);
        }
    }

    /**
     * 回调结果
     *
     * @param code     错误码
     * @param msg      错误消息
     * @param data     请求时传入的data
     * @param jsonData 返回的JSON结果
     * @param throwable 异常
     */
    private void notifyResult(String code, String msg, Bundle data, JSONObject jsonData,Throwable throwable) {
        authnHelper.callBackResult(code, msg, data, jsonData,throwable);
    }

    /**
     * 开启异步任务
     *
     * @param appId    appId
     * @param appKey   appKey
     * @param category category
     * @param authType authType
     * @param timeout  timeout
     * @param listener listener
     */
    private void startAuthTask(String appId, String appKey, String category, int authType, int timeout,
        TokenResultListener listener
    ) {
        // authTypeStr is always "3". It goes into the bundle under "authTypeInput" and to
        // AuthTask, which passes it with the SDK request.
        String authTypeStr = String.valueOf(3);
        Bundle requestBundle = new Bundle();
        requestBundle.putInt("SDKRequestCode", -1);
        // The category argument is stored here under "serviceType", while the preCategory chosen
        // below travels separately as AuthTask's serviceType into commonInit.
        requestBundle.putString("serviceType", category);
        requestBundle.putString("caller", "LoginAuthActivity");
        requestBundle.putLong("methodTimes", System.currentTimeMillis());
        requestBundle.putString("authTypeInput", authTypeStr);

        String preCategory;
        // Maps the ability to a request name: NORMAL gives "preGetMobile", ACCESS_CODE gives
        // "mobileAuth", and TOKEN or anything else gives "loginAuth".
        if (authType == AbilityType.ABILITY_NORMAL) {
            preCategory = "preGetMobile";
        } else if (authType == AbilityType.ABILITY_ACCESS_CODE) {
            preCategory = "mobileAuth";
        } else {
            preCategory = "loginAuth";
        }
        // Keeps the original authType so the SDK result can be translated back into the ability
        // the caller expects. It is handed to commonInit through AuthTask.
        TokenListener tokenListener = new CmccTokenCallback(LoginAuthManager.this, authType, listener);
        x.a(new AuthTask(LoginAuthManager.this,
            LinkAccount.getInstance()
                .getApplicationContext(),
            requestBundle,
            requestBundle,
            appId,
            appKey,
            preCategory,
            authType,
            timeout,
            tokenListener,
            authTypeStr,
            listener
        ));
    }


    /*
     *  反射调用AuthnHelper的commonInit
     * */
    private boolean invokeCommonInit(Bundle bdl, String wifiPwd, String context, String handlerThread, int limitTimes,
        long conectTimeout, TokenListener tokenListener
    ) {
        // commonInit is looked up by its exact declared parameter list (Bundle, three Strings,
        // int, long, TokenListener) and made accessible. If no method matches that list,
        // NoSuchMethodException is logged and the result is false.
        try {
            Method method = authnHelper.getClass().getDeclaredMethod("commonInit",
                Bundle.class,
                String.class,
                String.class,
                String.class,
                int.class,
                long.class,
                TokenListener.class

            );
            method.setAccessible(true);
            return (Boolean) method.invoke(authnHelper,
                bdl,
                wifiPwd,
                context,
                handlerThread,
                limitTimes,
                conectTimeout,
                tokenListener
            );

        } catch (NoSuchMethodException e) {
            Logger.logDeviceError(e);
        } catch (IllegalAccessException e) {
            Logger.logDeviceError(e);
        } catch (InvocationTargetException e) {
            Logger.logDeviceError(e);
        }
        // Any of the three caught exceptions ends here, so the caller treats a failed lookup or
        // call the same way as commonInit returning false.
        return false;
    }


    /**
     * Static bridge that lets AuthTask reach the private invokeCommonInit; authType arrives in the
     * limitTimes slot.
     */
    public static boolean invokeCommonInitOn(
        LoginAuthManager helper, Bundle bdl, String wifiPwd, String context, String handlerThread, int authType,
        long timeout, TokenListener tokenListener
    ) {
        return helper.invokeCommonInit(bdl, wifiPwd, context, handlerThread, authType, timeout, tokenListener);
    }

    public void loginAuth(TokenResultListener listener) {
        // Credentials are loaded from LinkConfig only while appId is empty; after the first load
        // they are kept for all three flows.
        if (TextUtils.isEmpty(appId)) {
            LinkConfig linkConfig = LinkConfig.getInstance(this.context);
            appId = linkConfig.getCmAppId();
            appKey = linkConfig.getCmAppKey();
        }
        startAuthTask(appId, appKey, "login", AbilityType.ABILITY_TOKEN, timeout, listener);
    }

    /**
     * Stores timeout on the instance before starting, so later loginAuth and authenticate calls
     * reuse it.
     */
    public void preGetMobile(TokenResultListener listener, int timeout) {
        Logger.logMessage("开始移动预取号");
        if (TextUtils.isEmpty(appId)) {
            LinkConfig linkConfig = LinkConfig.getInstance(this.context);
            appId = linkConfig.getCmAppId();
            appKey = linkConfig.getCmAppKey();
        }
        this.timeout = timeout;
        //预取号模式
        startAuthTask(appId, appKey, "general", AbilityType.ABILITY_NORMAL, timeout, listener);
    }

    public void authenticate(TokenResultListener listener) {
        if (TextUtils.isEmpty(appId)) {
            LinkConfig linkConfig = LinkConfig.getInstance(this.context);
            appId = linkConfig.getCmAppId();
            appKey = linkConfig.getCmAppKey();
        }
        // Uses category "authentication" with ABILITY_ACCESS_CODE, which CmccTokenCallback reports
        // as ABILITY_MOBILE_TOKEN.
        startAuthTask(appId, appKey, "authentication", AbilityType.ABILITY_ACCESS_CODE, timeout, listener);
    }
}
