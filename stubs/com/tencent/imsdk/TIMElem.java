/* Stand-in for Tencent IM SDK TIMElem (not served): one element of a message. */
package com.tencent.imsdk;

public abstract class TIMElem {
    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
