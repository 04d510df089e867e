/* Stand-in for Tencent IM SDK TIMUserStatusListener (not served): kicked off or signature expired. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
