/*
 * Reads the int "code" extra and maps each MAIN_ACTION code to a change of the shared LinkAccount
 * fields, a request to an operator client, or a failure report through ResultDispatcher. The
 * cached pre-login result is the state the cases share: 40201 fills it, 40214, 40211 and the SIM
 * receiver clear it, and 40215, 40206 and 40216 decide what to do by whether it is present. A
 * token or mobile-code request made while a pre-login was running is parked in a flag and replayed
 * when 40215 arrives.
 */
package cc.selvozo.linkaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.selvozo.linkaccount.auth.AuthBroadcastPayload;
import cc.selvozo.linkaccount.auth.AuthManager;
import cc.selvozo.linkaccount.auth.CtAuthClient;
import cc.selvozo.linkaccount.auth.LoginAuthManager;
import cc.selvozo.linkaccount.auth.ResultDispatcher;
import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.util.Logger;

/**
 * Turns the SDK's local MAIN_ACTION broadcasts into LinkAccount state and TokenResultListener
 * callbacks.
 */
public class AuthBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fields of this account are read and written directly here; every failure goes to its
     * tokenListener.
     */
    public final LinkAccount account;

    public AuthBroadcastReceiver(LinkAccount account) {
        this.account = account;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra gives -1, which no case matches, so it is ignored.
        int code = intent.getIntExtra("code", -1);
        Logger.innerLog("MAIN_ACTION " + code);
        switch (code) {
            case 40201:
                // an operator's pre-login result: number and access code for the auth page
                account.preLoginResult = intent.getParcelableExtra("broad_object");
                break;
            case 40215:
                // a pre-login has ended; run the token or mobile-code request that waited for it
                account.preLoginRunning = false;
                // Each flag is cleared before its request runs, so one 40215 answers one parked
                // request; both may be pending, and both are handled by the same broadcast.
                if (account.loginRequested) {
                    account.loginRequested = false;
                    if (account.preLoginResult != null) {
                        account.getLoginToken(account.timeout);
                    } else {
                        // No result after the pre-login, so the parked token request fails as the
                        // token flow (type 1) instead of running.
                        ResultDispatcher.reportFailure(ErrorCodes.ONE_KEY_TOKEN_FAILED, 1, account.tokenListener, "");
                    }
                }
                if (account.mobileCodeRequested) {
                    account.mobileCodeRequested = false;
                    if (account.preLoginResult != null) {
                        account.getMobileCode(account.timeout);
                    } else {
                        // The mobile-code request fails with type 2, unlike the token flow's type
                        // 1 used elsewhere in this receiver.
                        ResultDispatcher.reportFailure(ErrorCodes.VERIFY_TOKEN_FAILED, 2, account.tokenListener, "");
                    }
                }
                break;
            case 40206:
            case 40216:
                // token without the auth page (40206) or the auth page's login button (40216)
                requestLoginToken();
                break;
            case 40214:
                // a login token was issued: the pre-login result is used up
                if ("1".equals(intent.getStringExtra("broad_arg1"))) {
                    account.preLoginResult = null;
                }
                break;
            case 40203:
                // Failure codes 40203, 40204 and 40217 only report to the listener; the cached
                // result is left as it is.
                ResultDispatcher.reportFailure(ErrorCodes.USER_CANCELLED, 1, account.tokenListener, "");
                break;
            case 40204:
                ResultDispatcher.reportFailure(ErrorCodes.ONE_KEY_TOKEN_FAILED, 1, account.tokenListener, "mobile is empty");
                break;
            case 40217:
                ResultDispatcher.reportFailure(ErrorCodes.COLOR_MISMATCH, 1, account.tokenListener, "");
                break;
            case 40211:
                // the operator refused the app: its pre-login result can't be used
                Logger.innerLog("operator blocked: " + intent.getParcelableExtra("broad_object"));
                // With the result cleared, a later 40206 or 40216 reports PREFETCH_REQUIRED
                // instead of asking a client.
                account.preLoginResult = null;
                break;
            case 40213:
                // back in the foreground: send the reports kept while offline
                account.drainCache();
                break;
            // 40212, sent by ActivityLifeCycle when the last activity stops, and any unknown code
            // land here and change nothing.
            default:
                break;
        }
    }

    /**
     * Chooses the client by the cached payload's operator type: 1 goes to LoginAuthManager without
     * a timeout, 2 to AuthManager with the payload's access code, 3 to CtAuthClient; any other
     * type fails as ONE_KEY_TOKEN_FAILED.
     */
    private void requestLoginToken() {
        AuthBroadcastPayload payload = account.preLoginResult;
        if (payload == null) {
            // Without a pre-login result no client is called; the listener learns that a pre-login
            // is needed first.
            ResultDispatcher.reportFailure(ErrorCodes.PREFETCH_REQUIRED, 1, account.tokenListener, "");
            return;
        }
        switch (payload.getOperatorType()) {
            case 1:
                LoginAuthManager.getInstance(account.context).loginAuth(account.tokenListener);
                break;
            case 2:
                // Only type 2 hands the access code on; the other clients get just the listener
                // and, for type 3, the timeout.
                AuthManager.getInstance(account.context).requestLogin(payload.getAccessCode(), account.tokenListener, account.timeout);
                break;
            case 3:
                CtAuthClient.getInstance(account.context).preLoginToken(account.tokenListener, account.timeout);
                break;
            default:
                ResultDispatcher.reportFailure(ErrorCodes.ONE_KEY_TOKEN_FAILED, 1, account.tokenListener, "");
                break;
        }
    }
}
