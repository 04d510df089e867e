package cc.selvozo.linkaccount;

import android.view.View;

/**
 * Click on a custom view the app added to the auth page: runs the app's listener, if any.
 */
public class CustomViewClickListener implements View.OnClickListener {
    public final LoginAuthActivity activity;
    public final View.OnClickListener listener;

    public CustomViewClickListener(LoginAuthActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
