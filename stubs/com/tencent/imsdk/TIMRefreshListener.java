/* Stand-in for Tencent IM SDK TIMRefreshListener (not served): conversations changed (new or sent messages). */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
