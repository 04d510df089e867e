/*
 * Centered dialog with two actions. Tapping the background view closes it, and tapping the web
 * view opens the address in ServerApi.minorsAgreementUrl in whatever app handles ACTION_VIEW. It
 * has no fields and no data to load.
 */
package com.selmerel.yousheng.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.net.ServerApi;

public class MainDialog extends BaseDialog {

    private Context context;

    public MainDialog(Activity activity) {
        super(activity, R.style.dialog_control);
        this.context = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pop_hometip;
    }

    @Override
    protected void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }


    @OnClick({R.id.ll_bg1, R.id.web})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bg1:
                dismiss();
                break;
            case R.id.web:
                // The dialog stays open while the link is viewed. The context is the activity
                // passed to the constructor, so no new-task flag is needed to start the viewer.
                Uri uri = Uri.parse(ServerApi.minorsAgreementUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                break;
        }

    }
}
