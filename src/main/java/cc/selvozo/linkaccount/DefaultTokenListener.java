package cc.selvozo.linkaccount;

import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.util.Logger;

/**
 * Listener preLogin uses when the app set none: the result is only logged (the pre-login result
 * itself reaches LinkAccount by broadcast).
 */
public class DefaultTokenListener implements TokenResultListener {
    public final LinkAccount account;

    public DefaultTokenListener(LinkAccount account) {
        this.account = account;
    }

    @Override
    public void onSuccess(int type, TokenResult data, String responseBody) {
        Logger.innerLog("预取号成功：" + data);
    }

    @Override
    public void onFailed(int type, String data) {
        Logger.innerLog("预取号失败：" + data);
    }
}
