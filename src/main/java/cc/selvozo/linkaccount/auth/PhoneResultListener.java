/*
 * Receives the SDK's phone-number reply and forwards it to ResultDispatcher as operator type 2 and
 * ability type 0, the only ability type whose success reads a mobile number.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.unicom.xiaowo.login.ResultListener;

public class PhoneResultListener implements ResultListener {
    public final AuthManager manager;
    public final TokenResultListener listener;

    public PhoneResultListener(AuthManager manager, TokenResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(String response) {
        ResultDispatcher.parseResponse(2, 0, response, this.listener);
    }
}
