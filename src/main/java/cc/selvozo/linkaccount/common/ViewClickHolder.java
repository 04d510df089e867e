/*
 * Pairs a View with its click listener in one mutable holder; the fields are public, so the
 * getters and setters are not the only way to reach them.
 */
package cc.selvozo.linkaccount.common;

import android.view.View;

public class ViewClickHolder {
    public View.OnClickListener clickListener;
    public View view;

    public View.OnClickListener getClickListener(){
        return clickListener;
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView(){
        return view;
    }
}
