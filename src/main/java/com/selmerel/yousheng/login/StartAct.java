/*
 * Launch screen that decides where the app goes next. It closes at once when it is not the task
 * root or was brought back to the front. Otherwise it waits one second and asks for agreement
 * until agree_pre is stored. It then opens the main tabs for a logged-in user, or requests phone
 * and storage permissions and opens LoginAct whether or not they are granted.
 */
package com.selmerel.yousheng.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PermissionUtils;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;

/**
 * 启动页：确认协议后进入主页或登录页
 */
public class StartAct extends BaseAct {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //如果不是任务栈的根Activity就直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }

        //从后台被带回前台时直接关闭启动页
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.act_start);

        // The startup report below runs immediately, before this delayed check. Only the dialog
        // result "1" stores agreement and continues; any other result is ignored here.
        org.xutils.x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left with back during the delay: nothing more happens then.
                if (isFinishing()) {
                    return;
                }
                if (!PrefsManager.getInstance().getBoolean("agree_pre", false)) {
                    DialogHelper.showAgreement(StartAct.this, new MenuHelper.StringCallback() {
                        @Override
                        public void onResult(String type) {
                            switch (type) {
                                case "1":
                                    ServerApi.getInstance().reportPoint("consentAgreement", null);
                                    PrefsManager.getInstance().putBoolean("agree_pre", true);
                                    enterNextPage();
                                    break;
                            }
                        }
                    });
                } else {
                    enterNextPage();
                }
            }
        }, 1000);
        ServerApi.getInstance().reportPoint("startup", null);
    }

    private void enterNextPage() {
        // Login state comes from the isLogin preference alone. Both permission outcomes start
        // LoginAct and finish this screen.
        if (PrefsManager.getInstance().getBoolean("isLogin", false)) {
            TabMainAct.start(StartAct.this);
            finish();
        } else {
            PermissionUtils.requestPermissions(StartAct.this, "", new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    StartAct.this.startActivity(new Intent(StartAct.this, LoginAct.class));
                    StartAct.this.finish();
                }

                @Override
                public void onDenied() {
                    StartAct.this.startActivity(new Intent(StartAct.this, LoginAct.class));
                    StartAct.this.finish();
                }
            });
        }
    }

}
