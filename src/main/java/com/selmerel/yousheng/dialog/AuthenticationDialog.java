/*
 * Centered dialog that collects a name and an identity code and submits them to the server for
 * verification. Both fields are trimmed and must be non-empty; the first empty one produces a
 * toast and stops the submission. When a response arrives it posts MsgEvent 119 for other
 * subscribers and closes. Tapping the background closes it without sending anything.
 */
package com.selmerel.yousheng.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

public class AuthenticationDialog extends BaseDialog {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.etNameCode)
    EditText etNameCode;
    private Context context;

    public AuthenticationDialog(Activity activity) {
        super(activity, R.style.dialog_control);
        this.context = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_userauthentication;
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


    @OnClick({R.id.ll_bgll, R.id.button_price1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bgll:
                dismiss();
                break;
            case R.id.button_price1:
                // Trimming makes input made only of spaces count as empty.
                String nameStr = etName.getText().toString().trim();
                String nameCodeStr = etNameCode.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)){
                    ToastUtils.showToast(ToastUtils.getString(R.string.input_name));
                    return;
                }
                if (TextUtils.isEmpty(nameCodeStr)){
                    ToastUtils.showToast(ToastUtils.getString(R.string.input_name_code));
                    return;
                }
                //上传到服务器
                ServerApi.getInstance().validUserIdentityNoCard(nameStr, nameCodeStr, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        new MsgEvent(119).post();
                        dismiss();
                    }
                });
                break;
        }
    }


}
