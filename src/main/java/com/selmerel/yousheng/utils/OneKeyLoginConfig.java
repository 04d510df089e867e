/*
 * Assembles the AuthUIConfig for the LinkAccount one-tap login page. A footer of alternative login
 * buttons is added as a custom view, and the builder setters hide the logo, navigation bar and
 * switch element and place the number, slogan and login button. A full-screen progress bar becomes
 * the loading view. The number, slogan and button sizes come from dimension resources converted
 * from pixels to dp through dimenToDp and pxToDp. The context is cast to Activity to read the
 * screen height, so callers must pass an Activity.
 */
package com.selmerel.yousheng.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cc.selvozo.linkaccount.AuthUIConfig;
import cc.selvozo.linkaccount.LinkAccount;
import android.support.v4.content.ContextCompat;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.wxapi.WxApi;

/**
 * 授权页自定义设置
 */
public class OneKeyLoginConfig {
    /**
     * 授权页UI的自定义代码
     *
     * @param context 上下文环境
     * @return AuthUIConfig 对象
     */
    public AuthUIConfig createAuthUiConfig(Context context) {
        // 实例化
        AuthUIConfig.Builder configBuilder = new AuthUIConfig.Builder();

        //加载顶部布局
        View topView = View.inflate(context, R.layout.view_login_other1, null);
        RelativeLayout.LayoutParams topREP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topREP.topMargin = ToastUtils.getInstance().getScreenHeight((Activity) context)/7;
        topView.setLayoutParams(topREP);

        View footView = View.inflate(context, R.layout.view_login_other2, null);
        RelativeLayout.LayoutParams footREP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The params are attached before addRule and the margin are set; this works because the
        // view keeps a reference to the same object, which is read at layout time.
        footView.setLayoutParams(footREP);
        footREP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footREP.bottomMargin = ToastUtils.getDimensionPixels(R.dimen.size_px_104_w750);
        // Phone login reports the phoneExchange point and closes the auth page; the other two
        // buttons start the WxApi login or post MsgEvent 15 and leave the auth page open.
        footView.findViewById(R.id.tv_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServerApi.getInstance().reportPoint("phoneExchange",null);
                LinkAccount.getInstance().quitAuthActivity();
            }
        });
        footView.findViewById(R.id.iv_login_wchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxApi.getInstance().login();
            }
        });
        footView.findViewById(R.id.iv_login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MsgEvent(15).post();
            }
        });

        configBuilder.addCustomView(footView, null);

        configBuilder
                .setStatusBarLight(true)
                .setLogoHidden(true)//隐藏logo
                .setNavHidden(true)//是否隐藏导航栏
                .setNumberColor(R.color.color_FF0096)
                .setBackgroundImgDrawable(ContextCompat.getDrawable(context,R.drawable.bg_start_layer))//设置全屏背景图
                .setNavBackOffset(14, 14, null, null)
                .setLogoOffset(null, 10, null, null)
                .setSwitchOffset(null, 246, null, null)
                .setSwitchHidden(true)
                .setPrivacyOffset(16, 16, 16, 6) //协议字体位置
                .setCheckboxChecked(true) //协议复选框默认勾选
                .setPrivacyDecorator("登录即同意", "和", "、", "");
        // Each value goes through dimenToDp, so the pixel sizes of the resources are turned into
        // dp before they reach the builder.
        configBuilder
                .setNumberOffset(null, null, null, dimenToDp(context, R.dimen.size_px_466_w750))
                .setSloganOffset(null, null, null, dimenToDp(context, R.dimen.size_px_426_w750))
                .setLogBtnWidth(dimenToDp(context, R.dimen.size_px_600_w750))
                .setLogBtnTextSize(dimenToDp(context, R.dimen.size_px_30_w750))
                .setLogBtnHeight(dimenToDp(context, R.dimen.size_px_90_w750))
                .setLogBtnOffset(null, null, null, dimenToDp(context, R.dimen.size_px_322_w750))
                .setLogBtnBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.bg_login));

        // The progress bar fills its parent with a black background.
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(lp1);
        progressBar.setBackgroundColor(context.getResources().getColor(R.color.black));
        configBuilder.setLoadingView(progressBar);
        return configBuilder.create();
    }

    private static int dimenToDp(Context context, int dimenID) {
        // getDimensionPixelSize gives a whole pixel count, which pxToDp then divides by density.
        int px = getDimenPixelSize(context, dimenID);
        return pxToDp(context, px);
    }

    private static int getDimenPixelSize(Context context, int dimenID) {
        return context.getResources().getDimensionPixelSize(dimenID);
    }

    /**
     * 将px值转换为dp值,保证尺寸大小不变
     *
     * @param pxValue 像素px
     * @return 返回dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero; e.g. at density 3.0, 301 px gives 100.33 and returns
        // 100, so the conversion can drop less than one dp.
        return (int) (pxValue / scale);
    }
}
