/*
 * Stand-in for Tencent IM SDK TIMGroupManager (not served). The backend stand-in puts users into room groups
 * itself (the app never joins one); the joined-group list is the groups this session has group conversations
 * with, and quitGroup posts /im/quitGroup and drops the conversation.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            ImHttp.main(() -> cb.onError(ImHttp.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        // The list is built only from local Group conversations. It is therefore empty after a
        // logout or a change of user until a message from the group arrives, unlike the SDK's list
        // of joined groups.
        List<TIMGroupBaseInfo> groups = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.Group) {
                groups.add(new TIMGroupBaseInfo(conversation.getPeer()));
            }
        }
        ImHttp.main(() -> cb.onSuccess(groups));
    }

    public void quitGroup(final String groupId, final TIMCallBack cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            ImHttp.main(() -> cb.onError(ImHttp.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        ImHttp.background(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("userId", user);
                body.put("groupId", groupId);
                ImHttp.Answer answer = ImHttp.post("/im/quitGroup", body);
                ImHttp.main(() -> {
                    if (answer.code == 0) {
                        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
                        cb.onSuccess();
                    } else {
                        cb.onError(answer.code, answer.msg);
                    }
                });
            } catch (IOException | JSONException e) {
                ImHttp.main(() -> cb.onError(ImHttp.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }
}
