/* Stand-in for TUIKit IConversationProvider (TUIKit fork, never published): the rows of a conversation list. */
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public interface IConversationProvider {
    List<ConversationInfo> getDataSource();

    boolean addConversations(List<ConversationInfo> conversations);

    boolean deleteConversations(List<ConversationInfo> conversations);
}
