package com.selmerel.yousheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.LoginAuthActivity;
import cc.selvozo.linkaccount.auth.AuthManager;
import cc.selvozo.linkaccount.auth.CtAuthClient;
import cc.selvozo.linkaccount.auth.LoginAuthManager;
import cc.selvozo.linkaccount.common.LinkConfig;
import cc.selvozo.linkaccount.network.request.CacheStore;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.chatroom.SettingAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Carrier one-key login from the login screen. The SDK's operator keys come from its server's
 * init and the SIM's number from the carrier's gateway, both the backend stand-in.
 */
public class OneKeyLoginTest extends LoginTestBase {

    @Test
    @Config(qualifiers = "mdpi") // density 1, text measured as a phone does
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneKeyLogsTheSimsNumberInNewThenKnown() throws Exception {
        String number = newNumber();
        chinaMobileSimOnMobileData(number);
        launch(true);
        allowPermissions();
        LoginAuthActivity auth = authPage(null);
        TextView shown = (TextView) ((ViewGroup) auth.findViewById(cc.selvozo.linkaccount.R.id.linkaccount_phone_view)).getChildAt(0);
        assertEquals(number.substring(0, 3) + "****" + number.substring(7), shown.getText().toString());

        // the back picture (drawn after the toolbar) is 24 dp wide, as the app's other back pictures
        View toolbar = auth.findViewById(cc.selvozo.linkaccount.R.id.linkaccount_toolbar_view);
        ViewGroup root = (ViewGroup) toolbar.getParent();
        View back = root.getChildAt(root.indexOfChild(toolbar) + 1);
        assertEquals(24f, back.getWidth() / back.getResources().getDisplayMetrics().density, 0.5f);
        // the terms box looks different unticked (the user taps it) and ticked again
        CheckBox terms = auth.findViewById(cc.selvozo.linkaccount.R.id.linkaccount_privacy_checkbox);
        Bitmap ticked = picture(terms.getButtonDrawable());
        terms.performClick();
        assertFalse(terms.isChecked());
        assertFalse("ticked and unticked look the same", ticked.sameAs(picture(terms.getButtonDrawable())));
        terms.performClick();
        assertTrue(terms.isChecked());

        // the footer (other ways to log in) lies below 一键登录, which a finger taps: nothing of the page lies over it
        View button = auth.findViewById(cc.selvozo.linkaccount.R.id.linkaccount_login_btn);
        assertTrue(Phone.liesBelow((View) auth.findViewById(R.id.tv_phone_login).getParent(), button));
        phone.tap(button);
        phone.waitFor("the set-up screen", 10000, () -> phone.top() instanceof InitUserAct);
        assertEquals("ONEKEY", PrefsManager.getInstance().getString("loginType"));
        String uid = PrefsManager.getInstance().getString("uid");
        assertEquals(number, serverUser(uid, "phone"));
        phone.top().findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("the main tabs", 10000, () -> phone.top() instanceof TabMainAct);

        // logged out in the settings, the user is offered the SIM's number again: now a known one
        phone.launch(SettingAct.class, new Intent(app, SettingAct.class)).findViewById(R.id.tv_logout).performClick();
        phone.idle(500);
        LoginAuthActivity again = authPage(auth);
        again.findViewById(cc.selvozo.linkaccount.R.id.linkaccount_login_btn).performClick();
        phone.waitFor("the main tabs", 10000, () -> phone.top() instanceof TabMainAct
                && PrefsManager.getInstance().getBoolean("isLogin", false));
        assertEquals(uid, PrefsManager.getInstance().getString("uid"));
    }

    @Test
    public void theAuthPagesOtherPhoneLineLeadsToTheSmsForm() throws Exception {
        chinaMobileSimOnMobileData(newNumber());
        launch(true);
        allowPermissions();
        LoginAuthActivity auth = authPage(null);

        auth.findViewById(R.id.tv_phone_login).performClick();
        phone.waitFor("the SMS form", 5000, () -> phone.top() instanceof LoginAct);
        assertTrue(auth.isFinishing());
    }

    /** A China Mobile SIM holding the number, on mobile data; the SDK as a fresh install has it. */
    private void chinaMobileSimOnMobileData(String number) throws Exception {
        // an earlier test's SDK instance would still hear the SDK's local broadcasts
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        LinkAccount.instance = null;
        LinkConfig.instance = null;
        CacheStore.instance = null;
        LoginAuthManager.instance = null;
        AuthManager.instance = null;
        CtAuthClient.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number(number);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
    }

    /** What a drawable shows in its present state. */
    private static Bitmap picture(Drawable d) {
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    /** The auth page the login screen opens (another than `before`). */
    private LoginAuthActivity authPage(LoginAuthActivity before) {
        phone.waitFor("the auth page", 10000, () -> phone.top() instanceof LoginAuthActivity && phone.top() != before);
        phone.idle(100);
        return (LoginAuthActivity) phone.top();
    }
}
