/*
 * Receives the SDK's access-code reply and hands it to ResultDispatcher.parseResponse as operator
 * type 2 and ability type 2, reporting to the caller's TokenResultListener.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.unicom.xiaowo.login.ResultListener;

public class AccessCodeResultListener implements ResultListener {
    public final AuthManager manager;
    public final TokenResultListener listener;

    public AccessCodeResultListener(AuthManager manager, TokenResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(String response) {
        ResultDispatcher.parseResponse(2, 2, response, this.listener);
    }
}
