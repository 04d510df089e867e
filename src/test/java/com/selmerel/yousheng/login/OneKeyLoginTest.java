package com.selmerel.yousheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.LoginAuthActivity;
import cc.selvozo.linkaccount.auth.AuthManager;
import cc.selvozo.linkaccount.auth.CtAuthClient;
import cc.selvozo.linkaccount.auth.LoginAuthManager;
import cc.selvozo.linkaccount.common.LinkConfig;
import cc.selvozo.linkaccount.network.request.CacheStore;

import com.selmerel.yousheng.utils.PrefsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 3: carrier one-key login from the login screen. */
public class OneKeyLoginTest extends LoginTestBase {

    @Test
    public void authPageShowsTheMaskedNumberAndAFailedCarrierCheckLeavesTheSmsForm() throws Exception {
        LinkAccount.instance = null;
        LinkConfig.instance = null;
        CacheStore.instance = null;
        LoginAuthManager.instance = null;
        AuthManager.instance = null;
        CtAuthClient.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a China Mobile SIM on mobile data; the SDK server's init answer gave the operator keys
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("13812345678");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        LinkConfig.getInstance(app).update(new JSONObject()
                .put("cm_app_id", "300000000001").put("cm_app_key", "cmkey"));

        launch(true);
        allowPermissions();
        phone.waitFor("the auth page", 10000, () -> phone.top() instanceof LoginAuthActivity);
        LoginAuthActivity auth = (LoginAuthActivity) phone.top();
        TextView number = (TextView) ((ViewGroup) auth.findViewById(cc.selvozo.linkaccount.R.id.linkaccount_phone_view)).getChildAt(0);
        assertEquals("138****5678", number.getText().toString());

        auth.findViewById(cc.selvozo.linkaccount.R.id.linkaccount_login_btn).performClick();
        phone.waitFor("the SMS form", 10000, () -> phone.top() instanceof LoginAct);
        phone.idle(500);
        assertEquals("ONEKEY", PrefsManager.getInstance().getString("loginType"));
        assertFalse(PrefsManager.getInstance().getBoolean("isLogin", false));
    }
}
