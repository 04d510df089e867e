/*
 * Robolectric tests of the room lists. On the home tab they cover the list, the banner, the hot
 * row, paging, pull-to-refresh and the password prompt of a locked room; on the party tab, the
 * pages per tag. Rooms for other users are created on the server first. The list fragments are
 * then found through listFragment by their tag_id argument, and their BaseQuickAdapter data is
 * polled with phone.waitFor. Tag 0 selects the home list, and other tags are passed by their
 * numbers.
 */
package com.selmerel.yousheng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.frg.PartyFrg;
import com.selmerel.yousheng.chatroom.frg.RoomFrg;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.RoomInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The home room lists and the party rooms by tag. */
public class RoomListsTest extends MainBase {

    @Test
    public void homeShowsBannerHotRowsPagedRoomsRefreshAndALockedRoomAsksItsPassword() {
        // Eleven plain rooms, one with tag 64 and the locked one make at least thirteen rooms,
        // more than a first page of ten, so scrolling has a second page to load.
        for (int i = 0; i < 11; i++) {
            roomOf(otherUser(), "首页房" + i, "61", "");
        }
        roomOf(otherUser(), "交友房", "64", "");
        // a locked room that two guests are in: the fullest, so first in the list
        String[] owner = otherUser();
        int locked = roomOf(owner, "上锁房", "61", "1234");
        for (int i = 0; i < 2; i++) {
            // Each guest gives the room's password when joining.
            post("/room/roomJoin", otherUser(), "{\"roomId\":" + locked + ",\"password\":\"1234\"}");
        }
        TabMainAct main = loginToMain();
        // roomFrg is read by reflection to reach the home pager's child fragments.
        FragmentManager homePages = ((RoomFrg) ReflectionHelpers.getField(main, "roomFrg")).getChildFragmentManager();
        View home = listFragment(homePages, 0).getView();
        RecyclerView list = home.findViewById(R.id.rv_list);
        BaseQuickAdapter<RoomInfo, ?> rooms = (BaseQuickAdapter<RoomInfo, ?>) list.getAdapter();
        // A first page holds ten rooms.
        phone.waitFor("the first page", 10_000, () -> rooms.getData().size() == 10);
        assertEquals(View.VISIBLE, home.findViewById(R.id.vp_banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_hot).getVisibility());
        // The hot row's adapter lists three rooms.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_hot)).getAdapter().getItemCount());

        // Scrolling to the last row loads the next page, so the data grows past ten.
        list.scrollToPosition(rooms.getItemCount() - 1);
        phone.waitFor("the next page", 10_000, () -> rooms.getData().size() > 10);
        list.scrollToPosition(0);
        phone.idle(300);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(home.findViewById(R.id.srl_list), "mListener")).onRefresh();
        phone.waitFor("the refreshed first page", 10_000, () -> rooms.getData().size() == 10);

        assertEquals("上锁房", rooms.getData().get(0).getName());
        // the second tab, 交友, lists tag 64's rooms under that name
        BaseQuickAdapter<RoomInfo, ?> friends = (BaseQuickAdapter<RoomInfo, ?>) ((RecyclerView) listFragment(
                homePages, 64).getView().findViewById(R.id.rv_list)).getAdapter();
        phone.waitFor("the 交友 rooms", 10_000, () -> !friends.getData().isEmpty());
        assertEquals("交友房", friends.getData().get(0).getName());
        assertTrue(friends.getData().get(0).tagNames, friends.getData().get(0).tagNames.contains("交友"));

        // A click on row 0, the locked room, makes RoomManager show its password PopupWindow,
        // which is read from the singleton's dialog field.
        rooms.getOnItemClickListener().onItemClick(rooms, null, 0);
        PopupWindow password = ReflectionHelpers.getField(RoomManager.getInstance(), "dialog");
        assertTrue(password.isShowing());
        ((EditText) password.getContentView().findViewById(R.id.et_pd)).setText("1234");
        password.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Four online: the owner, the two guests and this user.
        phone.waitFor("entering the locked room", 10_000, () -> onlineIn(owner, locked) == 4);
    }

    @Test
    public void partyTabHasATabPerGameTagWithItsRooms() {
        roomOf(otherUser(), "K歌房", "62", "");
        roomOf(otherUser(), "派对房", "61", "");
        TabMainAct main = loginToMain();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2, false);
        phone.idle(500);
        PartyFrg party = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PartyFrg) party = (PartyFrg) f;
        }
        ViewPager tags = party.getView().findViewById(R.id.vp_room);
        // Five tag pages are expected, and page 1 is titled K歌.
        assertEquals(5, tags.getAdapter().getCount());
        assertEquals("K歌", tags.getAdapter().getPageTitle(1));
        tags.setCurrentItem(1, false);
        phone.idle(300);
        // After the switch to page 1, the list whose tag_id is 62 is the K歌 list.
        Fragment karaoke = listFragment(party.getChildFragmentManager(), 62);
        BaseQuickAdapter<RoomInfo, ?> rooms = (BaseQuickAdapter<RoomInfo, ?>) ((RecyclerView) karaoke.getView().findViewById(R.id.rv_list)).getAdapter();
        phone.waitFor("the K歌 rooms", 10_000, () -> !rooms.getData().isEmpty());
        // Every listed room must name K歌 among its tags, not only the one created here.
        for (RoomInfo room : rooms.getData()) {
            assertTrue(room.tagNames, room.tagNames.contains("K歌"));
        }
    }

    /** The room list fragment of a tag, as the pager made it. */
    private static Fragment listFragment(FragmentManager manager, int tagId) {
        // Returns the first fragment whose tag_id argument equals the given id and whose view
        // exists. Fragments without arguments, or without a view yet, are skipped, and the default
        // of -1 means a missing argument never matches. If none matches, it fails and lists the
        // fragments.
        List<Fragment> fragments = manager.getFragments();
        for (Fragment f : fragments) {
            if (f.getArguments() != null && f.getArguments().getInt("tag_id", -1) == tagId && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no list for tag " + tagId + " in " + fragments);
    }
}
