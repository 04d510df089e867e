package com.selmerel.yousheng.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container (a SwipeRefreshLayout in the app's colours).
 */
public class FunRefreshLayout extends SwipeRefreshLayout {

    public FunRefreshLayout(Context context) {
        this(context, null);
    }

    public FunRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(0xFFFF0096);
    }
}
