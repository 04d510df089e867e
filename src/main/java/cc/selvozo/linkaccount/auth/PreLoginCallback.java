/*
 * Receives the telecom pre-login result string and forwards it to ResultDispatcher.parseResponse,
 * with 3 as the first argument, together with the requested authType and the listener.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import cn.com.chinatelecom.account.api.ResultListener;

/*
电信预取号结果回调
*/
public class PreLoginCallback implements ResultListener {

    public final CtAuthClient authClient;
    public final int authType;
    public final TokenResultListener listener;

    public PreLoginCallback(CtAuthClient authClient, int authType, TokenResultListener listener) {
        this.authClient = authClient;
        this.authType = authType;
        this.listener = listener;
    }

    @Override
    public void onResult(String arg0) {
        ResultDispatcher.parseResponse(3, authType, arg0, listener);
    }
}
