// Stand-in for AndroidAutoLayout (com.zhy:autolayout, not served): com.zhy.autolayout.AutoLayoutActivity.
// A small replacement written from the callers: the app's base activity extends it; like the library it
// inflates RelativeLayout tags as AutoRelativeLayout, so their children carry AutoRelativeLayout.LayoutParams.
// (No px scaling: the app sizes its views with its own *_w750 dimens.)
package com.zhy.autolayout;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

public class AutoLayoutActivity extends AppCompatActivity {

    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (LAYOUT_RELATIVELAYOUT.equals(name)) {
            return new AutoRelativeLayout(context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }
}
