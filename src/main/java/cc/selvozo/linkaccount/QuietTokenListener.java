package cc.selvozo.linkaccount;

import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.util.Logger;

/**
 * Listener of the silent telecom pre-login tried when the SIM's operator is unknown: a success is
 * the pre-login's result and goes to the app's listener; a failure is only logged, since the other
 * operator may still answer.
 */
public class QuietTokenListener implements TokenResultListener {
    public final LinkAccount account;

    public QuietTokenListener(LinkAccount account) {
        this.account = account;
    }

    @Override
    public void onSuccess(int type, TokenResult data, String responseBody) {
        if (account.tokenListener != null) {
            account.tokenListener.onSuccess(type, data, responseBody);
        }
    }

    @Override
    public void onFailed(int type, String data) {
        Logger.innerLog("telecom 预取号失败：" + data);
    }
}
