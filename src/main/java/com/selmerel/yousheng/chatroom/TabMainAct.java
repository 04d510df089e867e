/*
 * Runs the main tabbed screen. A user who is not logged in is sent to LoginAct at once. Otherwise
 * five fragments go into a ViewPager, and the bottom tab row is kept in step with it through
 * switchTab, which both swipes and tab clicks reach. onCreate also starts the permission requests,
 * heartbeat, sign-in reward, one-time invitation, location upload and deep-link room join.
 * EventBus messages then update the unread badge and the mine fragment. A double back press within
 * two seconds closes the screen.
 */
package com.selmerel.yousheng.chatroom;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.xinstall.b_2;
import com.xinstall.model.XAppData;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.frg.MineFrg;
import com.selmerel.yousheng.chatroom.frg.MsgListFrg;
import com.selmerel.yousheng.chatroom.frg.PartyFrg;
import com.selmerel.yousheng.chatroom.frg.RoomFrg;
import com.selmerel.yousheng.chatroom.frg.TabNewFrg;
import com.selmerel.yousheng.chatroom.manager.GiftManager;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.chatroom.service.FloatService;
import com.selmerel.yousheng.dialog.MainDialog;
import com.selmerel.yousheng.login.LoginAct;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PermissionUtils;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.StatusBarUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.dialog.main.NewTipsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabMainAct extends RoomNoticeAct {
    @BindView(R.id.vp_main)
    ViewPager vpMain;
    @BindView(R.id.iv_tab_main)
    ImageView ivTabMain;
    @BindView(R.id.iv_tab_line)
    ImageView ivTabLine;
    @BindView(R.id.iv_tab_new)
    ImageView ivTabNew;
    @BindView(R.id.iv_tab_msg)
    ImageView ivTabMsg;
    @BindView(R.id.iv_tab_me)
    ImageView ivTabMe;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.tv_tab_main)
    TextView tvTabMain;
    @BindView(R.id.tv_tab_line)
    TextView tvTabLine;
    @BindView(R.id.tv_tab_new)
    TextView tvTabNew;
    @BindView(R.id.tv_tab_msg)
    TextView tvTabMsg;
    @BindView(R.id.tv_tab_me)
    TextView tvTabMe;
    @BindView(R.id.tv_msg_num)
    TextView tvMsgNum;
    /**
     * Indexed by tab position 0 to 4, in the same order as fragments; switchTab swaps icons and
     * text colours through these arrays.
     */
    ImageView[] tabImageViews;
    TextView[] tabTextViews;
    /**
     * Position of the highlighted tab; it starts at 0, which matches the pager's first page.
     */
    int currentTab = 0;
    /**
     * Time in ms of the last back press that showed the exit toast; while it is 0, the first press
     * only ever shows the toast.
     */
    long lastBackPressTime;
    // 普通状态的tab图标
    int[] normalTabIcons = {R.drawable.ic_tab_main_nor, R.drawable.ic_tab_line_nor, R.drawable.ic_tab_new_nor, R.drawable.ic_tab_msg_nor, R.drawable.ic_tab_me_nor};
    // 聚焦状态的tab图标
    int[] focusedTabIcons = {R.drawable.ic_tab_main_foc, R.drawable.ic_tab_line_foc, R.drawable.ic_tab_new, R.drawable.ic_tab_msg_foc, R.drawable.ic_tab_me_foc};
    RoomFrg roomFrg;
    MineFrg mineFrg;
    PartyFrg partyFrg;
    TabNewFrg tabNewFrg;
    MsgListFrg msgListFrg;
    /**
     * The order of additions below fixes the page positions: 0 room, 1 tabNew, 2 party, 3 msgList,
     * 4 mine.
     */
    List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TabMainAct.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the isLogin flag, the activity hands off to LoginAct and returns before any
        // layout or binding, so none of the view fields are set.
        if (!PrefsManager.getInstance().getBoolean("isLogin", false)) {
            startActivity(new Intent(this, LoginAct.class));
            finish();
            return;
        }
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
        setContentView(R.layout.act_main_tab);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarDarkMode(this, true);
        NewTipsDialog.create(this);
        roomFrg = new RoomFrg();
        tabNewFrg = new TabNewFrg();
        partyFrg = new PartyFrg();
        msgListFrg = new MsgListFrg();
        mineFrg = new MineFrg();
        fragments.add(roomFrg);
        fragments.add(tabNewFrg);
        fragments.add(partyFrg);
        fragments.add(msgListFrg);
        fragments.add(mineFrg);
        b_2.a(this);
        b_2.a(true);
        b_2.a(this, getIntent(), xinstallCallback);
        // With five pages, a limit of 5 keeps every page attached whichever one is current.
        vpMain.setOffscreenPageLimit(5);
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab clicks arrive here, so switchTab is the only place that
                // updates the tab row.
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The arrays are sized from ll_tab's child count but filled at 0 to 4, so the layout needs
        // at least five children, and each child's index must match its page.
        tabImageViews = new ImageView[llTab.getChildCount()];
        tabImageViews[0] = ivTabMain;
        tabImageViews[1] = ivTabLine;
        tabImageViews[2] = ivTabNew;
        tabImageViews[3] = ivTabMsg;
        tabImageViews[4] = ivTabMe;
        tabTextViews = new TextView[llTab.getChildCount()];
        tabTextViews[0] = tvTabMain;
        tabTextViews[1] = tvTabLine;
        tabTextViews[2] = tvTabNew;
        tabTextViews[3] = tvTabMsg;
        tabTextViews[4] = tvTabMe;
        for (int i = 0; i < llTab.getChildCount(); i++) {
            // The final copy gives each listener its own index, because the loop variable cannot
            // be captured.
            final int position = i;
            llTab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 4) {
                        ServerApi.getInstance().reportPointSimple("clickMine");
                    } else if (position == 3) {
                        ServerApi.getInstance().reportPointSimple("clickNotice");
                    }
                    // Passing false jumps without the slide animation; onPageSelected still fires
                    // when the page changes.
                    vpMain.setCurrentItem(position, false);
                    // Tab 0 posts event 121 on every click, even when it is already selected.
                    if (position == 0) {
                        new MsgEvent(121).post();
                    }
                }
            });
        }
        PermissionUtils.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Gifts load and the version check runs only in the granted branch; denied
                        // does nothing.
                        GiftManager.loadGifts();
                        loadNoticeDialog();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
        //心跳
        ServerApi.getInstance().heart(new ResponseCallback() {
            @Override
            public void onFinished() {
                // The repeating heartbeat starts only once the first heart request's onFinished
                // fires.
                BaseApplication.getInstance().startHeartbeat();
            }
        });
        showNotice();
        ServerApi.getInstance().reportPoint("startIndex", null);
        // The key includes the user id, so id 7 gives first_home7 and the invitation is fetched
        // once per user id. The flag is cleared before the request, so a failed request is not
        // retried.
        if (PrefsManager.getInstance().getBoolean("first_home" + User.get().getId(), true)) {
            PrefsManager.getInstance().putBoolean("first_home" + User.get().getId(), false);
            ServerApi.getInstance().getInvitationRoom(new ResponseCallback() {
                @Override
                public void onErrorCode(int code, String msg, String data) {
                }

                @Override
                public void onDataReceived(JsonObject data) {
                    DialogHelper.showInvitation(activity, data);
                }
            });
        }
        PermissionUtils.getInstance().checkAndRequest(this, "gps", new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                //获取位置信息
                ServerApi.getInstance().updateUserLocation(null);
            }

            @Override
            public void onDenied() {
            }
        });
        Log.e("TAG", "aaaaaaaaaaaaaa-----1");
        showNextMsg();
    }

    /**
     * Reads getIntent(), called from onCreate and, after setIntent, from onNewIntent. The URI query must have type=joinroom and a rid. Example: rid=42
     * joins room 42, while rid=abc is only logged.
     */
    private void showNextMsg() {
        Log.e("TAG", "aaaaaaaaaaaaaa-----2");
        Intent intent = getIntent();
        intent.getScheme();
        //获取完整数据
        String data = intent.getDataString();
        //获取Data
        Uri uri = intent.getData();
        ToastUtils.logInfo("1");
        if (uri != null) {
            uri.toString();
//获取scheme
            String scheme = uri.getScheme();
//获取host
            String host = uri.getHost();
//获取port
            int port = uri.getPort();
//获取path
            String path = uri.getPath();
            String encodedPath = uri.getEncodedPath();
//获取query
            String query = uri.getQuery();
//判断参数中是否存在name为type，value为joinroom的参数
            if (TextUtils.equals(uri.getQueryParameter("type"), "joinroom")) {
//获取参数 rid 的值
                String rid = uri.getQueryParameter("rid");
                if (!TextUtils.isEmpty(rid)) {
                    // Stays null when parsing fails, and that skips the join.
                    Integer roomId = null;
                    try {
                        roomId = Integer.valueOf(rid);
                    } catch (NumberFormatException e) {
                        Log.e("TAG", "invalid rid: " + rid);
                    }
                    if (roomId != null) {
                        RoomManager.getInstance().joinRoom(this, roomId);
                    }
                }
            }
        }

    }

    private void showNotice() {
        // The reply goes to the gold reward dialog; errors are dropped without a message.
        ServerApi.getInstance().doSign(new ResponseCallback() {
            @Override
            public void onErrorCode(int code, String msg, String data) {
            }

            @Override
            public void onDataReceived(JsonObject data) {
                DialogHelper.showGoldReward(activity, data);
            }
        });
    }

    private void loadNoticeDialog() {
        // Runs only after the storage permission is granted; the reply goes to showUpdateDialog.
        ServerApi.getInstance().checkVersion(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                DialogHelper.showUpdateDialog(activity, data);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServerApi.getInstance().getGlobalConfig(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                if (AppConfig.get().isRedpacketShow == 1) {
                }
            }
        });
        Log.e("TAG", "aaaaaaaaaaaaaa-----3==" + SPUtils.getInstance().getBoolean("first"));
        // MainDialog appears whenever SPUtils' "first" flag is false; the flag is set to true after
        // it on every resume.
        if (!SPUtils.getInstance().getBoolean("first")){
            new MainDialog(this).show();
        }
        SPUtils.getInstance().put("first", true);
    }

    /**
     * Does nothing when index equals currentTab. Otherwise it resets the old tab to its normal
     * icon and black text, highlights the new one, and then calls the refresh tied to positions 3,
     * 2 or 4.
     */
    private void switchTab(int index) {
        if (currentTab != index) {
            // currentTab is read here before it is overwritten, so the old tab is always reset
            // first.
            tabImageViews[currentTab].setImageResource(normalTabIcons[currentTab]);
            tabImageViews[index].setImageResource(focusedTabIcons[index]);
            tabTextViews[currentTab].setTextColor(getResources().getColor(R.color.color_000));
            tabTextViews[index].setTextColor(getResources().getColor(R.color.color_EB4960));
            currentTab = index;
            if (currentTab == 3) {
                msgListFrg.loadConversations();
            } else if (currentTab == 2) {
                partyFrg.refresh();
            } else if (index == 4) {
                mineFrg.refreshUserInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        // Codes 118 to 120 are handled; 121, which tab 0's click posts, falls to default in this
        // class.
        switch (event.getCode()) {
            case 118:
                refreshMsgBadge();
                break;
            case 119:
                mineFrg.refreshUserInfo();
                break;
            case 120:
                mineFrg.refreshMoney();
                break;
            default:
                break;
        }
    }

    private void refreshMsgBadge() {
        int unreadCount = IMManager.getInstance().getUnreadCount();
        // A count of zero or less hides the badge and clears its text.
        if (unreadCount > 0) {
            tvMsgNum.setText(String.valueOf(unreadCount));
            tvMsgNum.setVisibility(View.VISIBLE);
        } else {
            tvMsgNum.setText(null);
            tvMsgNum.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕捉返回按键
            // Example: a press at 10000 ms with lastBackPressTime 0 gives a gap of 10000, so the
            // toast shows and 10000 is stored; a press at 11500 gives a gap of 1500 and the screen
            // finishes.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                ToastUtils.showTitledToast("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                this.finish();//否则退出程序
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passed to b_2.a in onCreate and onNewIntent; onDestroy sets it to null.
     */
    com.xinstall.a.a_2 xinstallCallback = new com.xinstall.a.a_2() {
        @Override
        public void a(XAppData appData) {
//解析出渠道编号
            String channelCode = appData.getChannelCode();
//解析出自定义携带参数
            Map<String, String> bindData = appData.getExtraData();
            String uo = bindData.get("uo");
            String co = bindData.get("co");
//解析出携带的绑定时间戳
            appData.getTimeSpan();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            if (Build.VERSION.SDK_INT >= 23) {
                //检测是否开启了 后台弹出权限
                if (Settings.canDrawOverlays(this)) {
                    FloatService.start(this);
                }
            }
        } else if (requestCode == 101) {
            // Returning from request code 101 reloads the user info shown in the mine tab.
            mineFrg.refreshUserInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to this running activity goes through the same b_2.a call with the same
        // callback.
        b_2.a(this, intent, xinstallCallback);
        // A link opening this singleTask screen again arrives here, not in onCreate.
        setIntent(intent);
        showNextMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xinstallCallback = null;
        initFloatView();
    }

    /**
     * Returns true only when the running process with this pid is named exactly after the package,
     * which is the app's default process name. A process from a separate android:process entry
     * gives false, and so does a pid with no match.
     */
    public boolean initFloatView() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        //获得当前运行的进程
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        //获得当前进程的id
        int pid = android.os.Process.myPid();
        // 当前进程是否为主进程
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            // Stops at the first entry with this pid; the name comparison alone decides the
            // result.
            if (procInfo.pid == pid) {
                return this.getApplicationInfo().packageName.equals(procInfo.processName);
            }
        }
        return false;
    }
}
