// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served in a support-library version):
// com.bigkoo.pickerview.listener.OnOptionsSelectListener. A small replacement written from the callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
