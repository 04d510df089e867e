package com.selmerel.yousheng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.frg.MineFrg;
import com.selmerel.yousheng.chatroom.frg.PartyFrg;
import com.selmerel.yousheng.login.LoginAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.HttpApi;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.utils.PrefsManager;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, presence and the deep link. */
public class MainTabsTest extends MainBase {

    @Test
    public void tabsSwitchBadgeFollowsImAndBackTwiceExits() {
        TabMainAct main = loginToMain();
        ViewPager pager = main.findViewById(R.id.vp_main);
        ViewGroup tabs = main.findViewById(R.id.ll_tab);
        // The bar has five tabs. Each tab's first child is a group with the icon at index 0 and
        // the label at index 1.
        assertEquals(5, pager.getAdapter().getCount());
        // the bar opens with 房间 chosen, as switchTab leaves a chosen tab: focused icon and red text, the others normal and black
        int[] icons = {R.drawable.ic_tab_main_foc, R.drawable.ic_tab_line_nor, R.drawable.ic_tab_new_nor, R.drawable.ic_tab_msg_nor, R.drawable.ic_tab_me_nor};
        for (int i = 0; i < 5; i++) {
            ViewGroup tab = (ViewGroup) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            // getCreatedFromResId gives the drawable resource the image was inflated from, so
            // icons are compared by resource id and not by pixels.
            assertEquals("tab " + i, icons[i], shadowOf(((android.widget.ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId());
            assertEquals("tab " + i, main.getResources().getColor(i == 0 ? R.color.color_EB4960 : R.color.color_000),
                    ((TextView) tab.getChildAt(1)).getCurrentTextColor());
        }
        tabs.getChildAt(2).performClick();
        phone.idle(300);
        // The fragment is taken at the pager's current position in the fragment manager's list:
        // tab 2 shows PartyFrg and tab 4 shows MineFrg.
        assertTrue(main.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()) instanceof PartyFrg);
        tabs.getChildAt(4).performClick();
        phone.idle(300);
        assertTrue(main.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()) instanceof MineFrg);

        TextView badge = main.findViewById(R.id.tv_msg_num);
        assertEquals(View.GONE, badge.getVisibility());
        imText(otherUser(), String.valueOf(User.get().getId()), "你好");
        phone.waitFor("the unread badge", 15_000, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // onKeyDown is called directly. The first back press only shows the toast, and the second,
        // sent right after it, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutLoginTheMainTabsHandOverToLogin() {
        // the app's prefs singleton outlives a test: this user has logged out
        PrefsManager.getInstance().putBoolean("isLogin", false);
        // With isLogin false, TabMainAct finishes itself at once. Robolectric's record of started
        // activities shows it asked for LoginAct.
        TabMainAct main = phone.launch(TabMainAct.class, new Intent(RuntimeEnvironment.getApplication(), TabMainAct.class));
        assertTrue(main.isFinishing());
        assertEquals(LoginAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void heartbeatAndOnlineStateReachServerAndImLogsInAfterRestart() throws Exception {
        TabMainAct main = loginToMain();
        String me = String.valueOf(User.get().getId());
        long seen = (Long) serverUserField(me, "lastSeen");
        // Sixty-one seconds of phone clock bring a heartbeat, which raises the server's lastSeen
        // above the earlier value.
        phone.idle(61_000);
        assertTrue("a heartbeat after a period", (Long) serverUserField(me, "lastSeen") > seen);

        // A one-element array lets the anonymous callback set a flag the waiting lambda can read.
        // Once the call has answered, the server's onlineState must be 2.
        boolean[] answered = {false};
        HttpApi.updateOnlineState(2, new ResponseCallback() {
            @Override
            public void onDataReceived(com.google.gson.JsonObject data) {
                answered[0] = true;
            }
        });
        phone.waitFor("updateOnlineState", 10_000, () -> answered[0]);
        assertEquals(2, serverUserField(me, "onlineState"));

        // a restart: the IM session is gone, the stored login stays; the main screen logs in again
        TIMManager.getInstance().logout(null);
        phone.idle(500);
        // The stored login remains while the IM session is gone, so a new TabMainAct must log in
        // to IM again as the same user.
        main.finish();
        phone.launch(TabMainAct.class, new Intent(RuntimeEnvironment.getApplication(), TabMainAct.class));
        phone.waitFor("the IM login", 10_000, () -> me.equals(TIMManager.getInstance().getLoginUser()));
    }

    @Test
    public void deepLinkJoinsItsRoomOnStart() {
        String[] owner = otherUser();
        // The room is made by another user before this user logs in, so only the link can bring
        // this user into it.
        int first = roomOf(owner, "链接房", "61", "");
        // The main screen is finished first, so the link arrives in the start intent of a new
        // TabMainAct.
        loginToMain().finish();
        phone.launch(TabMainAct.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yousheng://open?type=joinroom&rid=" + first + "&channelCode=share")));
        phone.waitFor("joining by the link", 10_000, () -> onlineIn(owner, first) == 2);
    }

    @Test
    public void linkWhileRunningJoinsAndReachesXinstall() {
        String[] owner = otherUser();
        int rid = roomOf(owner, "唤醒房", "61", "");
        TabMainAct main = loginToMain();
        com.xinstall.model.XAppData[] woken = new com.xinstall.model.XAppData[1];
        // The activity's xinstallCallback field is replaced with one that keeps the XAppData it
        // receives, so the test can read what the link passed on.
        org.robolectric.util.ReflectionHelpers.setField(main, "xinstallCallback", new com.xinstall.a.a_2() {
            @Override
            public void a(com.xinstall.model.XAppData appData) {
                woken[0] = appData;
            }
        });
        // onNewIntent is called through reflection, as it would be for a link reaching an activity
        // that is already running. This link also carries uo=7.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter
                .from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yousheng://open?type=joinroom&rid=" + rid + "&channelCode=share&uo=7"))));
        phone.waitFor("joining by a link while running", 10_000, () -> onlineIn(owner, rid) == 2);
        phone.waitFor("the Xinstall wake-up callback", 5_000, () -> woken[0] != null);
        // The link's channelCode and its extra uo parameter must both reach the wake-up callback.
        assertEquals("share", woken[0].getChannelCode());
        assertEquals("7", woken[0].getExtraData().get("uo"));
    }
}
