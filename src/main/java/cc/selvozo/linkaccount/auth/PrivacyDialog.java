/*
 * Full-screen dialog that shows one URL in a WebView, with a title bar, a progress bar and a back
 * button that dismisses it. Views are looked up in onCreate, and the static accessors hand the
 * progress bar and title view to DialogWebChromeClient.
 */
package cc.selvozo.linkaccount.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.selvozo.linkaccount.R;

/**
 * 一个简单的web view 弹窗，用于展示协议页面
 */
public class PrivacyDialog extends Dialog {

    public String url;
    public ImageView backButton;
    public TextView titleView;
    public ProgressBar progressBar;
    public WebView webView;

    public PrivacyDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    /**
     * Returns null until onCreate has run, because the view fields are assigned only there.
     */
    public static ProgressBar getProgressBar(PrivacyDialog dialog) {
        return dialog.progressBar;
    }

    public static TextView getTitleView(PrivacyDialog dialog) {
        return dialog.titleView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the ids webview, title, progressBar and back, since each
        // findViewById result is used without a null check.
        setContentView(R.layout.privacy_dialog_layout);

        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new DismissClickListener(this));

        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);

        webView.setWebViewClient(new DialogWebViewClient(this));

        webView.setWebChromeClient(new DialogWebChromeClient(this));

        // Clears the default dialog background and stretches the window to the full screen in both
        // directions.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);

    }
}
