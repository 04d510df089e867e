/* Stand-in for Tencent IM SDK TIMConnListener (not served): connection to the IM service up or down. */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
