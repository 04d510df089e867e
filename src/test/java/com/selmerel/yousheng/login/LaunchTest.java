/*
 * Runs the launch flow through StartAct. On a first launch, the agreement dialog's link opens
 * WebAct, and only confirm stores agree_pre; LoginAct appears after the permission answer.
 * Declining, or pressing back during the launch delay, goes no further. A logged-in user goes
 * straight to TabMainAct, and the minors notice shows once across two launches.
 */
package com.selmerel.yousheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.dialog.MainDialog;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Launch, consent, minors notice. */
public class LaunchTest extends LoginTestBase {

    @Test
    public void firstLaunchAsksForTheAgreementThenOpensTheLoginScreen() {
        launch(false);
        Dialog agreement = Phone.dialog();
        assertNotNull("the agreement shows", agreement);

        TextView links = agreement.findViewById(R.id.tv_private_url);
        // The privacy text holds clickable spans, and the first one is expected to be the user
        // agreement link.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        phone.idle(300);
        assertTrue("the user agreement opens", phone.top() instanceof WebAct);
        assertEquals(TestBaseApplication.serverUrl() + "/h5/userAgreement.html", phone.top().getIntent().getStringExtra("key_url"));
        phone.top().finish();
        phone.idle(300);
        // Closing the page returns to StartAct with the dialog still up and nothing stored, since
        // only confirm saves consent.
        assertTrue(phone.top() instanceof StartAct);
        assertTrue(agreement.isShowing());
        assertFalse(PrefsManager.getInstance().getBoolean("agree_pre", false));

        agreement.findViewById(R.id.tv_confirm).performClick();
        phone.idle(500);
        // After confirm, StartAct waits for the permission answer; LoginAct appears only after
        // allowPermissions.
        assertTrue("the login screen waits for the permission answer", phone.top() instanceof StartAct);
        allowPermissions();
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        assertTrue(PrefsManager.getInstance().getBoolean("agree_pre", false));
    }

    @Test
    public void declinedAgreementIsNotStoredAndGoesNoFurther() {
        launch(false);
        Phone.dialog().findViewById(R.id.tv_cancel).performClick();
        phone.idle(500);
        assertFalse(PrefsManager.getInstance().getBoolean("agree_pre", false));
        assertTrue(phone.top() instanceof StartAct);
    }

    @Test
    public void backDuringTheLaunchDelayShowsNothingMore() {
        // Back is pressed during the launch delay, and idling 1200 ms runs past that delay, so no
        // dialog may appear.
        tapIcon(false).onBackPressed();
        phone.idle(1200);
        assertNull("no agreement after the user left", Phone.dialog());
    }

    @Test
    public void loggedInUserGoesStraightToTheMainTabsAndTheMinorsNoticeShowsOnce() {
        newAccountAtMainTabs();
        phone.idle(500);
        assertEquals(1, minorsNotices());

        // A new Phone and launch(true) model the app being started again with the account still
        // logged in.
        phone = new Phone();
        launch(true);
        phone.waitFor("the main tabs", 5000, () -> phone.top() instanceof TabMainAct);
        phone.idle(500);
        assertEquals("the notice is not shown again", 1, minorsNotices());
    }

    private static long minorsNotices() {
        // Counts every MainDialog shown so far across both launches, so a count of 1 after the
        // second launch means the notice did not show again.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MainDialog).count();
    }
}
