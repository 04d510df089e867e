/* Stand-in for TUIKit ConversationProvider (TUIKit fork, never published): a list of conversation rows. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider implements IConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private ConversationListAdapter adapter;

    void attachAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<ConversationInfo> rows) {
        dataSource.clear();
        if (rows != null) {
            dataSource.addAll(rows);
        }
        changed();
    }

    @Override
    public boolean addConversations(List<ConversationInfo> conversations) {
        boolean added = dataSource.addAll(conversations);
        changed();
        return added;
    }

    @Override
    public boolean deleteConversations(List<ConversationInfo> conversations) {
        boolean removed = dataSource.removeAll(conversations);
        changed();
        return removed;
    }

    public void deleteConversation(int index) {
        if (index >= 0 && index < dataSource.size()) {
            dataSource.remove(index);
            if (adapter != null) {
                adapter.notifyItemRemoved(index);
            }
        }
    }

    private void changed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
