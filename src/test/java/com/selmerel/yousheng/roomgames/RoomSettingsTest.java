/*
 * Checks the owner's settings path of a room. The settings button opens SettingRoomAct, and its
 * manager row opens AdminAct. Saving the form writes the name and password to the server. The save
 * test waits for the room types to fill the tag layout before confirming, edits two fields, then
 * checks both the server's room record and the title of the room underneath, which changes once
 * the room reloads.
 */
package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.AdminAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.SettingRoomAct;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;

/** The owner's room settings open from the room and save to the server; the admins page opens for the owner. */
public class RoomSettingsTest extends RoomGamesBase {
    @Test
    public void ownerOpensTheSettingsAndTheAdminsPage() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.iv_right_setting).performClick();
        phone.waitFor("the settings", 10000, () -> phone.top() instanceof SettingRoomAct);
        phone.top().findViewById(R.id.ll_manager).performClick();
        phone.waitFor("the admins page", 10000, () -> phone.top() instanceof AdminAct);
    }

    @Test
    public void ownerSavesTheRoomSettings() {
        FunChatRoomAct room = enterOwnRoom();
        // Taken before opening settings so the server record can be fetched once the settings
        // screen has closed.
        int rid = field(room, "roomId");
        room.findViewById(R.id.iv_right_setting).performClick();
        phone.waitFor("the settings", 10000, () -> phone.top() instanceof SettingRoomAct);
        SettingRoomAct settings = (SettingRoomAct) phone.top();
        TagFlowLayout tags = settings.findViewById(R.id.fl_tag);
        // The form is confirmed only after the server's type tags are filled in, so the save runs
        // against a loaded form.
        phone.waitFor("the room types", 10000, () -> tags.getChildCount() > 0);
        ((EditText) settings.findViewById(R.id.et_name)).setText("新的房间名");
        ((EditText) settings.findViewById(R.id.et_pd)).setText("1234");
        settings.findViewById(R.id.tv_confirm).performClick();
        // The settings screen finishing is taken as the sign that the save call has returned.
        phone.waitFor("the settings saved and closed", 10000, () -> settings.isFinishing());
        JsonObject saved = api(token(), "/room/getRoomInfo", "{\"roomId\":" + rid + "}").getAsJsonObject("chatroom");
        assertEquals("新的房间名", saved.get("name").getAsString());
        assertEquals("1234", saved.get("password").getAsString());
        // The room underneath changes its title only when it reloads, so the title is polled
        // rather than asserted at once.
        phone.waitFor("the room reloaded", 10000,
                () -> ((TextView) room.findViewById(R.id.tv_title)).getText().toString().equals("新的房间名"));
    }
}
