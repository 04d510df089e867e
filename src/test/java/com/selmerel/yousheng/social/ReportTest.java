/*
 * Reports a chat peer from the chat's more menu: the test picks a reason in ReportAct, attaches a
 * picture in ReportSubmitAct and submits. The server's recorded reports are read reflectively and
 * counted before and after the submit. Afterwards the stored picture bytes are compared with the
 * picked file, and both report screens must have closed, leaving the chat on top.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.ReportAct;
import com.selmerel.yousheng.chatroom.ReportSubmitAct;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
        // The server keeps its received reports in the accusations list of its more field, read
        // reflectively.
        List<JsonObject> reports = ReflectionHelpers.getField(ReflectionHelpers.getField(TestBaseApplication.server, "more"), "accusations");
        int before = reports.size();
        submit.findViewById(R.id.tv_confirm).performClick();
        // while the phone's main thread is held no upload can report back, so the report is not sent yet
        Thread.sleep(500);
        assertEquals(before, reports.size());
        see("report sent", () -> "举报成功".equals(toast()));
        // img1 of the newest report holds the COS key under which the picture was stored.
        String key = reports.get(reports.size() - 1).get("img1").getAsString();
        // The stored bytes must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), stored(TestBaseApplication.serverUrl() + "/cos/" + key));
        phone.idle(300);
        // A successful report finishes both report screens, leaving FunChatAct on top.
        assertTrue(reasons.isFinishing() && submit.isFinishing());
        assertTrue(phone.top() instanceof FunChatAct);
    }
}
