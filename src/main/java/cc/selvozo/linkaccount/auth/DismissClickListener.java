/*
 * Click handler that closes the PrivacyDialog it was built with; PrivacyDialog attaches it to its
 * back button.
 */
package cc.selvozo.linkaccount.auth;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final PrivacyDialog dialog;

    public DismissClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
