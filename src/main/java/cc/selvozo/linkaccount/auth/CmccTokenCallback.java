/*
 * Receives the mobile carrier SDK's token result and passes its JSON to
 * ResultDispatcher.parseResponse, with 1 as the first argument. The requested authType is
 * translated into the ability reported to the listener. A null result becomes failure 10009 under
 * the same translation.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.AbilityType;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.util.Logger;

import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.utils.r;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动取号结果回调
 */
public class CmccTokenCallback implements TokenListener {

    public final LoginAuthManager owner;
    public final int authType;
    public final TokenResultListener listener;

    public CmccTokenCallback(LoginAuthManager owner, int authType, TokenResultListener listener) {
        this.owner = owner;
        this.authType = authType;
        this.listener = listener;
    }

    @Override
    public void onGetTokenComplete(int i, JSONObject jSONObject) {
        if (jSONObject != null) {
            Logger.innerLog("cmcc result = " + jSONObject.toString());

            // The translation works as follows: ABILITY_NORMAL reports as ABILITY_ACCESS_CODE,
            // ABILITY_ACCESS_CODE as ABILITY_MOBILE_TOKEN, and anything else as ABILITY_TOKEN. For
            // example, preGetMobile (3) ends up as 0.
            if (authType == AbilityType.ABILITY_NORMAL) {
                // Only this branch adds a "mobile" entry to the JSON, taken from r.b with key
                // "securityphone" and default "".
                String phoneNumber = r.b(LinkAccount.getInstance().getApplicationContext(), "securityphone", "");
                r.b(LinkAccount.getInstance().getApplicationContext(), "operatortype", "");
                try {
                    jSONObject.put("mobile", phoneNumber);
                    ResultDispatcher.parseResponse(1,
                        AbilityType.ABILITY_ACCESS_CODE,
                        jSONObject.toString(),
                        listener);
                } catch (JSONException e) {
                    // If the put fails, the listener still hears back, as failure 10009 under
                    // ABILITY_ACCESS_CODE.
                    Logger.logDeviceError(e);
                    ResultDispatcher.reportFailure(10009,
                        AbilityType.ABILITY_ACCESS_CODE,
                        listener, "");
                }
            } else if (authType == AbilityType.ABILITY_ACCESS_CODE) {
                ResultDispatcher.parseResponse(1,
                    AbilityType.ABILITY_MOBILE_TOKEN,
                    jSONObject.toString(),
                    listener);
            } else {
                ResultDispatcher.parseResponse(1,
                    AbilityType.ABILITY_TOKEN,
                    jSONObject.toString(),
                    listener);
            }
        } else {
            // Same translation as above: TOKEN stays TOKEN, ACCESS_CODE becomes MOBILE_TOKEN, and
            // NORMAL or any other value becomes ACCESS_CODE.
            ResultDispatcher.reportFailure(10009,
                authType == AbilityType.ABILITY_TOKEN ?
                    AbilityType.ABILITY_TOKEN :
                    authType == AbilityType.ABILITY_ACCESS_CODE ?
                        AbilityType.ABILITY_MOBILE_TOKEN : AbilityType.ABILITY_ACCESS_CODE
                , listener, "");
        }
    }
}
