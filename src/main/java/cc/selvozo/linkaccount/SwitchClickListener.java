/*
 * Handles the "other login" text: an app-set switch listener replaces the default, which reports
 * USER_SWITCHED_METHOD and closes the page.
 */
package cc.selvozo.linkaccount;

import android.view.View;
import android.widget.TextView;

import cc.selvozo.linkaccount.auth.ResultDispatcher;
import cc.selvozo.linkaccount.common.ErrorCodes;

/**
 * "Other login" text: the app's switch listener if set, else reports the switch (10012) and
 * closes the page.
 */
public class SwitchClickListener implements View.OnClickListener {
    public final LoginAuthActivity activity;
    public final AuthUIConfig config;
    public final TextView switchView;

    public SwitchClickListener(LoginAuthActivity activity, AuthUIConfig config, TextView switchView) {
        this.activity = activity;
        this.config = config;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // The app's listener gets the switch text view, not the clicked view, and the page stays
        // open unless it closes it.
        if (config.getSwitchClicker() != null) {
            config.getSwitchClicker().onClick(switchView);
        } else {
            // The listener comes from LinkAccount's singleton, since this class holds no account.
            ResultDispatcher.reportFailure(ErrorCodes.USER_SWITCHED_METHOD, 1, LinkAccount.getInstance().tokenListener, "");
            activity.finish();
        }
    }
}
