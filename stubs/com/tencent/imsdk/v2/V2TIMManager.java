/* Stand-in for Tencent IM SDK v2 V2TIMManager (not served): only the offline push manager is used. */
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMOfflinePushManager OFFLINE_PUSH = new V2TIMOfflinePushManager();

    private V2TIMManager() {
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH;
    }
}
