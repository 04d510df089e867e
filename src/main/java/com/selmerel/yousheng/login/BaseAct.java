/*
 * Base activity for the login screens. It sets a dark status bar, forwards permission results to
 * PermissionUtils, keeps one loading dialog per activity and sizes a title bar to sit under the
 * status bar.
 */
package com.selmerel.yousheng.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.utils.PermissionUtils;
import com.selmerel.yousheng.utils.StatusBarUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.dialog.BaseDialog;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.zhy.autolayout.AutoLayoutActivity;

public class BaseAct extends AutoLayoutActivity {

    protected BaseDialog loadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarDarkMode(this, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are passed with the request code to the PermissionUtils singleton; the
        // superclass handler is not called.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    public void showLoading(boolean canceledOnTouch) {
        // The dialog is created on first use and then reused. The cancelable flag is reapplied on
        // each call, and show is skipped when the dialog is already visible.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.showLoading(BaseAct.this);
        }
        loadingDialog.setCancelable(canceledOnTouch);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Does nothing if loading was never shown or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showNonCancelableLoading() {
        showLoading(false);
    }

    public void hideLoading() {
        dismissLoading();
    }

    /**
     * 适配标题栏的高度，需要在setContentView后调用
     */
    public void applyTitleBarHeight() {
        setTitleBarHeight(ToastUtils.getDimensionPixels(R.dimen.size_px_112_w750));
    }

    public void setTitleBarHeight(int pxHeight) {
        View titleBar = findViewById(R.id.view_title);
        if (titleBar == null) {
            return;
        }
        int statusHeight = ToastUtils.getStatusBarHeight();
        // Height becomes the given size plus the status bar, and the same status height is the top
        // padding, so content sits below it. For example, 100 px with a 60 px status bar gives 160
        // px. Without a view_title view the call does nothing.
        titleBar.getLayoutParams().height = pxHeight + statusHeight;
        titleBar.setPadding(0, statusHeight, 0, 0);
        titleBar.requestLayout();
    }
}
