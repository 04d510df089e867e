// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served in a support-library version):
// com.bigkoo.pickerview.view.OptionsPickerView. A small replacement written from the callers: one wheel per
// option list (each item shown by its toString), the selected positions kept across setSelectOptions and
// setPicker / setNPicker, and returnData handing them to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions, "optionspicker");
    }

    public void setPicker(List<T> optionsItems) {
        setNPicker(optionsItems, null, null);
    }

    /** Up to three independent option lists (null lists are left out). */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        removeWheels();
        wheels[0] = createWheel(options1Items);
        wheels[1] = createWheel(options2Items);
        wheels[2] = createWheel(options3Items);
        reSetCurrentItems();
    }

    private NumberPicker createWheel(List<T> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = addWheel();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
        return wheel;
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        reSetCurrentItems();
    }

    public void setSelectOptions(int option1, int option2) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        reSetCurrentItems();
    }

    private void reSetCurrentItems() {
        int[] options = {mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                wheel.setValue(Math.max(0, Math.min(wheel.getMaxValue(), options[i])));
            }
        }
    }

    /** Hands the selected positions to the OnOptionsSelectListener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            int[] current = new int[3];
            for (int i = 0; i < 3; i++) {
                current[i] = wheels[i] == null ? 0 : wheels[i].getValue();
            }
            mPickerOptions.optionsSelectListener.onOptionsSelect(current[0], current[1], current[2], null);
        }
    }
}
