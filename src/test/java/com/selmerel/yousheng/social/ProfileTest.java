/*
 * Checks another user's profile screen and the signed-in user's fans and following lists. Posts,
 * photos and follows are seeded through other users' HTTP calls before signIn. The test then opens
 * UserInfoAct or the lists reached from the MineFrg page. Checks wait both on screen texts and on
 * API answers. Eleven posts and eleven fans are used so that each list has to load a second page.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FansListAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;

import org.junit.Test;

/** A user's profile with its tabs, following from it, and the fans / following lists. */
public class ProfileTest extends SocialBase {

    @Test
    public void otherProfileShowsHeaderTabsAndFollows() {
        Other b = register("小主页");
        // The oldest post goes first, then nine more and one newest, 11 in all.
        b.api("/dynamic/addDynamic", "dynamic", "最早的动态", "resourceType", 1);
        for (int i = 2; i <= 10; i++) {
            b.api("/dynamic/addDynamic", "dynamic", "较早动态" + i, "resourceType", 1);
        }
        b.api("/dynamic/addDynamic", "dynamic", "主页动态一条", "resourceType", 1);
        b.api("/user/saveUserPhoto", "photos", new Object[]{java.util.Map.of("resourceUrl",
                com.selmerel.yousheng.TestBaseApplication.serverUrl() + "/cos/album/1.png", "sort", 1)});
        UserInfoAct.startWithUid(b.id, signIn());
        UserInfoAct info = await(UserInfoAct.class);
        see("header and posts", () -> screen(info).contains("小主页") && screen(info).contains("主页动态一条"));
        String shown = screen(info);
        assertTrue(shown, shown.contains("ID：" + b.id) && shown.contains("动态") && shown.contains("空间") && shown.contains("礼物墙"));
        // tv_edit stays hidden on another user's profile.
        assertEquals(View.GONE, info.findViewById(R.id.tv_edit).getVisibility());
        // the 动态 tab offers no 进房间 to a user in no room
        assertTrue(awaitRow(info, R.id.rv_life, "主页动态一条").findViewById(R.id.iv_home).getVisibility() != View.VISIBLE);
        tap(awaitRow(info, R.id.rv_life, "主页动态一条").findViewById(R.id.iv_like));
        // With pageSize 1 a single post comes back, and it must carry a like count of 1.
        see("liked", () -> b.api("/dynamic/getMyDynamicList", "startPage", 1, "pageSize", 1).toString().contains("\"likeCounts\":1"));
        // 11 posts: the oldest comes with the second page, and scrolling on to the end lists each post once
        android.support.v7.widget.RecyclerView posts = info.findViewById(R.id.rv_life);
        // rowWith scrolls through every position, so waiting for the oldest post makes the list
        // load its second page.
        awaitRow(posts, "最早的动态");
        rowWith(posts, "没有更多数据");
        // The real-time idle lets any further page load finish before the adapter's data is
        // counted.
        phone.idleRealTime(1000);
        // Exactly 11 entries means no post was listed twice across the pages.
        assertEquals(11, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) posts.getAdapter()).getData().size());

        tap(info.findViewById(R.id.tv_follow));
        // The follow shows up as me's id in b's own fans list.
        see("followed", () -> b.api("/user/getFansList", "startPage", 1, "pageSize", 10).toString().contains(me.id));
        see("button turns to unfollow", () -> "取消关注".contentEquals(((android.widget.TextView) info.findViewById(R.id.tv_follow)).getText()));
        tap(info.findViewById(R.id.tv_follow));
        see("unfollowed", () -> !b.api("/user/getFansList", "startPage", 1, "pageSize", 10).toString().contains(me.id));
    }

    @Test
    public void mineOpensPagedFansAndFollowingLists() {
        java.util.List<Other> fans = new java.util.ArrayList<>();
        for (int i = 0; i < 11; i++) {
            Other f = register("粉丝" + (char) ('A' + i));
            // Each fan follows me through the API, giving the 11 that the fans count must show.
            f.api("/user/saveConcern", "toUserId", me.id);
            fans.add(f);
        }
        com.selmerel.yousheng.chatroom.TabMainAct main = signIn();
        // The tab-bar child at index 4 brings up the MineFrg page, found next by its fragment
        // class.
        tap(((android.view.ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(4));
        View mine = page(main, com.selmerel.yousheng.chatroom.frg.MineFrg.class);
        see("fans count", () -> "11".contentEquals(((android.widget.TextView) mine.findViewById(R.id.tv_fans)).getText()));
        tap(mine.findViewById(R.id.ll_fans));
        FansListAct list = await(FansListAct.class);
        assertTrue(screen(list).contains("我的粉丝"));
        for (Other f : fans) {
            awaitRow(list, R.id.rv_online, f.name); // the eleventh comes with the second page
        }
        // the user follows a fan back from the fan's profile (the row's avatar), then sees them under following
        tap(awaitRow(list, R.id.rv_online, "粉丝D").findViewById(R.id.iv_icon));
        UserInfoAct info = await(UserInfoAct.class);
        see("profile", () -> screen(info).contains("粉丝D"));
        tap(info.findViewById(R.id.tv_follow));
        see("followed", () -> "取消关注".contentEquals(((android.widget.TextView) info.findViewById(R.id.tv_follow)).getText()));
        // Both screens are finished and the phone idled, so the mine page is back in front before
        // ll_follow is tapped.
        info.finish();
        list.finish();
        phone.idle(300);
        tap(mine.findViewById(R.id.ll_follow));
        FansListAct following = await(FansListAct.class);
        see("following title", () -> screen(following).contains("我的关注"));
        awaitRow(following, R.id.rv_online, "粉丝D");
        // Only 粉丝D was followed back, so 粉丝E must be absent from following.
        assertTrue(rowWith(following.findViewById(R.id.rv_online), "粉丝E") == null);
    }
}
