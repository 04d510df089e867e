/*
 * Serves as the process-wide entry point for phone-number login. The shared instance is created
 * through getInstance(Context, String). It sets up a main-looper handler, a background
 * HandlerThread for outgoing requests, broadcast receivers and lifecycle callbacks, then reports
 * its init and schedules a PreLoginTask five seconds later. preLogin checks permission, network
 * and listener, then, after the init report (which brings the operator keys), detects the SIM
 * operator and asks the matching operator session for a token.
 * getLoginToken and getMobileCode read the shared operatorType, preLoginRunning and
 * preLoginResult. When a pre-login is still needed or running they only set loginRequested or
 * mobileCodeRequested; otherwise they act on the stored result through operator sessions or local
 * broadcasts.
 */
package cc.selvozo.linkaccount;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.selvozo.linkaccount.auth.AuthBroadcastPayload;
import cc.selvozo.linkaccount.auth.AuthManager;
import cc.selvozo.linkaccount.auth.CtAuthClient;
import cc.selvozo.linkaccount.auth.LoginAuthManager;
import cc.selvozo.linkaccount.auth.ResultDispatcher;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.LinkConfig;
import cc.selvozo.linkaccount.common.LinkConstants;
import cc.selvozo.linkaccount.lifecycle.ActivityLifeCycle;
import cc.selvozo.linkaccount.response.AbstractRequest;
import cc.selvozo.linkaccount.response.AuthRequestSender;
import cc.selvozo.linkaccount.network.request.CacheStore;
import cc.selvozo.linkaccount.network.request.ResponseCache;
import cc.selvozo.linkaccount.task.TaskScheduler;
import cc.selvozo.linkaccount.util.DeviceUtils;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.util.ParamKey;

import com.cmic.sso.sdk.auth.AuthnHelper;

import java.util.Timer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.content.LocalBroadcastManager;

public class LinkAccount {
    public static final String TAG = LinkAccount.class.getName();

    /**
     * Volatile, so the double-checked locking in getInstance(Context, String) never hands out a
     * partly built object.
     */
    public static volatile LinkAccount instance;

    /**
     * Clamped timeout in milliseconds from resolveTimeout, passed on to the operator session
     * calls.
     */
    public int timeout;
    public TokenResultListener tokenListener;
    /**
     * Set when getLoginToken has to wait for a pre-login instead of acting at once.
     */
    public boolean loginRequested;
    /**
     * Set when getMobileCode has to wait for a pre-login instead of acting at once.
     */
    public boolean mobileCodeRequested;
    public Timer durationTimer;
    public AuthUIConfig authUIConfig;
    public Handler mainHandler;

    public Context context;
    public static final String SDK_VERSION = "1.0.8";
    public AuthManager cmccSession;
    public CtAuthClient telecomSession;
    public LoginAuthManager unicomSession;
    public AuthBroadcastPayload preLoginResult;
    public Handler workHandler;
    public HandlerThread workThread;
    /**
     * Operator code from DeviceUtils.getOperatorType: 1, 2 and 3 select unicomSession, cmccSession
     * and telecomSession, while 0 makes refreshOperatorType re-check and makes requestToken do
     * nothing.
     */
    public int operatorType = 0;
    public boolean initialized;
    public boolean lifecycleRegistered = false;
    /**
     * True from the start of preLogin; while it is set, getLoginToken and getMobileCode only
     * record their request.
     */
    public boolean preLoginRunning;
    public Semaphore cacheLock;
    public CacheStore cacheStore;
    public ResponseCache cache;
    public String appKey;
    /**
     * -1 means the state has not been read yet; initSimState reads it once and leaves it at 0 when
     * phone state can't be read.
     */
    public int simState = -1;

    /**
     * Passes the application context, so the instance holds no Activity and the constructor's cast
     * to Application holds.
     */
    public static LinkAccount create2(Context context, String appKey) {
        return new LinkAccount(context.getApplicationContext(), appKey);
    }

    /**
     * Order matters here. mainHandler must exist before scheduleTimeoutCheck posts to it, and the
     * work thread must be started before its Looper goes to createWorkHandler. The context must be
     * the Application itself, because it is cast for lifecycle registration.
     */
    public LinkAccount(Context context, String appKey) {
        loginRequested = false;
        preLoginRunning = false;
        this.context = context;
        this.appKey = appKey;
        this.cacheStore = CacheStore.getInstance(this.context);
        this.cacheLock = new Semaphore(1);
        this.cache = new ResponseCache(this.context);
        initMainHandler();
        if (workThread == null) {
            workThread = new HandlerThread("LKME_THREAD");
            workThread.start();
            createWorkHandler(workThread.getLooper());
        }
        registerMainActionReceiver(this.context);
        initSimState(this.context);
        // The init report is queued on workHandler, which is created just above.
        reportInitInfo();
        if (!lifecycleRegistered) {
            registerActivityLifecycleCallbacks((Application) this.context);
        }
        scheduleTimeoutCheck();
    }

