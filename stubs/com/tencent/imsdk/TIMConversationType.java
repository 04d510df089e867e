/* Stand-in for Tencent IM SDK TIMConversationType (not served): one-to-one or group conversation. */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
