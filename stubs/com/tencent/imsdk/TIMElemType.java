/* Stand-in for Tencent IM SDK TIMElemType (not served): the kinds of message element the stand-in carries. */
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image,
    Custom,
    GroupSystem
}
