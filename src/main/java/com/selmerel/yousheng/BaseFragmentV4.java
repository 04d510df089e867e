/*
 * Base of the app's fragments. hostActivity is the RoomNoticeAct screen the fragment is attached
 * to (set in onAttach, so it is there when onCreateView runs); rootView is the view a subclass
 * inflates in onCreateView. The title bar helpers size the layout's view_title under the status
 * bar, as BaseAct does for screens.
 */
package com.selmerel.yousheng;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selmerel.yousheng.utils.ToastUtils;

public class BaseFragmentV4 extends Fragment {

    protected RoomNoticeAct hostActivity;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RoomNoticeAct) {
            hostActivity = (RoomNoticeAct) context;
        }
    }

    /**
     * Gives the title bar its standard height below the status bar; call after rootView is
     * inflated.
     */
    protected void initTitleBar() {
        setTitleBarHeight(ToastUtils.getDimensionPixels(R.dimen.size_px_112_w750));
    }

    /**
     * Common view set-up after rootView is inflated: the title bar.
     */
    protected void initView() {
        initTitleBar();
    }

    protected void setTitleBarHeight(int pxHeight) {
        if (rootView == null) {
            return;
        }
        View titleBar = rootView.findViewById(R.id.view_title);
        if (titleBar == null) {
            return;
        }
        int statusHeight = ToastUtils.getStatusBarHeight();
        titleBar.getLayoutParams().height = pxHeight + statusHeight;
        titleBar.setPadding(0, statusHeight, 0, 0);
        titleBar.requestLayout();
    }
}
