/*
 * A second account logs into IM and sends the user two text messages before they sign in; the
 * messages tab is then checked. The system notice row sits at position 0, the sender's row shows
 * an unread count of 2, and a long-press delete removes that row. Opening the system row lists the
 * notices, and the server then reports them read. After returning, the system row's unread marker
 * is gone.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.SystemMsgAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;

/** The messages tab with its pinned system row, unread counts and delete, and the notices screen. */
public class MessagesTest extends SocialBase {

    @Test
    public void listPinsSystemRowCountsUnreadDeletesAndReadsNotices() {
        Other b = register("来信人").imLogin();
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "text", "text", "第一条");
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "text", "text", "第二条");
        TabMainAct main = signIn();
        tap(((ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(3));
        RecyclerView list = page(main, com.selmerel.yousheng.chatroom.frg.MsgListFrg.class).findViewById(R.id.rv_msg);
        View row = awaitRow(list, "第二条");
        // The system row must be at adapter position 0, not merely on screen, so it stays above
        // the newer conversation.
        see("system row on top", () -> list.getChildCount() > 1 && Phone.texts(rowWith(list, "欢迎")).contains("欢迎")
                && list.getChildAdapterPosition(rowWith(list, "欢迎")) == 0);
        // Looked up again because the list can rebind its rows while the wait above runs.
        row = rowWith(list, "第二条");
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(View.VISIBLE, rowWith(list, "欢迎").findViewById(R.id.tv_sys_lite).getVisibility());

        row.performLongClick();
        phone.idle(300);
        ((android.support.v7.app.AlertDialog) Phone.dialog()).getListView().performItemClick(null, 0, 0);
        see("conversation deleted", () -> rowWith(list, "第二条") == null);

        tap(rowWith(list, "欢迎"));
        SystemMsgAct notices = await(SystemMsgAct.class);
        awaitRow(notices, R.id.rv_system, "欢迎来到有声");
        // Opening the notices screen must mark them read on the server; the response's isRead
        // value is expected to become 2.
        see("notices read", () -> me.api("/notice/getSystemNoticeList", "startPage", 1, "pageSize", 1).get("isRead").getAsInt() == 2);
        // Finishing returns to the tabs, so the list can redraw the system row.
        notices.finish();
        phone.idle(300);
        see("system row read", () -> rowWith(list, "欢迎").findViewById(R.id.tv_sys_lite).getVisibility() == View.GONE);
    }
}
