/*
 * Wraps the SDK's UniAuthHelper in one shared instance that issues phone, login and access-code
 * requests. Each request first re-initialises the helper with the caller's timeout. It then loads
 * the app id and key from LinkConfig if they are not cached yet. Finally it passes a listener that
 * routes the SDK reply to ResultDispatcher with a fixed ability type: 0 for phone, 1 for login and
 * 2 for access code.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.LinkConfig;

import com.unicom.xiaowo.login.TraceLogger;
import com.unicom.xiaowo.login.UniAuthHelper;

public class AuthManager {

    /**
     * Created lazily by getInstance, so later calls ignore their Context argument and return the
     * first instance.
     */
    public static AuthManager instance;

    public Context context;

    public UniAuthHelper helper;

    public String appKey;
    
    public String appId;
    
    public TraceLogger logger;

    public AuthManager(Context context) {
        this.context = context;
        this.helper = UniAuthHelper.getInstance(context);
        
        this.logger = new LogTraceLogger();
    }

    public static AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }
    
    public void initHelper(int type1, int type2, int type3) {
        this.helper.init(type1, type2, type3, this.logger);
    }

    public void requestPhone(TokenResultListener listener, int timeout) {
        this.initHelper(timeout, timeout, timeout);
        
        // appId and appKey are read together, and only while appId is empty, so a missing id
        // retries the config lookup on the next request.
        if (TextUtils.isEmpty(this.appId)) {
            LinkConfig config = LinkConfig.getInstance(this.context);
            this.appId = config.getCuAppId();
            this.appKey = config.getCuAppKey();
        }
        
        this.helper.getLoginPhone(this.appId, this.appKey, new PhoneResultListener(this, listener));
    }
    
    public void requestLogin(String token, TokenResultListener listener, int timeout) {
        this.initHelper(timeout, timeout, timeout);
        
        if (TextUtils.isEmpty(this.appId)) {
            LinkConfig config = LinkConfig.getInstance(this.context);
            this.appId = config.getCuAppId();
            this.appKey = config.getCuAppKey();
        }
        
        // An empty or null token selects a plain login, and any other token goes through
        // getLoginToken; both replies are parsed as ability type 1.
        if (TextUtils.isEmpty(token)) {
            this.helper.login(this.appId, this.appKey, new LoginResultListener(this, listener));
        } else {
            this.helper.getLoginToken(this.appId, this.appKey, token, new LoginTokenResultListener(this, listener));
        }
    }
    
    public void requestAccessCode(TokenResultListener listener, int timeout) {
        this.initHelper(timeout, timeout, timeout);
        
        if (TextUtils.isEmpty(this.appId)) {
            LinkConfig config = LinkConfig.getInstance(this.context);
            this.appId = config.getCuAppId();
            this.appKey = config.getCuAppKey();
        }
        
        this.helper.getAccessCode(this.appId, this.appKey, new AccessCodeResultListener(this, listener));
    }
}
