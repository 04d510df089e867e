/*
 * Opens AuthUIConfig's first privacy URL in a PrivacyDialog over the auth activity when its span
 * is tapped.
 */
package cc.selvozo.linkaccount;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cc.selvozo.linkaccount.auth.PrivacyDialog;

/**
 * Link to the app's first privacy page (AuthUIConfig) in the privacy text.
 */
public class PrivacyOneSpan extends ClickableSpan {
    public final LoginAuthActivity activity;
    public final AuthUIConfig config;

    public PrivacyOneSpan(LoginAuthActivity activity, AuthUIConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onClick(View widget) {
        String url = config.getPrivacyOneUrl();
        // A null or empty URL makes the tap do nothing, so text without a configured page stays
        // inert.
        if (!TextUtils.isEmpty(url)) {
            new PrivacyDialog(activity, url).show();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the link colour is not applied; only the underline is turned
        // off.
        ds.setUnderlineText(false);
    }
}
