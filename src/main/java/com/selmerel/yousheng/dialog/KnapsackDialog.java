/*
 * Centered confirmation dialog for giving a user every gift in the backpack. The prompt shows the
 * total gift value and the recipient's name, and confirming sends userId and giftId to the server.
 * Results reach the caller through MenuHelper.ActionListener. Commit reports "success" right after
 * sending, and every close reports "cancel".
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

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.popup.MenuHelper;

/***
 *  一键清空背包
 */
public class KnapsackDialog extends BaseDialog {

    @BindView(R.id.tv_name)
    TextView tvName;

    private Context context;

    String userId;
    int giftId;
    int giftValue;
    String userName;
    /**
     * Must not be null, because dismiss calls it unconditionally.
     */
    MenuHelper.ActionListener listener;

    public KnapsackDialog(Activity activity, String userId, int giftId,int giftValue, String userName, MenuHelper.ActionListener listener) {
        super(activity, R.style.dialog_control);
        this.context = activity;
        this.userId = userId;
        this.giftId = giftId;
        this.giftValue = giftValue;
        this.userName = userName;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_knapsack;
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
        tvName.setText("是否赠送背包所有礼物价值"+giftValue+"钻给" + userName);

    }


    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
//            取消
            case R.id.tv_cancel:
                dismiss();
                break;
//            确定
            case R.id.tv_commit:
                // Every override in this callback only defers to the base class, so the dialog
                // itself reacts to no outcome of the call.
                ServerApi.getInstance().clearKnapsack(userId, giftId, new ResponseCallback(){
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void handleResponse(String response) {
                        super.handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onErrorCode(int code, String title, String msg) {
                        super.onErrorCode(code, title, msg);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
               // The listener receives "success" here and then "cancel" from the dismiss that
               // follows.
               listener.onResult("success");
                dismiss();
                break;
        }


    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener.onResult("cancel");
        ToastUtils.log("dismiss");
    }
}
