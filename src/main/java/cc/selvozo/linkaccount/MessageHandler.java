package cc.selvozo.linkaccount;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.selvozo.linkaccount.response.AbstractRequest;
import cc.selvozo.linkaccount.response.ApiResponse;
import cc.selvozo.linkaccount.util.Logger;

import java.io.IOException;

/**
 * Sends the SDK's reports on the LKME_THREAD looper. A report that can't reach the server is kept
 * in the CacheStore; after a report went through, the next kept one is sent.
 */
public class MessageHandler extends Handler {
    public final LinkAccount account;

    public MessageHandler(LinkAccount account, Looper looper) {
        super(looper);
        this.account = account;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 10001 || !(msg.obj instanceof AbstractRequest)) {
            return;
        }
        AbstractRequest request = (AbstractRequest) msg.obj;
        try {
            ApiResponse response = request.send();
            account.cacheStore.remove(request);
            if (response.getCode() == 200) {
                account.cache.put(request.path, new String(response.getBytes(), "UTF-8"));
                request.onResponse(account.context, response);
            } else {
                Logger.innerLog(request.path + " " + response.getCode() + " " + response.getErrorMessage());
            }
            account.drainCache();
        } catch (IOException e) {
            Logger.innerLog(request.path + " not sent: " + e);
            account.cacheStore.add(request);
        }
    }
}
