package cc.selvozo.linkaccount;

import android.view.View;

/**
 * The auth page's back button: reports the cancel (40203) and closes the page.
 */
public class BackClickListener implements View.OnClickListener {
    public final LoginAuthActivity activity;

    public BackClickListener(LoginAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginAuthActivity.triggerBackBroadcast(activity);
        activity.finish();
    }
}
