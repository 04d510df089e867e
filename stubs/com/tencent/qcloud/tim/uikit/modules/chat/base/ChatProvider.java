/* Stand-in for TUIKit ChatProvider (TUIKit fork, never published): the rows of one chat, shown by an adapter. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider {
    private final List<MessageInfo> dataSource = new ArrayList<>();
    private MessageListAdapter adapter;

    public List<MessageInfo> getDataSource() {
        return dataSource;
    }

    public void setAdapter(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean addMessageInfo(MessageInfo info) {
        if (info == null) {
            return false;
        }
        for (MessageInfo m : dataSource) {
            if (m == info || m.getId().equals(info.getId())) {
                return false;
            }
        }
        dataSource.add(info);
        changed();
        return true;
    }

    public boolean addMessageList(List<MessageInfo> infos, boolean front) {
        List<MessageInfo> fresh = new ArrayList<>();
        for (MessageInfo info : infos) {
            if (info == null) {
                continue;
            }
            boolean known = false;
            for (MessageInfo m : dataSource) {
                if (m == info || m.getId().equals(info.getId())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                fresh.add(info);
            }
        }
        if (front) {
            dataSource.addAll(0, fresh);
        } else {
            dataSource.addAll(fresh);
        }
        changed();
        return !fresh.isEmpty();
    }

    public boolean updateMessageInfo(MessageInfo info) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i) == info || dataSource.get(i).getId().equals(info.getId())) {
                dataSource.set(i, info);
                changed();
                return true;
            }
        }
        return false;
    }

    public void clear() {
        dataSource.clear();
    }

    /** The fork's clear: empties the rows and refreshes the list. */
    public void clear1() {
        dataSource.clear();
        changed();
    }

    private void changed() {
        if (adapter != null) {
            adapter.onDataSourceChanged();
        }
    }
}
