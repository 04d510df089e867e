/* Stand-in for Tencent IM SDK v2 V2TIMCallback (not served). */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onError(int code, String desc);

    void onSuccess();
}
