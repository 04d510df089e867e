/*
 * Guards the login button: an unchecked agreement box stops with a toast; otherwise the button is
 * disabled, the progress layout shown, and the login broadcast sent for AuthBroadcastReceiver to
 * answer.
 */
package cc.selvozo.linkaccount;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

/**
 * The auth page's login button: needs the agreement checked, then shows the progress and asks
 * for the token (40216).
 */
public class LoginClickListener implements View.OnClickListener {
    public final LoginAuthActivity activity;
    public final Button button;

    public LoginClickListener(LoginAuthActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = activity.findViewById(R.id.linkaccount_privacy_checkbox);
        // A page without the checkbox (null) skips the check, so login goes ahead.
        if (checkBox != null && !checkBox.isChecked()) {
            Toast.makeText(activity, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling comes first so a second tap can't send another request; nothing in this
        // listener enables it again.
        button.setEnabled(false);
        LoginAuthActivity.getProgressLayout(activity).setVisibility(View.VISIBLE);
        LoginAuthActivity.triggerLoginBroadcast(activity);
    }
}
