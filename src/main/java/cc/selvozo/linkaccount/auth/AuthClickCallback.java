/*
 * Handles the result of the follow-up mobile SDK request on the token path. It logs the JSON,
 * calls d.a with a success or failure tag depending on whether code is "103000", and hands
 * everything to LoginAuthManager.dispatchResult on the task's manager.
 */
package cc.selvozo.linkaccount.auth;

import android.os.Bundle;
import android.util.Log;

import com.cmic.sso.sdk.auth.b_2;
import com.cmic.sso.sdk.utils.d;

import org.json.JSONObject;

/**
 * 登录页SDK回调
 */
public class AuthClickCallback implements b_2 {

    public final AuthResultCallback outer;

    public AuthClickCallback(AuthResultCallback outer) {
        this.outer = outer;
    }

    @Override
    public void a(String code, String message, Bundle data, JSONObject object) {
        Log.i("AuthSdk", "a: =====" + object);
        if ("103000".equals(code)) {
            d.a("authClickSuccess");
        } else {
            d.a("authClickFailed");
        }
        LoginAuthManager.dispatchResult(outer.task.helper, code, message, data, object);
    }
}
