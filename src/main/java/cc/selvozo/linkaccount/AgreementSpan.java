package cc.selvozo.linkaccount;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cc.selvozo.linkaccount.auth.PrivacyDialog;

/**
 * Link to the operator's agreement in the privacy text; keeps the text's own colour.
 */
public class AgreementSpan extends ClickableSpan {
    public final LoginAuthActivity activity;

    public AgreementSpan(LoginAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        new PrivacyDialog(activity, LoginAuthActivity.getAgreementUrl(activity)).show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
