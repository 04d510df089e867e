/* Stand-in for Tencent IM SDK TIMMessageListener (not served): receives new messages on the main Looper. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
