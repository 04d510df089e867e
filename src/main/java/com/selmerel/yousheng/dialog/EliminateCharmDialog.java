/*
 * Centered confirmation dialog for clearing one user's charm value in a room. initData puts the
 * user's name into the prompt. Confirming sends userId and roomId to the server, and the dialog
 * closes on cancel or once the server call reports success.
 */
package com.selmerel.yousheng.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

/**
 * 一键清除魅力值
 */
public class EliminateCharmDialog extends BaseDialog {

    @BindView(R.id.tv_name)
    TextView tvName;

    private Context context;

    /**
     * These may be null when the dialog is built before its data is ready; commit checks userId
     * and roomId before sending.
     */
    String userId;
    String userName;
    String roomId;

    public EliminateCharmDialog(Activity activity, String userId, String userName,String roomId) {
        super(activity, R.style.dialog_control);
        this.context = activity;
        this.userId = userId;
        this.userName = userName;
        this.roomId = roomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_eliminate_charm;
    }

    @Override
    protected void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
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
        tvName.setText("您将清除用户“" + userName + "”的魅力值");
    }

    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_commit:
                // Without both ids no request is sent; a toast asks the user to wait and the
                // dialog stays open.
                if (userId != null && roomId != null){
                    ServerApi.getInstance().clearUserVal(userId, roomId, new ResponseCallback(){
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }

                        @Override
                        public void handleResponse(String response) {
                            super.handleResponse(response);
                            ToastUtil.toastLongMessage("操作成功！");
                            dismiss();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                        }
                    });
                }else {
                    ToastUtils.getInstance().show("稍等片刻数据加载中-----！");
                }

                break;
        }


    }
}