    @TargetApi(14)
    private void registerActivityLifecycleCallbacks(Application application) {
        try {
            ActivityLifeCycle activityLifeCycle = new ActivityLifeCycle();
            application.unregisterActivityLifecycleCallbacks(activityLifeCycle);
            application.registerActivityLifecycleCallbacks(activityLifeCycle);
            lifecycleRegistered = true;
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            lifecycleRegistered = false;
        }
    }

    /**
     * Listens only for local MAIN_ACTION broadcasts, such as the one getLoginToken sends with code
     * 40206.
     */
    private void registerMainActionReceiver(Context context) {
        AuthBroadcastReceiver receiver = new AuthBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cc.linkedme.linkaccount.MAIN_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    private void createWorkHandler(Looper looper) {
        if (workHandler == null) {
            // Messages sent to this handler run on the LKME_THREAD looper, not on the main thread.
            workHandler = new MessageHandler(this, looper);
        }
    }

    private void postResult(AbstractRequest request) {
        // A request sent before the work handler exists is dropped silently.
        if (workHandler != null) {
            Message message = workHandler.obtainMessage(10001, request);
            workHandler.sendMessage(message);
        }
    }

    private void requestToken(TokenResultListener tokenResultListener, int timeout) {
        // Refreshing first keeps the switch below on the current SIM operator; with forceRefresh,
        // an operator that is still unknown also starts probes on two sessions.
        refreshOperatorType(true);
        this.timeout = resolveTimeout(timeout);

        // Operator 0, or any other unmatched code, falls through without calling the listener.
        switch (this.operatorType) {
            case 3:
                getTelecomSession().preLoginAccessCode(tokenResultListener, this.timeout);
                break;
            case 1:
                getUnicomSession().preGetMobile(tokenResultListener, this.timeout);
                break;
            case 2:
                getCmccSession().requestPhone(tokenResultListener, this.timeout);
                break;
            default:
                break;
        }
    }

    // Below 2000 ms gives 2000, above 8000 ms gives 8000, anything else is kept
    private int resolveTimeout(int customTimeout) {
        if (customTimeout < 2000) {
            return 2000;
        }
        if (customTimeout > 8000) {
            return 8000;
        }
        return customTimeout;
    }

    /**
     * Lazy getters: refreshOperatorType may already have filled the field, and that session is
     * then reused.
     */
    private LoginAuthManager getUnicomSession() {
        if (unicomSession == null) {
            unicomSession = LoginAuthManager.getInstance(context);
        }
        return unicomSession;
    }

    private AuthManager getCmccSession() {
        if (cmccSession == null) {
            cmccSession = AuthManager.getInstance(context);
        }
        return cmccSession;
    }

    private CtAuthClient getTelecomSession() {
        if (telecomSession == null) {
            telecomSession = CtAuthClient.getInstance(context);
        }
        return telecomSession;
    }

    private void refreshOperatorType(boolean forceRefresh) {
        int newOperatorType = DeviceUtils.getOperatorType(context);
        // Work happens only when the stored type is 0 or differs from the device. Example: stored
        // 2 and device 1 sets operatorType to 1 and refetches unicomSession, while stored 1 and
        // device 1 does nothing.
        if (this.operatorType == 0 || this.operatorType != newOperatorType) {
            this.operatorType = newOperatorType;
            switch (this.operatorType) {
                case 0:
                    // With no operator detected, telecomSession and cmccSession are both started
                    // with a fixed 5000 ms timeout and their own listeners rather than
                    // tokenListener.
                    if (forceRefresh) {
                        telecomSession = CtAuthClient.getInstance(context);
                        telecomSession.preLoginAccessCode(new QuietTokenListener(this), 5000);
                        cmccSession = AuthManager.getInstance(context);
                        cmccSession.requestPhone(new SilentTokenListener(this), 5000);
                    }
                    break;
                case 1:
                    unicomSession = LoginAuthManager.getInstance(context);
                    break;
                case 2:
                    cmccSession = AuthManager.getInstance(context);
                    break;
                case 3:
                    telecomSession = CtAuthClient.getInstance(context);
                    break;
                default:
                    break;
            }
        }
    }

    private void initSimState(final Context context) {
        // The -1 guard makes the receiver register only once per instance.
        if (this.simState == -1) {
            this.simState = 0;
            // Without permission to read phone state, simState stays 0, but the change receiver is
            // still registered.
            if (DeviceUtils.canReadPhoneState(context)) {
                this.simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
            }

            Logger.innerLog("sim 卡初始监听结果：" + this.simState);

            SimStateChangeReceiver simStateChangeReceiver = new SimStateChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LinkConstants.SIM_STATE_ACTION);
            // Registered directly on the context rather than through LocalBroadcastManager,
            // because SIM state changes arrive as system broadcasts.
            context.registerReceiver(simStateChangeReceiver, intentFilter);
        }
    }

