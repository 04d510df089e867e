package com.selmerel.yousheng.social;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;

/** Job 41: chatting 1:1 through the IM stand-in. */
public class PrivateChatTest extends SocialBase {

    @Test
    public void messageArrivesInListAndReplyReachesPeer() {
        Other b = register("小B").imLogin();
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "text", "text", "你好呀");
        TabMainAct main = signIn();
        ((android.view.ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(3).performClick();
        RecyclerView list = main.findViewById(R.id.rv_msg);
        see("conversation row", () -> rowWith(list, "你好呀") != null);
        View row = rowWith(list, "你好呀");
        row.performClick();
        see("chat", () -> phone.top() instanceof FunChatAct);
        FunChatAct chat = (FunChatAct) phone.top();
        see("message shown", () -> screen(chat).contains("你好呀"));
        EditText input = ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout))
                .getInputLayout().getInputText();
        input.setText("你好，B");
        chat.findViewById(R.id.send_btn).performClick();
        see("reply at B", () -> b.inbox().toString().contains("你好，B"));
        see("reply shown", () -> screen(chat).contains("你好，B"));
    }

    @Test
    public void blockedByPeerShowsTipWithRechargeThenDialogCloses() {
        Other b = register("拉黑我的人");
        b.api("/user/addBlacklist", "toUserId", me.id);
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            phone.idle(50); // the send-count check runs on a timer half a second after opening
        }
        EditText input = ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout))
                .getInputLayout().getInputText();
        input.setText("在吗");
        chat.findViewById(R.id.send_btn).performClick();
        phone.idle(300);
        assertTrue(chat.findViewById(R.id.toast_msg).getVisibility() == View.VISIBLE);
        assertTrue(screen(chat).contains("对方已将你拉黑"));
        chat.findViewById(R.id.msg_toast_button).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("RechargeAct"));
        assertTrue(chat.findViewById(R.id.toast_msg).getVisibility() == View.GONE);
        // the blacklist check's dialog closes the chat
        tap(com.selmerel.yousheng.Phone.dialog().findViewById(R.id.tv_confirm));
        see("chat closed", chat::isFinishing);
    }

    @Test
    public void bannedPeerCannotBeWrittenAndMoreMenuBlocks() {
        Other b = register("被封号");
        com.selmerel.yousheng.TestBaseApplication.server.ban(b.phone);
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        see("ban shown", () -> "该用户被封禁".equals(toast()));
        org.robolectric.shadows.ShadowToast.reset();
        chat.findViewById(R.id.send_btn).performClick();
        assertTrue("该用户被封禁".equals(toast()));

        tap(chat.findViewById(R.id.iv_more));
        tap(topWindow().findViewById(R.id.tv_black));
        see("chat closed", chat::isFinishing);
        Other mine = me;
        JsonObject check = post("/user/checkBlacklist", json("toUserId", b.id), mine.token, mine.id);
        assertTrue(check.toString(), check.get("code").getAsInt() == 10040);
    }
}
