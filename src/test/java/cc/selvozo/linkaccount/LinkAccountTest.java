/*
 * Tests the one-tap login SDK end to end under Robolectric, with a Recorder as the app's result
 * listener. setUp clears the SDK's static singletons and the local broadcast manager. Each test
 * then shapes the SIM and networks with device(), seeds operator keys with credentials() and
 * builds the account with account(). A successful run goes from preLogin to success type 0, the
 * Recorder's token request, the started LoginAuthActivity and a login tap, then to success type 1
 * with the token. Failures come back as JSON text carrying a resultCode, and await() keeps the
 * main looper running while results arrive from other threads.
 */
package cc.selvozo.linkaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.selvozo.linkaccount.auth.AuthManager;
import cc.selvozo.linkaccount.auth.CtAuthClient;
import cc.selvozo.linkaccount.auth.LoginAuthManager;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.LinkConfig;
import cc.selvozo.linkaccount.common.LinkConstants;
import cc.selvozo.linkaccount.network.request.CacheStore;

import com.selmerel.yousheng.TestBaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkAccountTest {

    /** Records what the SDK reports; on a pre-login success it asks for the token, as the app does. */
    static class Recorder implements TokenResultListener {
        /**
         * Read by index together with results: the entry at index 1 of each is the second success
         * and its token.
         */
        final List<Integer> successTypes = new ArrayList<>();
        final List<TokenResult> results = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        final List<Integer> failureTypes = new ArrayList<>();

        @Override
        public void onSuccess(int type, TokenResult data, String responseBody) {
            successTypes.add(type);
            results.add(data);
            // Type 0 is the pre-login success; loginThroughAuthPage waits for the auth page only
            // after this request, which is made here as an app would make it.
            if (type == 0) {
                LinkAccount.getInstance().getLoginToken(5000);
            }
        }

        @Override
        public void onFailed(int type, String data) {
            failureTypes.add(type);
            failures.add(data);
        }
    }

    private Application app;
    private Recorder recorder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One process per test: drop the SDK singletons the previous test left.
        LinkAccount.instance = null;
        LinkConfig.instance = null;
        CacheStore.instance = null;
        LoginAuthManager.instance = null;
        AuthManager.instance = null;
        CtAuthClient.instance = null;
        // the SDK's server is the stand-in, where "test-app-key" is not registered: its init brings no keys
        LinkConstants.accountBaseUrl = TestBaseApplication.serverUrl();
        // LocalBroadcastManager keeps a static instance of its own; clearing its mInstance field
        // by reflection makes the next getInstance build a new one, so receivers registered in an
        // earlier test are gone.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        // Granted up front, so reading the phone state that device() sets is not refused for lack
        // of the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        recorder = new Recorder();
    }

    /** A SIM of the given operator, with or without mobile data. */
    private void device(String simOperator, String number, boolean mobileData) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Every device() call marks the SIM ready; withoutSimPreLoginFailsWithSimError sets it
        // absent itself instead of calling device().
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(simOperator);
        shadowOf(tm).setLine1Number(number);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network info is registered either way, and only its state follows mobileData.
        // With mobileData false the active network is a connected Wi-Fi, so the device is online
        // but has no mobile data.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(
            mobileData ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true,
            mobileData ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobileData ? mobile : wifi);
    }

    /** Operator credentials as the SDK server's init answer leaves them. */
    private void credentials() throws Exception {
        // Not called by withoutOperatorCredentialsChinaMobileGivesNoToken, which leaves the config
        // without these keys.
        LinkConfig.getInstance(app).update(new JSONObject()
            .put("cm_app_id", "300000000001").put("cm_app_key", "cmkey")
            .put("cu_app_id", "99166000000").put("cu_app_key", "cukey")
            .put("ct_app_id", "8148000001").put("ct_app_secret", "ctsecret"));
    }

    private LinkAccount account() {
        LinkAccount account = LinkAccount.getInstance(app, "test-app-key");
        account.setTokenResultListener(recorder);
        // The agreement checkbox starts checked, so the login tap in loginThroughAuthPage is not
        // held back by the agreement check that authPageShowsNumberAndLoginButtonNeedsTheAgreement
        // exercises.
        account.setAuthUIConfig(new AuthUIConfig.Builder().setCheckboxChecked(true).create());
        account.useDefaultAuthActivity(true);
        return account;
    }

    /** Runs the main looper until the condition holds (carrier stand-ins answer from their threads). */
    private void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // A real-time budget of 10 s rather than looper time, since the answers come from other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever is due on the main looper, including callbacks other threads posted to
            // it, before the condition is checked; the 10 ms sleep then gives those threads time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // Fails the test instead of leaving it hanging when the condition never holds.
        throw new AssertionError("timed out");
    }

    private void loginThroughAuthPage(String expectedNumber, String expectedOperator) throws Exception {
        account().preLogin(5000);
        // Either list growing ends the wait, so a failure is reported by the assertion below
        // rather than as a timeout.
        await(() -> !recorder.successTypes.isEmpty() || !recorder.failures.isEmpty());
        assertTrue("pre-login failed: " + recorder.failures, recorder.failures.isEmpty());
        assertEquals(Integer.valueOf(0), recorder.successTypes.get(0));
        // Robolectric only records the started intent; the auth page is built from it below.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAuthActivity.class.getName(), started.getComponent().getClassName());
        // The page gets the number masked: "+8613812345678" from device() arrives as
        // "138****5678", with the leading +86 dropped and the middle four digits hidden.
        assertEquals(expectedNumber, started.getStringExtra("mobile"));

        // setup() takes the activity through create, start and resume, so its views exist before
        // the tap.
        ActivityController<LoginAuthActivity> controller = Robolectric.buildActivity(LoginAuthActivity.class, started).setup();
        LoginAuthActivity activity = controller.get();
        Button login = activity.findViewById(R.id.linkaccount_login_btn);
        login.performClick();
        // The tap's answer also arrives off the main thread, hence another await.
        await(() -> recorder.successTypes.size() > 1 || !recorder.failures.isEmpty());

        assertTrue("login failed: " + recorder.failures, recorder.failures.isEmpty());
        assertEquals(Integer.valueOf(1), recorder.successTypes.get(1));
        TokenResult token = recorder.results.get(1);
        assertEquals(6666, token.getResultCode());
        assertEquals(expectedOperator, token.getOperatorType());
        assertNotNull(token.getAccessToken());
        assertFalse(token.getAccessToken().isEmpty());
        assertTrue("auth page closes", activity.isFinishing());
        assertNull("the pre-login result is used up", LinkAccount.getInstance().preLoginResult);
    }

    @Test
    public void chinaMobileSimPreLoginThenLoginTokenFromAuthPage() throws Exception {
        // The number carries a +86 prefix here and none in the next test, yet both show the same
        // masked shape.
        device("46000", "+8613812345678", true);
        credentials();
        loginThroughAuthPage("138****5678", "CM");
    }

    @Test
    public void chinaUnicomSimPreLoginThenLoginTokenFromAuthPage() throws Exception {
        device("46001", "13012345678", true);
        credentials();
        loginThroughAuthPage("130****5678", "CU");
    }

    @Test
    public void withoutSimPreLoginFailsWithSimError() throws Exception {
        credentials();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);

        // No await: the failure is recorded before preLogin returns.
        account().preLogin(5000);

        assertEquals(1, recorder.failures.size());
        assertEquals(10015, new JSONObject(recorder.failures.get(0)).getInt("resultCode"));
        assertTrue(recorder.successTypes.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void telecomSimOnWifiOnlyFailsPreLoginAtTheGateway() throws Exception {
        // With mobileData false, Wi-Fi is the active network and mobile data is off.
        device("46011", "18912345678", false);
        credentials();

        account().preLogin(5000);
        await(() -> !recorder.failures.isEmpty());

        JSONObject error = new JSONObject(recorder.failures.get(0));
        // The failure is reported with type 0, the same type as the pre-login success.
        assertEquals(Integer.valueOf(0), recorder.failureTypes.get(0));
        assertEquals(10005, error.getInt("resultCode"));
        assertTrue(error.getString("originMsg").contains("-8004"));
        assertTrue(recorder.successTypes.isEmpty());
        assertNull(LinkAccount.getInstance().preLoginResult);
    }

    @Test
    public void withoutOperatorCredentialsChinaMobileGivesNoToken() throws Exception {
        // Without credentials() the config holds no operator keys.
        device("46000", "13812345678", true);

        account().preLogin(5000);
        await(() -> !recorder.failures.isEmpty());

        assertEquals(10013, new JSONObject(recorder.failures.get(0)).getInt("resultCode"));
        assertTrue(recorder.successTypes.isEmpty());
    }

    @Test
    public void authPageShowsNumberAndLoginButtonNeedsTheAgreement() throws Exception {
        LinkAccount account = account();
        // Replaces account()'s UI config: the checkbox starts unchecked, and the login button gets
        // its own text.
        account.setAuthUIConfig(new AuthUIConfig.Builder().setCheckboxChecked(false).setLogBtnText("本机号码一键登录").create());
        final List<Integer> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Collects each "code" extra the page broadcasts on this action, or -1 when an
                // intent has none.
                codes.add(intent.getIntExtra("code", -1));
            }
        }, new IntentFilter("cc.linkedme.linkaccount.MAIN_ACTION"));

        Intent intent = new Intent(app, LoginAuthActivity.class)
            .putExtra("mobile", "138****5678").putExtra("operatorType", 1);
        LoginAuthActivity activity = Robolectric.buildActivity(LoginAuthActivity.class, intent).setup().get();

        // The phone and slogan views are groups whose first child holds the text.
        TextView number = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.linkaccount_phone_view)).getChildAt(0);
        assertEquals("138****5678", number.getText().toString());
        TextView slogan = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.linkaccount_slogan_view)).getChildAt(0);
        assertEquals("中国移动提供认证服务", slogan.getText().toString());
        Button login = activity.findViewById(R.id.linkaccount_login_btn);
        assertEquals("本机号码一键登录", login.getText().toString());

        login.performClick();
        // Posted work runs here, so the toast and any broadcast have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // With the box unchecked the tap stops at the toast, and the code that the checked tap
        // sends below never goes out.
        assertFalse(codes.contains(40216));
        assertEquals("请先阅读并同意服务条款", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.linkaccount_privacy_checkbox)).setChecked(true);
        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.contains(40216));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.linkaccount_progress_view).getVisibility());
    }
}
