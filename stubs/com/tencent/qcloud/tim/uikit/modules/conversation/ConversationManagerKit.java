/*
 * Stand-in for TUIKit ConversationManagerKit (TUIKit fork, never published): builds the one-to-one conversation
 * list from the IM SDK stand-in (newest first; title and icon from the users' IM profiles, unread counts) for the
 * app's conversation manager, and deletes conversations. Not logged in gives an empty list, as the SDK does.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private ConversationProvider provider;

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void loadConversation(final IUIKitCallBack callBack) {
        final List<TIMConversation> conversations = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getType() == TIMConversationType.C2C && c.getLastMsg() != null) {
                conversations.add(c);
            }
        }
        conversations.sort((a, b) -> Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp()));
        final List<String> unknown = new ArrayList<>();
        for (TIMConversation c : conversations) {
            if (TIMFriendshipManager.getInstance().queryUserProfile(c.getPeer()) == null) {
                unknown.add(c.getPeer());
            }
        }
        if (unknown.isEmpty() || TIMManager.getInstance().getLoginUser().isEmpty()) {
            finish(conversations, callBack);
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(unknown, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                finish(conversations, callBack);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                finish(conversations, callBack);
            }
        });
    }

    private void finish(List<TIMConversation> conversations, IUIKitCallBack callBack) {
        List<ConversationInfo> rows = new ArrayList<>();
        for (TIMConversation c : conversations) {
            ConversationInfo info = new ConversationInfo();
            info.setId(c.getPeer());
            info.setGroup(false);
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(c.getPeer());
            info.setTitle(profile != null && !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : c.getPeer());
            List<Object> icons = new ArrayList<>();
            if (profile != null && !TextUtils.isEmpty(profile.getFaceUrl())) {
                icons.add(profile.getFaceUrl());
            }
            info.setIconUrlList(icons);
            TIMMessage last = c.getLastMsg();
            info.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(last, false));
            info.setLastMessageTime(last.timestamp());
            info.setUnRead((int) c.getUnreadMessageNum());
            rows.add(info);
        }
        ConversationProvider fresh = new ConversationProvider();
        fresh.setDataSource(rows);
        provider = fresh;
        callBack.onSuccess(fresh);
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        TIMManager.getInstance().deleteConversation(
                conversation.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, conversation.getId());
        if (provider != null) {
            provider.deleteConversation(index);
        }
    }

    public int getUnreadTotal() {
        int total = 0;
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getType() == TIMConversationType.C2C) {
                total += (int) c.getUnreadMessageNum();
            }
        }
        return total;
    }

    public void destroyConversation() {
        provider = null;
    }
}
