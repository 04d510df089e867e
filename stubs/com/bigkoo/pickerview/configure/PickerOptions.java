// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served in a support-library version):
// com.bigkoo.pickerview.configure.PickerOptions. A small replacement written from the callers: the settings
// the builders collect and the picker views read.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public CustomListener customListener;
    public int layoutRes;

    // time picker: which of year, month, day, hours, minutes, seconds are shown, and their labels
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    // options picker
    public int option1;
    public int option2;
    public int option3;

    public boolean isDialog;
    public boolean cancelable = true;
    public boolean cyclic = false;
    public boolean isCenterLabel = true;
    public boolean isAlphaGradient = false;
    public int textColorCenter = 0xFF2a2a2a;
    public int dividerColor = 0xFFd5d5d5;
    public int textSizeContent = 18;
    public int textGravity = Gravity.CENTER;
    public int itemsVisibleCount = 9;
    public float lineSpacingMultiplier = 1.6F;
}
