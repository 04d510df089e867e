/*
 * Receives the SDK's reply to a token-based login and parses it exactly like a plain login:
 * operator type 2 and ability type 1, reported to the wrapped TokenResultListener.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.unicom.xiaowo.login.ResultListener;

public class LoginTokenResultListener implements ResultListener {
    public final AuthManager manager;
    public final TokenResultListener listener;

    public LoginTokenResultListener(AuthManager manager, TokenResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(String response) {
        ResultDispatcher.parseResponse(2, 1, response, this.listener);
    }
}
