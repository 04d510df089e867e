package com.selmerel.yousheng.social;

import static org.junit.Assert.assertTrue;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.ReportAct;
import com.selmerel.yousheng.chatroom.ReportSubmitAct;

import org.junit.Test;

import java.io.File;

/** Reporting a user from the chat's more menu, with a picture. */
public class ReportTest extends SocialBase {

    @Test
    public void reportFromChatWithPictureClosesBothScreens() throws Exception {
        Other b = register("被举报");
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        tap(chat.findViewById(R.id.iv_more));
        tap(topWindow().findViewById(R.id.tv_report));
        ReportAct reasons = await(ReportAct.class);
        assertTrue(screen(reasons).contains("举报用户"));
        android.support.v7.widget.RecyclerView list = reasons.findViewById(R.id.rv_report_text);
        see("reasons", () -> list.getAdapter().getItemCount() > 0);
        rowWith(list, "").performClick();
        ReportSubmitAct submit = await(ReportSubmitAct.class);
        File shot = picture("shot");
        rowWith((android.support.v7.widget.RecyclerView) submit.findViewById(R.id.rv_report_img), "").performClick();
        pick(submit, shot);
        tap(submit.findViewById(R.id.tv_confirm));
        see("report sent", () -> "举报成功".equals(toast()));
        phone.idle(300);
        assertTrue(reasons.isFinishing() && submit.isFinishing());
        assertTrue(phone.top() instanceof FunChatAct);
    }
}
