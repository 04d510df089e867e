package cc.selvozo.linkaccount.callback;

/**
 * 结果回调
 */
public interface TokenResultListener {

    /**
     * 成功回调
     */
    void onSuccess(int type, TokenResult data, String responseBody);

    /**
     * 失败回调
     */
    void onFailed(int type, String data);

}
