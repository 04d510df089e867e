/*
 * Mirrors page loading into the PrivacyDialog's views. The progress bar shows the current
 * percentage and is hidden at 100, and the title view shows the page title.
 */
package cc.selvozo.linkaccount.auth;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DialogWebChromeClient extends WebChromeClient {
    public final PrivacyDialog dialog;

    public DialogWebChromeClient(PrivacyDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            PrivacyDialog.getProgressBar(dialog).setVisibility(View.GONE);
        } else {
            // Any value below 100 makes the bar visible again, so a later navigation shows
            // progress once more.
            PrivacyDialog.getProgressBar(dialog).setVisibility(View.VISIBLE);
            PrivacyDialog.getProgressBar(dialog).setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        PrivacyDialog.getTitleView(dialog).setText(title);
    }

}
