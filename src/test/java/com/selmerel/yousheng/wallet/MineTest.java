/*
 * Tests of the Mine tab on TabMainAct, run at 411 by 2000 dp so the tab's rows sit below its
 * header. mineTab logs in, sets the server user's blue balance to 42, goes past set-up and taps
 * the fifth tab. mine looks up the MineFrg view on every call, so each check reads the views as
 * they are now. The tests cover the profile texts, the header layout, copying the ID and the row
 * list in normal and simple mode.
 */
package com.selmerel.yousheng.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.HelpAct;
import com.selmerel.yousheng.chatroom.SettingAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.frg.MineFrg;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.ToastUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The Mine tab of the main screen (a tall phone: the tab's rows sit under its header). */
@Config(qualifiers = "w411dp-h2000dp")
public class MineTest extends WalletBase {

    /** A logged-in user past the set-up screen, on the Mine tab. */
    private TabMainAct mineTab() throws Exception {
        login();
        // The value is set on the server record before the main tabs load, so the tab shows it:
        // the Double 42.0 must show as "42".
        setField(serverUser(), "blue", 42.0);
        TabMainAct main = mainTabs("小明");
        ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildAt(4).performClick();
        phone.idle(2000);
        return main;
    }

    /** The Mine tab's own view. */
    private static View mine(TabMainAct main) {
        // The fragment is looked up each time instead of cached; AssertionError is thrown when no
        // MineFrg is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFrg) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(TabMainAct main, int id) {
        return ((TextView) mine(main).findViewById(id)).getText().toString();
    }

    @Test
    public void mineShowsProfileAndOpensSettings() throws Exception {
        TabMainAct main = mineTab();
        assertEquals("小明", text(main, R.id.tv_name));
        assertEquals("ID：" + User.get().getId(), text(main, R.id.tv_id));
        assertEquals("0", text(main, R.id.tv_fans));
        assertEquals("0", text(main, R.id.tv_follow));
        assertEquals("0", text(main, R.id.tv_trends));
        assertEquals("42", text(main, R.id.tv_money));
        // the header's avatar, name, ID and settings stand in the block MineFrg sizes for it
        View header = mine(main).findViewById(R.id.view_title);
        // Each header part's top and bottom, in window coordinates, must lie inside view_title's
        // span: a header at y=100 with height 300 admits a part at y=150 with height 40, since 190
        // ≤ 400.
        int[] block = new int[2], at = new int[2];
        header.getLocationInWindow(block);
        for (int id : new int[]{R.id.iv_head, R.id.tv_name, R.id.tv_id, R.id.iv_set}) {
            View part = mine(main).findViewById(id);
            part.getLocationInWindow(at);
            assertTrue(at[1] >= block[1] && at[1] + part.getHeight() <= block[1] + header.getHeight());
        }
        // Tapping the ID copies only the number, without the label's prefix.
        click(mine(main), R.id.tv_id);
        assertEquals(String.valueOf(User.get().getId()), clipboard());
        RecyclerView rows = mine(main).findViewById(R.id.rv_mine);
        // Normal mode lists five rows, and the fifth, at index 4, must open the settings.
        assertEquals(5, rows.getAdapter().getItemCount());
        tapRow(rows, 4);
        phone.waitFor("the settings", 5000, () -> phone.top() instanceof SettingAct);
    }

    @Test
    public void simpleModeShowsOnlyService() throws Exception {
        // simpleMode is a static setting that outlives the test, so finally restores it even when
        // an assertion fails.
        ToastUtils.getConfig().simpleMode = true;
        try {
            TabMainAct main = mineTab();
            RecyclerView rows = mine(main).findViewById(R.id.rv_mine);
            // Simple mode leaves a single row, and that row must open HelpAct.
            assertEquals(1, rows.getAdapter().getItemCount());
            tapRow(rows, 0);
            phone.waitFor("the help screen", 5000, () -> phone.top() instanceof HelpAct);
        } finally {
            ToastUtils.getConfig().simpleMode = false;
        }
    }
}