    private void postRequest(AbstractRequest request) {
        if (!(request.isDisabled() || request.isBlocked(context))) {
            postResult(request);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each logging its own code: phone-state
     * permission, then network, then a listener. Only actionType 0, used by preLogin, falls back
     * to a DefaultTokenListener. Login (1) and mobile code (2) fail without a listener, so one
     * must be set first.
     */
    private boolean checkPermission(int actionType) {
        boolean canProceed = true;

        if (!DeviceUtils.canReadPhoneState(context)) {
            Logger.broadcastLog(10014, 3, "", null);
            return false;
        }

        if (!DeviceUtils.checkNetwork(context)) {
            Logger.broadcastLog(10015, 3, "", null);
            return false;
        }

        if (this.tokenListener == null) {
            Logger.logWithCode(10008, "", null);
            if (actionType != 0) {
                return false;
            }
            this.tokenListener = new DefaultTokenListener(this);
        }

        return canProceed;
    }

    private void scheduleTimeoutCheck() {
        // Posts PreLoginTask to the main looper 5000 ms after construction.
        mainHandler.postDelayed(new PreLoginTask(this), 5000);
    }

    private void reportInitInfo() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(ParamKey.APP_KEY.getKey(), this.appKey);
            AbstractRequest request = AuthRequestSender.createInitRequest(jSONObject, context);
            // Disabled or blocked requests are never queued; a JSONException while adding the key
            // is logged with code 10003 and nothing is sent.
            if (!(request.isDisabled() || request.isBlocked(context))) {
                postResult(request);
            }
        } catch (JSONException e) {
            Logger.broadcastLog(10003, 3, "", e);
        }
    }

