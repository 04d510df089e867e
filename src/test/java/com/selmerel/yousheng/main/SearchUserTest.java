/*
 * A Robolectric test of user search from the home tab. Another user gets a random nickname and a
 * locked room, then that name is typed on the search screen and the result row is exercised. The
 * row click and the avatar click are checked through the next started activity's intent. The room
 * badge is checked by its lock picture, then through RoomManager's password popup and the room's
 * online count.
 */
package com.selmerel.yousheng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.SearchUserAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Search users from the home tab. */
public class SearchUserTest extends MainBase {

    @Test
    public void typedTextListsUsersAfterASecondAndTheRowOpensChatAvatarProfileBadgeRoom() {
        String[] other = otherUser();
        // The random number keeps the name unique, so the search returns exactly this user.
        String name = "搜" + RANDOM.nextInt(1_000_000);
        post("/user/updateUserBasicInfoById", other, "{\"nickname\":\"" + name + "\"}");
        int room = roomOf(other, name + "的房", "61", "1234");
        TabMainAct main = loginToMain();
        main.findViewById(R.id.iv_search).performClick();
        phone.waitFor("the search screen", 5_000, () -> phone.top() instanceof SearchUserAct);
        SearchUserAct search = (SearchUserAct) phone.top();
        RecyclerView list = search.findViewById(R.id.rv_user);
        BaseQuickAdapter<?, ?> users = (BaseQuickAdapter<?, ?>) list.getAdapter();

        ((EditText) search.findViewById(R.id.et_search)).setText(name.substring(0, 2));
        phone.idle(600);
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        phone.idle(600);
        assertTrue("no search before a second without typing", users.getData().isEmpty());
        // Only one user has this name, so the result list settles at one row.
        phone.waitFor("the results", 10_000, () -> users.getData().size() == 1);
        phone.idle(300);

        // The view holder of row 0 is used directly; the idle above lets it be bound first.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        assertEquals(FunChatAct.class.getName(), nextStarted().getComponent().getClassName());
        row.findViewById(R.id.iv_icon).performClick();
        Intent profile = nextStarted();
        assertEquals(UserInfoAct.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the other user's id, other[0], as its uid extra.
        assertEquals(other[0], profile.getStringExtra("uid"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fl_room).getVisibility());
        // the room is locked: the badge says so and asks its password
        assertEquals(R.drawable.ic_home_lock, shadowOf(((ImageView) row.findViewById(R.id.iv_room)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.fl_room).performClick();
        PopupWindow password = ReflectionHelpers.getField(RoomManager.getInstance(), "dialog");
        assertTrue(password.isShowing());
        ((EditText) password.getContentView().findViewById(R.id.et_pd)).setText("1234");
        password.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Two online: the owner and this user.
        phone.waitFor("joining the user's room", 10_000, () -> onlineIn(other, room) == 2);
    }

    /**
     * Returns the next activity start recorded by the application's shadow and removes it, so each
     * call moves on to the following start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
