/*
 * On each SIM broadcast, reads the current SIM state and compares it with the one stored on
 * LinkAccount; a different value is stored and the cached pre-login result dropped, so the next
 * login reports that a pre-login is needed.
 */
package cc.selvozo.linkaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cc.selvozo.linkaccount.util.DeviceUtils;
import cc.selvozo.linkaccount.util.Logger;

/**
 * SIM state changes: a new state drops the pre-login result, which belonged to the old SIM.
 */
public class SimStateChangeReceiver extends BroadcastReceiver {
    public final LinkAccount account;

    public SimStateChangeReceiver(LinkAccount account) {
        this.account = account;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without phone-state permission the state reads as 0; for example stored 5 becomes 0 and
        // the result is dropped.
        int state = 0;
        if (DeviceUtils.canReadPhoneState(context)) {
            state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        }
        // A repeated broadcast with an unchanged state keeps the result.
        if (state != account.simState) {
            Logger.innerLog("sim 卡状态变化：" + account.simState + " -> " + state);
            account.simState = state;
            account.preLoginResult = null;
        }
    }
}
