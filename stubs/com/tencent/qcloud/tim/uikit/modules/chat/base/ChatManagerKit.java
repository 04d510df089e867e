/*
 * Stand-in for TUIKit ChatManagerKit (TUIKit fork, never published): runs one chat: loads the conversation's local
 * messages, receives new ones from the IM SDK stand-in (marking them read while the chat is open) and sends.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatManagerKit implements TIMMessageListener {
    private static final int PAGE = 20;

    public ChatProvider mCurrentProvider;
    private ChatInfo chatInfo;
    private TIMConversation conversation;

    public void setCurrentChatInfo(ChatInfo info) {
        this.chatInfo = info;
        this.conversation = TIMManager.getInstance().getConversation(info.getType(), info.getId());
        this.mCurrentProvider = new ChatProvider();
        TIMManager.getInstance().addMessageListener(this);
        loadChatMessages(null, null);
        conversation.setReadMessage(null, null);
    }

    public ChatInfo getCurrentChatInfo() {
        return chatInfo;
    }

    /** Loads up to one page of stored messages older than lastMessage (all recent ones when null). */
    public void loadChatMessages(MessageInfo lastMessage, final IUIKitCallBack callBack) {
        if (conversation == null) {
            return;
        }
        final ChatProvider provider = mCurrentProvider;
        final boolean group = chatInfo.getType() == TIMConversationType.Group;
        TIMMessage last = lastMessage == null ? null : lastMessage.getTIMMessage();
        conversation.getLocalMessage(PAGE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError("ChatManagerKit", code, desc);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> newestFirst) {
                List<MessageInfo> rows = new ArrayList<>();
                for (int i = newestFirst.size() - 1; i >= 0; i--) {
                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(newestFirst.get(i), group);
                    if (info != null) {
                        rows.add(info);
                    }
                }
                provider.addMessageList(rows, true);
                if (callBack != null) {
                    callBack.onSuccess(provider);
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (conversation == null || mCurrentProvider == null) {
            return false;
        }
        boolean mine = false;
        for (TIMMessage msg : msgs) {
            if (msg.getConversation() == conversation) {
                MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msg,
                        chatInfo.getType() == TIMConversationType.Group);
                if (info != null) {
                    mCurrentProvider.addMessageInfo(info);
                    mine = true;
                }
            }
        }
        if (mine) {
            conversation.setReadMessage(null, null);
        }
        return false;
    }

    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (conversation == null || message == null || message.getTIMMessage() == null) {
            if (callBack != null) {
                callBack.onError("ChatManagerKit", -1, "no chat or message");
            }
            return;
        }
        message.setSelf(true);
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (!retry) {
            mCurrentProvider.addMessageInfo(message);
        } else {
            mCurrentProvider.updateMessageInfo(message);
        }
        final ChatProvider provider = mCurrentProvider;
        conversation.sendMessage(message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                provider.updateMessageInfo(message);
                if (callBack != null) {
                    callBack.onError("ChatManagerKit", code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                message.setMsgTime(sent.timestamp());
                provider.updateMessageInfo(message);
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            }
        });
    }

    public void updateMessage(MessageInfo message) {
        if (mCurrentProvider != null) {
            mCurrentProvider.updateMessageInfo(message);
        }
    }

    public void destroyChat() {
        TIMManager.getInstance().removeMessageListener(this);
        conversation = null;
    }
}
