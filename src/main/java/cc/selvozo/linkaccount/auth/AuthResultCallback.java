/*
 * First callback of the mobile SDK request started by AuthTask. For authType 1 (ABILITY_TOKEN) it
 * sends a follow-up request with the same bundle and an AuthClickCallback. Other types go straight
 * to dispatchError, which bypasses handleResult's traceId checks.
 */
package cc.selvozo.linkaccount.auth;

import android.os.Bundle;

import cc.selvozo.linkaccount.LinkAccount;

import com.cmic.sso.sdk.auth.a_2;
import com.cmic.sso.sdk.auth.b_2;
import com.cmic.sso.sdk.utils.k;

import org.json.JSONObject;

/**
 * 移动SDK回调
 */
public class AuthResultCallback implements b_2 {

    public final AuthTask task;

    public AuthResultCallback(AuthTask task) {
        this.task = task;
    }

    @Override
    public void a(String code, String message, Bundle data, JSONObject object) {
        if (task.authType == 1) {
            a_2.a(LinkAccount.getInstance().getApplicationContext())
                .a(task.requestBundle, new AuthClickCallback(this));
        } else {
            String traceId = data.getString("traceId");
            // Results for which k.b(traceId) is true stop here and never reach the listener.
            if (k.b(traceId)) {
                return;
            }
            LoginAuthManager.dispatchError(task.helper,
                code, message, data, object, null);
        }
    }
}
