/*
 * Shows a new-user gift image: create builds the dialog, requests the gift data, and only when the
 * response carries a non-empty url loads that image into the dialog and shows it. create returns
 * the dialog at once, before the request finishes, so the caller gets an unshown dialog that may
 * never appear. Tapping anywhere on the content dismisses it.
 */
package com.selmerel.yousheng.view.dialog.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.NewPackage;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.view.dialog.BaseDialog;

/**
 * 新人包提示对话框
 */
public class NewTipsDialog extends BaseDialog {

    private ImageView imageView;

    private NewTipsDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_new_tips, null);
        imageView = contentView.findViewById(R.id.image);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        }

        setContentView(contentView);
        setCancelable(true);

        // The whole content view, image included, acts as the close target.
        contentView.setOnClickListener(view -> dismiss());
    }

    public static NewTipsDialog create(Activity activity) {

        if (activity == null) {
            return null;
        }

        NewTipsDialog dialog = new NewTipsDialog(activity);

        // The error callback is empty, so a failed request leaves the dialog unshown.
        ServerApi.getInstance().doNewUserGift(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                if (data != null) {

                    Gson gson = new Gson();
                    NewPackage newPackage = gson.fromJson(data.toString(), NewPackage.class);

                    // A response without a url ends here and the dialog stays hidden.
                    if (newPackage == null || TextUtils.isEmpty(newPackage.url)) {
                        return;
                    }

                    // The response can arrive after the activity has started finishing, so loading
                    // and showing are skipped in that case.
                    if(!activity.isFinishing()){
                        Glide.with(dialog.getContext()).load(newPackage.url).into(dialog.imageView);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onErrorCode(int code, String msg, String token) {

            }
        });

        return dialog;
    }
}