    void reportStatus() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(ParamKey.APP_KEY.getKey(), this.appKey);
            jSONObject.put(ParamKey.LOG_TYPE.getKey(), 0);
            AbstractRequest request = AuthRequestSender.createStatusRequest(context, jSONObject);
            if (!(request.isDisabled() || request.isBlocked(context))) {
                postResult(request);
            }
        } catch (JSONException e) {
            Logger.innerLog(e.getMessage());
        }

        LinkConfig linkConfig = LinkConfig.getInstance(context);
        if (!linkConfig.isLcDisabled()) {
            int duration = linkConfig.getDuration();
            if (duration == 0) {
                TaskScheduler.getInstance().stop();
            } else if (duration > 0 && durationTimer == null) {
                Logger.innerLog("durationTimer is created");
                durationTimer = new Timer();
                durationTimer.schedule(new TimerCleanupTask(this), TimeUnit.MINUTES.toMillis(duration));
            }
        }
    }

    void drainCache() {
        try {
            this.cacheLock.acquire();
            if (this.cacheStore.size() > 0) {
                AbstractRequest resquest = this.cacheStore.next();
                this.cacheLock.release();
                if (resquest != null) {
                    postResult(resquest);
                } else {
                    this.cacheStore.remove((AbstractRequest) null);
                }
            } else {
                this.cacheLock.release();
            }
        } catch (Exception e) {
            Logger.innerLog(e.getMessage());
        }
    }

    public static LinkAccount getCurrentInstance() {
        // Unlike getInstance(), this returns null silently before initialisation.
        return instance;
    }

    @TargetApi(14)
    public static LinkAccount getInstance() {
        if (instance == null) {
            // Logs code 10001 when nothing has been initialised yet but still returns null, so
            // callers must check the result.
            Logger.logWithCode(10001, "", null);
        }
        return instance;
    }

    public static LinkAccount getInstance(Context context, String str) {
        // A null or empty key yields null and creates nothing.
        if (TextUtils.isEmpty(str)) {
            Logger.broadcastLog(10003, 3, "LinkAccount Key 不可为空", null);
            return null;
        }
        if (instance == null) {
            synchronized (LinkAccount.class) {
                if (instance == null) {
                    instance = LinkAccount.create2(context, str);
                }
            }
        }
        // Later calls with another key return the existing instance with its first appKey; only
        // the context is replaced with the caller's application context.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setDebug(boolean debug) {
        Logger.setLogEnabled(debug);
        AuthnHelper.setDebugMode(debug);
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getVersion() {
        return SDK_VERSION;
    }

    public void setTokenResultListener(TokenResultListener tokenResultListener) {
        // A null listener is logged and ignored, so the previous listener stays in place.
        if (tokenResultListener == null) {
            Logger.logWithCode(10008, "", null);
        } else {
            tokenListener = tokenResultListener;
        }
    }

    public void getLoginToken(int timeout) {
        // Needs a listener already set, because action 1 gets no default listener.
        if (checkPermission(1)) {
            this.timeout = this.resolveTimeout(timeout);
            int carrierType = DeviceUtils.getOperatorType(context);
            // A mismatch means the SIM operator has changed since the last pre-login, so a new
            // pre-login starts instead of using the stored result.
            if (operatorType != carrierType) {
                preLogin(this.timeout);
                loginRequested = true;
            } else if (preLoginRunning) {
                loginRequested = true;
            } else if (preLoginResult == null) {
                loginRequested = true;
                preLogin(timeout);
            } else {
                LinkConfig linkConfig = LinkConfig.getInstance(context);
                // With a cache-white config and the default auth screen not in use, a local
                // MAIN_ACTION broadcast with code 40206 goes to the constructor's receiver instead
                // of opening LoginAuthActivity.
                if (linkConfig.isCacheWhite() && !linkConfig.useDefaultAuth()) {
                    Intent intent = new Intent();
                    intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                    intent.putExtra("code", 40206);
                    LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, LoginAuthActivity.class);
                    // The value is FLAG_ACTIVITY_NEW_TASK, which is required because context is
                    // the application context, not an Activity.
                    intent.setFlags(268435456);
                    intent.putExtra("mobile", preLoginResult.getMobile());
                    intent.putExtra("operatorType", preLoginResult.getOperatorType());
                    context.startActivity(intent);
                }
            }
        }
    }

    public void getMobileCode(int timeout) {
        if (checkPermission(2)) {
            this.timeout = this.resolveTimeout(timeout);
            int carrierType = DeviceUtils.getOperatorType(context);
            if (this.operatorType != carrierType) {
                preLogin(this.timeout);
                mobileCodeRequested = true;
            } else if (preLoginRunning) {
                mobileCodeRequested = true;
            } else if (preLoginResult == null) {
                // Unlike getLoginToken, a missing pre-login result is reported at once as failure
                // 10011 rather than starting a pre-login.
                ResultDispatcher.reportFailure(10011, 2, this.tokenListener, "");
            } else {
                // Operator 0 matches no case, so no session is called.
                switch (this.operatorType) {
                    case 1:
                        getUnicomSession().authenticate(tokenListener);
                        break;
                    case 2:
                        getCmccSession().requestAccessCode(tokenListener, this.timeout);
                        break;
                    case 3:
                        getTelecomSession().preLoginMobileToken(tokenListener, this.timeout);
                        break;
                }
            }
        }
    }

    public void quitAuthActivity() {
        Intent intent = new Intent();
        // Uses LOGIN_ACTION, which differs from the MAIN_ACTION that the constructor's receiver
        // listens for.
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        intent.putExtra("code", 40202);
        LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    public void invalidAuthActivity() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        // preLoginResult must be non-null here, since it supplies the mobile and operator type for
        // the broadcast.
        intent.putExtra("mobile", preLoginResult.getMobile());
        intent.putExtra("operatorType", preLoginResult.getOperatorType());
        intent.putExtra("code", 40218);
        LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    public void preLogin(int timeout) {
        if (checkPermission(0)) {
            // Set before the request, so getLoginToken and getMobileCode calls made in the
            // meantime only record themselves.
            preLoginRunning = true;
            // The operator keys come with the init report's answer: the operator is asked (on the
            // main thread) once the work thread has sent the reports queued before this.
            workHandler.post(() -> mainHandler.post(() -> requestToken(tokenListener, timeout)));
        }
    }

    public void initMainHandler() {
        mainHandler = new MainLooperHandler(this, Looper.getMainLooper());
    }

    public void setAuthUIConfig(AuthUIConfig authUIConfig) {
        this.authUIConfig = authUIConfig;
    }

    public AuthUIConfig getAuthUIConfig() {
        if (authUIConfig == null) {
            // Builds a default config on first use, so this never returns null.
            authUIConfig = new AuthUIConfig.Builder().create();
        }
        return authUIConfig;
    }

    public void useDefaultAuthActivity(boolean used) {
        // Stored in LinkConfig, where getLoginToken reads it through useDefaultAuth to choose
        // between the broadcast and LoginAuthActivity.
        LinkConfig.getInstance(context).setUseDefaultAuth(used);
    }

    public String getAppKey() {
        return appKey;
    }
}
