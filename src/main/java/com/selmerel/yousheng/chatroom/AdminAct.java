/*
 * Shows the room-admin list page in an X5WebView and lets the right title button open the add page
 * in WebAct.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.X5WebView;

/**
 * 选房管
 */
public class AdminAct extends RoomNoticeAct {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admin);
        ButterKnife.bind(this);
        setupPage(ToastUtils.getString2(R.string.admin));
    }

    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.webview)
    X5WebView webview;

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        WebAct.start(this, ToastUtils.getString2(R.string.admin_add), ServerApi.adminAddUrl);
    }

    /**
     * The list URL is loaded on every resume, so it refreshes after returning from any other
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String url = ServerApi.adminListUrl;
        webview.loadUrl(url);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 triggers a reload here; other results are left to onResume.
        if (requestCode == 100) {
            String url = ServerApi.adminListUrl;
            webview.loadUrl(url);
        }
    }
}
