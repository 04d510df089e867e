/* Stand-in for Tencent IM SDK TIMUserConfig (not served): the listeners the SDK reports session events to. */
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMRefreshListener refreshListener;
    TIMUserStatusListener userStatusListener;
    TIMConnListener connectionListener;

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }
}
