/*
 * Robolectric tests of the dialogs the main screen raises after login: sign-in gold, the new-user
 * gift, a room invitation and the app update. Each test sets up the server state first (rooms,
 * joins or version numbers), then logs in and finds each dialog through shownDialogWith by a view
 * id that dialog contains. The update test writes the server's version fields by reflection and
 * sets them back to zero in a finally block, so later tests see no update dialog.
 */
package com.selmerel.yousheng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The welcome popups and the update. */
public class PopupsTest extends MainBase {

    @Test
    public void firstStartShowsSignInGoldNewUserGiftAndInvitationThatJoinsTheRoom() {
        String[] owner = otherUser();
        // The owner's room plus five joined users gives six online, enough to make it the fullest
        // room and so the one the invitation names.
        int room = roomOf(owner, "邀请房", "61", "");
        // the server invites to its fullest room
        for (int i = 0; i < 5; i++) {
            post("/room/roomJoin", otherUser(), "{\"roomId\":" + room + "}");
        }
        loginToMain();
        phone.waitFor("the welcome popups", 10_000, () -> shownDialogWith(R.id.tv_num) != null
                && shownDialogWith(R.id.image) != null && shownDialogWith(R.id.iv_icon) != null);
        // The sign-in gold dialog is the one holding tv_num, and it must read x10.
        assertEquals("x10", ((TextView) shownDialogWith(R.id.tv_num).findViewById(R.id.tv_num)).getText().toString());
        phone.idle(200);
        // After the idle the gift picture has been laid out; a width over 200 px shows it was not
        // collapsed.
        int giftWidth = shownDialogWith(R.id.image).findViewById(R.id.image).getWidth();
        assertTrue("the new-user gift picture is " + giftWidth + " px wide", giftWidth > 200);

        Dialog invitation = shownDialogWith(R.id.iv_icon);
        invitation.findViewById(R.id.iv_icon).performClick();
        // Clicking the icon dismisses the invitation at once, before the join has finished.
        assertFalse(invitation.isShowing());
        // Seven online: the owner, the five joined users and this user.
        phone.waitFor("joining the invited room", 10_000, () -> onlineIn(owner, room) == 7);
    }

    @Test
    public void secondStartTheSameDayShowsNoPopupAgain() {
        String[] owner = otherUser();
        roomOf(owner, "邀请房", "61", "");
        // The first start is finished, and ShadowDialog.reset clears the record of its dialogs, so
        // any dialog found after the relaunch comes from the second start.
        loginToMain().finish();
        phone.idle(500);
        ShadowDialog.reset();
        phone.launch(TabMainAct.class, new Intent(RuntimeEnvironment.getApplication(), TabMainAct.class));
        // A fixed wait is used instead of waitFor, because the assertions check that nothing
        // appears.
        phone.idle(3000);
        // signed in today (10020), gift taken (10021), invitation asked once per user
        assertNull(shownDialogWith(R.id.tv_num));
        assertNull(shownDialogWith(R.id.image));
        assertNull(shownDialogWith(R.id.iv_icon));
    }

    @Test
    public void forcedAndOptionalUpdateShowTheirDescriptionAndTheButtonOpensTheDownload() throws Exception {
        try {
            // With the lowest allowed version also at 5 the update is forced; with it at 0 further
            // on, the same latest version is offered as optional.
            versions(5, 5);
            loginToMain();
            phone.waitFor("the forced update", 10_000, () -> shownDialogWith(R.id.tv_update) != null);
            Dialog forced = shownDialogWith(R.id.tv_update);
            // A forced update dialog cannot be cancelled.
            assertFalse(shadowOf(forced).isCancelable());
            assertEquals("发现新版本", ((TextView) forced.findViewById(R.id.tv_msg)).getText().toString());
            forced.findViewById(R.id.tv_update).performClick();
            // The update button starts an ACTION_VIEW intent for the apk path under the test
            // server's URL.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(TestBaseApplication.serverUrl() + "/cos/apk/app-release.apk", download.getDataString());

            versions(5, 0);
            ShadowDialog.reset();
            // The front activity is finished and the dialog record reset before the relaunch, so
            // only the new dialog is found.
            phone.top().finish();
            phone.idle(300);
            phone.launch(TabMainAct.class, new Intent(RuntimeEnvironment.getApplication(), TabMainAct.class));
            phone.waitFor("the optional update", 10_000, () -> shownDialogWith(R.id.tv_update) != null);
            Dialog optional = shownDialogWith(R.id.tv_update);
            assertTrue(shadowOf(optional).isCancelable());
            // A click on ll_bg, the dialog's body, keeps it open; a click on its parent, the area
            // around the body, closes the optional dialog.
            optional.findViewById(R.id.ll_bg).performClick();
            assertTrue(optional.isShowing());
            ((android.view.View) optional.findViewById(R.id.ll_bg).getParent()).performClick();
            assertFalse(optional.isShowing());
        } finally {
            // Both versions go back to 0, so later tests start without an update dialog.
            versions(0, 0);
        }
    }

    /** The versions the backend stand-in offers: the latest and the lowest still allowed. */
    private static void versions(long latest, long min) throws Exception {
        // Each pair names a field of the server object and the value to give it. getDeclaredField
        // finds only fields declared on that class itself, and setAccessible allows writing a
        // field that is not public.
        for (String[] f : new String[][]{{"latestVersion", String.valueOf(latest)}, {"minVersion", String.valueOf(min)}}) {
            Field field = TestBaseApplication.server.getClass().getDeclaredField(f[0]);
            field.setAccessible(true);
            field.setLong(TestBaseApplication.server, Long.parseLong(f[1]));
        }
    }
}
