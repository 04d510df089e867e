/*
 * Exercises the items of the room's right-hand more menu and the background picker, all from a
 * room the user owns. Each menu item is reached by clicking iv_right_more and taking the top
 * window. Sharing is checked through the intent Robolectric records, so no chooser ever appears.
 * The screen toggle is checked by the notice it posts to the room's messages and by the menu
 * item's new label. The rank toggle passes if the badge flips from whatever state it started in.
 */
package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.RoomBgListAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The room's right menu (share, public screen, rank) and the background list. */
public class RoomMenuTest extends RoomGamesBase {
    @Test
    public void shareOpensTheSystemChooserAndScreenAndRankToggle() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.iv_right_more).performClick();
        topWindow().findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the chooser is the system's: taken here
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the H5 room link, built from RoomManager's current room id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/h5/room.html?rid=" + RoomManager.getInstance().roomId));

        room.findViewById(R.id.iv_right_more).performClick();
        topWindow().findViewById(R.id.tv_open_list).performClick();
        // Closing the screen is confirmed by its notice appearing in the room's message list.
        phone.waitFor("the screen closing", 10000, () -> messages(room).contains("公屏已关闭"));
        room.findViewById(R.id.iv_right_more).performClick();
        View menu = topWindow();
        // After closing, the reopened menu's item label has changed to the reopen wording.
        assertEquals("打开公屏", ((android.widget.TextView) menu.findViewById(R.id.tv_open_list)).getText().toString());
        View badge = field(room, "viewTop");
        // The badge's starting state is recorded so the check below passes whichever way the
        // toggle goes.
        boolean rankShown = badge.getVisibility() == View.VISIBLE;
        menu.findViewById(R.id.tv_open_top).performClick();
        phone.waitFor("the rank badge toggling", 10000, () -> (badge.getVisibility() == View.VISIBLE) != rankShown);
    }

    @Test
    public void backgroundListStartsByItsIntent() {
        enterOwnRoom();
        // The list activity is launched directly, with the room id under the rid extra.
        RoomBgListAct list = phone.launch(RoomBgListAct.class, new Intent(RuntimeEnvironment.getApplication(), RoomBgListAct.class)
                .putExtra("rid", RoomManager.getInstance().roomId));
        // list() can return null until the RecyclerView exists, so it is checked first; more than
        // one item is required, so a single entry does not pass.
        phone.waitFor("the backgrounds", 10000, () -> list(list.getWindow().getDecorView()) != null
                && list(list.getWindow().getDecorView()).getAdapter().getItemCount() > 1);
    }
}
