/*
 * Receives the SDK's plain-login reply and forwards it to ResultDispatcher.parseResponse as
 * operator type 2 and ability type 1, so a success reads the access_token field.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.unicom.xiaowo.login.ResultListener;

public class LoginResultListener implements ResultListener {
    public final AuthManager manager;
    public final TokenResultListener listener;

    public LoginResultListener(AuthManager manager, TokenResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(String response) {
        ResultDispatcher.parseResponse(2, 1, response, this.listener);
    }
}
