// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served in a support-library version):
// com.bigkoo.pickerview.listener.CustomListener. A small replacement written from the callers: receives the
// inflated custom layout so the caller can wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
