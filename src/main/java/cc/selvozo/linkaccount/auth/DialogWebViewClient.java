/*
 * Keeps navigation inside the dialog: every URL the page asks to open is loaded in the same
 * WebView, and returning true stops the default handling.
 */
package cc.selvozo.linkaccount.auth;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DialogWebViewClient extends WebViewClient {

    public final PrivacyDialog dialog;

    public DialogWebViewClient(PrivacyDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
