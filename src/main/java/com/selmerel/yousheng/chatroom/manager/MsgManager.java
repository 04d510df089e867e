package com.selmerel.yousheng.chatroom.manager;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one conversation list of the message tab (MsgListFrg): loads it through the kit's
 * conversation manager, keeps the shown list current when the IM reports changed conversations
 * (IMManager), and deletes conversations.
 */
public class MsgManager {

    private static MsgManager instance;

    /** Set by the list while a load runs; cleared when the load answers. */
    public boolean refreshing;

    /** The provider last handed to the list; the list may have put the system row at its top. */
    private ConversationProvider provider;

    private MsgManager() {
    }

    public static MsgManager getInstance() {
        if (instance == null) {
            synchronized (MsgManager.class) {
                if (instance == null) {
                    instance = new MsgManager();
                }
            }
        }
        return instance;
    }

    /** Loads the conversations and answers a ConversationProvider holding them. */
    public void loadConversations(final IUIKitCallBack callBack) {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                provider = (ConversationProvider) data;
                refreshing = false;
                callBack.onSuccess(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                refreshing = false;
                callBack.onError(module, errCode, errMsg);
            }
        });
    }

    /** Reloads the shown list when one-to-one conversations changed, keeping the system row. */
    public void onRefreshConversation(List<TIMConversation> conversations) {
        if (provider == null || refreshing || conversations == null) {
            return;
        }
        boolean c2c = false;
        for (TIMConversation conversation : conversations) {
            c2c |= conversation.getType() == TIMConversationType.C2C;
        }
        if (!c2c) {
            return;
        }
        final ConversationProvider shown = provider;
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                List<ConversationInfo> rows = new ArrayList<>();
                for (ConversationInfo info : shown.getDataSource()) {
                    if (info.isSys) {
                        rows.add(info);
                    }
                }
                rows.addAll(((ConversationProvider) data).getDataSource());
                shown.setDataSource(rows);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /** Deletes the conversation from the IM and its row at index from the shown list. */
    public void deleteConversation(int index, ConversationInfo conversation) {
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, conversation.getId());
        if (provider != null) {
            provider.deleteConversation(index);
        }
    }
}
