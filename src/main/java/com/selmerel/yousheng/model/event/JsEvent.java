/*
 * Connects a web page's scripts to the app; each @JavascriptInterface method can be called from
 * JavaScript once an instance is registered on a WebView. The read methods return values from the
 * current User and PrefsManager. Close requests become MsgEvent codes posted on EventBus for
 * subscribing screens. Navigation requests go through x.task().autoPost, so activities are started
 * from the main thread and not from the bridge thread that invokes these methods.
 */
package com.selmerel.yousheng.model.event;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.xutils.x;

public class JsEvent implements Serializable {
    @JavascriptInterface
    public void toast(String msg) {
        // Null or empty messages are dropped, so the page cannot show a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.toast(msg);
        }
    }

    @JavascriptInterface
    public String uid() {
        return User.get().getId();
    }

    @JavascriptInterface
    public int rid() {
        // The room id saved under current_rid wins; the user's own room id is only the fallback
        // when that key is absent.
        return PrefsManager.getInstance().getInt("current_rid", User.get().getRoomId());
    }

    @JavascriptInterface
    public String token() {
        return PrefsManager.getInstance().getString("user_token");
    }

    @JavascriptInterface
    public void close() {
        // close and close1 post the same CLOSE_ROOM_H5 event, so subscribers cannot tell which one
        // the page called.
        new MsgEvent(MsgEvent.CLOSE_ROOM_H5).post();
    }
    @JavascriptInterface
    public void close1() {
        new MsgEvent(MsgEvent.CLOSE_ROOM_H5).post();
    }
    @JavascriptInterface
    public void closePage(int code) {
        // Codes 1 to 3 pick CLOSE_H5_PAGE1 to CLOSE_H5_PAGE3; any other value, including 0 or a
        // negative number, falls through to CLOSE_H5_PAGE0.
        if (code == 1) {
            new MsgEvent(MsgEvent.CLOSE_H5_PAGE1).post();
        } else if (code == 2) {
            new MsgEvent(MsgEvent.CLOSE_H5_PAGE2).post();
        } else if (code == 3) {
            new MsgEvent(MsgEvent.CLOSE_H5_PAGE3).post();
        } else {
            new MsgEvent(MsgEvent.CLOSE_H5_PAGE0).post();
        }

    }

    @JavascriptInterface
    public void closeAppPage() {
        new MsgEvent(MsgEvent.CLOSE_H5_PAGE).post();
    }

    @JavascriptInterface
    public void showFloatWindow() {
        // Nothing is shown here directly; only DDZ_GONE is posted for subscribers to act on.
        new MsgEvent(MsgEvent.DDZ_GONE).post();
    }

    @JavascriptInterface
    public void appRech() {
        // Starting an activity must happen on the main thread, so the call is handed to autoPost
        // instead of running on the JavaScript bridge thread.
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // 显示充值
                BaseApplication.getInstance().startRechargeActivity();
            }
        });
    }

    @JavascriptInterface
    public void openWeb(final String url, final int type) {
        ToastUtils.log(url + "-=-=" + "======");
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // 显示web
                BaseApplication.getInstance().startWebGame(url, type);
            }
        });
    }

    @JavascriptInterface
    public void goPage(final int page) {
        ToastUtils.log(page + "-=-=" + "======");
        // Pages 1 and 3 to 7 open a named Flutter page with an empty argument map, 2 opens
        // RechargeAct directly, and any other number does nothing.
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // 显示
                if (page == 1) {
                    FlutterRouter.openPage(BaseApplication.getInstance(), "black2BluePage", new HashMap<>(), null);
                } else if (page == 2) {
                    RechargeAct.start(BaseApplication.getInstance());
                } else if (page == 3) {
                    FlutterRouter.openPage(BaseApplication.getInstance(), "blue2CoinPage", new HashMap<>(), null);
                } else if (page == 4) {
                    FlutterRouter.openPage(BaseApplication.getInstance(), "userRedPicketDetailsPage", new HashMap<>(), null);
                } else if (page == 5) {
                    FlutterRouter.openPage(BaseApplication.getInstance(), "extractMoneyDetailsPage", new HashMap<>(), null);
                } else if (page == 6) {
                    FlutterRouter.openPage(BaseApplication.getInstance(), "black2BlueDetailsPage", new HashMap<>(), null);
                } else if (page == 7) {
                    FlutterRouter.openPage(BaseApplication.getInstance(), "blue2CoinDetailsPage", new HashMap<>(), null);
                }
            }
        });
    }
}
