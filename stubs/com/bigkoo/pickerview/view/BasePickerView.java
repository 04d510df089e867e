// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served in a support-library version):
// com.bigkoo.pickerview.view.BasePickerView. A small replacement written from the callers: a Dialog (centred when
// isDialog, else at the bottom) holding the caller's custom layout, handed to CustomListener.customLayout, and
// the wheels (platform NumberPickers). The wheels go into the layout's ViewGroup with the id named
// "timepicker" / "optionspicker" when it has one (as in the library), else in a row below the layout.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    private final LinearLayout contentContainer;
    private ViewGroup wheelContainer;
    private final Dialog mDialog;

    protected BasePickerView(PickerOptions pickerOptions, String wheelContainerIdName) {
        mPickerOptions = pickerOptions;
        context = pickerOptions.context;

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        if (pickerOptions.layoutRes != 0) {
            LayoutInflater.from(context).inflate(pickerOptions.layoutRes, contentContainer);
        }
        int id = context.getResources().getIdentifier(wheelContainerIdName, "id", context.getPackageName());
        View found = id == 0 ? null : contentContainer.findViewById(id);
        if (found instanceof ViewGroup) {
            wheelContainer = (ViewGroup) found;
            wheelContainer.removeAllViews();
        } else {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(Color.WHITE);
            contentContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            wheelContainer = row;
        }
        if (pickerOptions.customListener != null) {
            pickerOptions.customListener.customLayout(contentContainer);
        }

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(contentContainer);
        mDialog.setCanceledOnTouchOutside(pickerOptions.cancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (pickerOptions.isDialog) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /** A new wheel, styled from the options, added to the wheel row. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(mPickerOptions.textColorCenter);
            wheel.setTextSize(mPickerOptions.textSizeContent * context.getResources().getDisplayMetrics().density);
            if (Color.alpha(mPickerOptions.dividerColor) == 0) {
                wheel.setSelectionDividerHeight(0);
            }
        }
        if (wheelContainer instanceof LinearLayout) {
            wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            wheelContainer.addView(wheel);
        }
        return wheel;
    }

    protected void removeWheels() {
        wheelContainer.removeAllViews();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
