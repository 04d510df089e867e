package com.selmerel.yousheng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.UserInfoAct;

import org.junit.Test;

/** Jobs 44 and 45: a user's profile with its tabs, following from it, and the fans / following lists. */
public class ProfileTest extends SocialBase {

    @Test
    public void otherProfileShowsHeaderTabsAndFollows() {
        Other b = register("小主页");
        b.api("/dynamic/addDynamic", "dynamic", "主页动态一条", "resourceType", 1);
        b.api("/user/saveUserPhoto", "photos", new Object[]{java.util.Map.of("resourceUrl",
                com.selmerel.yousheng.TestBaseApplication.serverUrl() + "/cos/album/1.png", "sort", 1)});
        UserInfoAct.startWithUid(b.id, signIn());
        UserInfoAct info = await(UserInfoAct.class);
        see("header and posts", () -> screen(info).contains("小主页") && screen(info).contains("主页动态一条"));
        String shown = screen(info);
        assertTrue(shown, shown.contains("ID：" + b.id) && shown.contains("动态") && shown.contains("空间") && shown.contains("礼物墙"));
        assertEquals(View.GONE, info.findViewById(R.id.tv_edit).getVisibility());

        tap(info.findViewById(R.id.tv_follow));
        see("followed", () -> b.api("/user/getFansList", "startPage", 1, "pageSize", 10).toString().contains(me.id));
        see("button turns to unfollow", () -> "取消关注".contentEquals(((android.widget.TextView) info.findViewById(R.id.tv_follow)).getText()));
        tap(info.findViewById(R.id.tv_follow));
        see("unfollowed", () -> !b.api("/user/getFansList", "startPage", 1, "pageSize", 10).toString().contains(me.id));
    }
}
