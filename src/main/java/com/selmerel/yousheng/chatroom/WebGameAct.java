/*
 * Shows an H5 game or web page full size in an X5WebView, which carries the JsEvent bridge. The
 * starters pass the URL, the orientation and whether back asks before leaving; start() asks,
 * startWithNoConfirm() does not. Back goes back in the page history first. The page's JS closes
 * the screen through JsEvent close()/close1()/closePage(code), which post MsgEvent 123 or
 * 1280-1283.
 */
package com.selmerel.yousheng.chatroom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.view.X5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebGameAct extends RoomNoticeAct {

    X5WebView webview;
    /**
     * True when back on the first page asks before closing (games started with start()).
     */
    private boolean confirmExit;

    public static void start(Activity activity, String url, boolean landscape) {
        launch(activity, url, landscape, true, true);
    }

    public static void startWithNoConfirm(Activity activity, String url, boolean landscape, boolean fullScreen) {
        launch(activity, url, landscape, fullScreen, false);
    }

    private static void launch(Activity activity, String url, boolean landscape, boolean fullScreen, boolean confirmExit) {
        activity.startActivity(new Intent(activity, WebGameAct.class)
                .putExtra("key_url", url)
                .putExtra("key_landscape", landscape)
                .putExtra("key_full_screen", fullScreen)
                .putExtra("key_confirm", confirmExit));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        confirmExit = intent.getBooleanExtra("key_confirm", false);
        setRequestedOrientation(intent.getBooleanExtra("key_landscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (intent.getBooleanExtra("key_full_screen", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        webview = new X5WebView(this);
        setContentView(webview);
        String url = intent.getStringExtra("key_url");
        webview.loadUrl(url == null ? "" : url);
    }

    @Override
    public void onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else if (confirmExit) {
            new AlertDialog.Builder(this)
                    .setMessage("确定退出吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    /**
     * The page's close(), close1() and closePage(code) end this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case MsgEvent.CLOSE_ROOM_H5:
            case MsgEvent.CLOSE_H5_PAGE0:
            case MsgEvent.CLOSE_H5_PAGE1:
            case MsgEvent.CLOSE_H5_PAGE2:
            case MsgEvent.CLOSE_H5_PAGE3:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
    }
}
