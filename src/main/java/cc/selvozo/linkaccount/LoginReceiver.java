package cc.selvozo.linkaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * LOGIN_ACTION broadcasts for the auth page: 40202 closes it, 40218 shows it again for a new
 * number and operator.
 */
public class LoginReceiver extends BroadcastReceiver {
    public final LoginAuthActivity activity;

    public LoginReceiver(LoginAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("code", -1);
        if (code == 40202) {
            activity.finish();
        } else if (code == 40218) {
            LoginAuthActivity.readLoginIntentFor(activity, intent);
        }
    }
}
