/*
 * Counts activities that have started but not yet stopped, and sends a local broadcast with action
 * cc.linkedme.linkaccount.MAIN_ACTION whenever that count leaves or returns to zero: code 40213
 * when the first activity starts, code 40212 when the last one stops.
 */
package cc.selvozo.linkaccount.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cc.selvozo.linkaccount.LinkAccount;
import android.support.v4.content.LocalBroadcastManager;

public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. For example, A starts
     * (0 to 1, broadcast), B starts (2), A stops (1), B stops (0, broadcast); the broadcast check
     * runs before the increment but after the decrement.
     */
    public int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount < 1) {
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            intent.putExtra("code", 40213);
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount < 1) {
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            intent.putExtra("code", 40212);
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
