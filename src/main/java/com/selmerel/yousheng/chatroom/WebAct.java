/*
 * Shows a web page in an X5WebView under a title bar. start() passes the title and URL as extras,
 * onCreate displays and loads them, and a MsgEvent with code 128 closes the screen. Every close
 * that goes through finish also destroys the web view.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.X5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebAct extends RoomNoticeAct {

    @BindView(R.id.webview)
    X5WebView webview;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    /**
     * Read from "key_right_type" and defaults to 0 when absent. start() never sets it, so only a
     * caller that builds its own Intent gets the right-side title text.
     */
    private int rightType;
    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebAct.class)
                .putExtra("key_title", title)
                .putExtra("key_url", url));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        applyTitleBarHeight();
        bindBackButton();
        // Must come before tvTitle and webview are used below, since they are null until bound.
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("key_title");
        String url = getIntent().getStringExtra("key_url");
        rightType = getIntent().getIntExtra("key_right_type",0);

        ToastUtils.logInfo("url------"+url);
        tvTitle.setText(title);
        webview.loadUrl(url);

        if (rightType == 1) {
            tvTitleRight.setText("奖励");
            tvTitleRight.setOnClickListener(view -> {
            });
        }

    }

    /**
     * Code 128 closes this screen through finish, which also destroys the web view; all other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 128:
                finish();
                break;

            default:
                break;
        }
    }



    /**
     * The null check covers a finish that runs before ButterKnife.bind has assigned webview.
     */
    @Override
    public void finish() {
        super.finish();
        if (webview != null) {
            webview.destroy();
        }
    }
}
