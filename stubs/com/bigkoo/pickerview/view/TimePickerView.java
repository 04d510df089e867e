// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served in a support-library version):
// com.bigkoo.pickerview.view.TimePickerView. A small replacement written from the callers: one wheel per shown
// field (year, month, day, hours, minutes, seconds), limited to the range dates; it starts on setDate's date
// (as in the library, the start date when that is missing or out of range) and returnData hands the chosen
// Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final int[] values = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions, "timepicker");
        Calendar start = pickerOptions.startDate;
        Calendar end = pickerOptions.endDate;
        Calendar date = pickerOptions.date;
        if (start != null && end != null) {
            if (date == null || date.getTimeInMillis() < start.getTimeInMillis()
                    || date.getTimeInMillis() > end.getTimeInMillis()) {
                date = start;
            }
        } else if (date == null) {
            date = start != null ? start : end != null ? end : Calendar.getInstance();
        }
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
        }
        for (int i = 0; i < 6; i++) {
            if (i < pickerOptions.type.length && pickerOptions.type[i]) {
                final int field = i;
                final String label = pickerOptions.labels[i] == null ? "" : pickerOptions.labels[i];
                NumberPicker wheel = addWheel();
                // Here every wheel item carries its label, whatever isCenterLabel says. In the
                // library, a true isCenterLabel draws the label only once, beside the centre row.
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return (field == 1 ? value + 1 : value) + label;
                    }
                });
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        values[field] = newVal;
                        refreshWheels();
                    }
                });
                wheels[i] = wheel;
            }
        }
        refreshWheels();
    }

    /** Limits every field to the range given the fields above it, and shows the values. */
    private void refreshWheels() {
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < 6; i++) {
            int min;
            int max;
            if (i == 0) {
                min = start != null ? start.get(Calendar.YEAR) : DEFAULT_START_YEAR;
                max = end != null ? end.get(Calendar.YEAR) : DEFAULT_END_YEAR;
            } else {
                min = i == 2 ? 1 : 0;
                max = maxOf(i);
                if (atStart) {
                    min = start.get(FIELDS[i]);
                }
                if (atEnd) {
                    max = Math.min(max, end.get(FIELDS[i]));
                }
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == start.get(FIELDS[i]);
            atEnd = atEnd && values[i] == end.get(FIELDS[i]);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                if (min > wheel.getMaxValue()) {
                    wheel.setMaxValue(max);
                    wheel.setMinValue(min);
                } else {
                    wheel.setMinValue(min);
                    wheel.setMaxValue(max);
                }
                wheel.setValue(values[i]);
                wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
            }
        }
    }

    private int maxOf(int index) {
        switch (index) {
            case 1:
                return 11;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    /** Hands the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(values[0], values[1], values[2], values[3], values[4], values[5]);
            // This stub always passes null as the view. The library passes the view given to
            // show(View), which this stub does not have.
            mPickerOptions.timeSelectListener.onTimeSelect(chosen.getTime(), null);
        }
    }
}
