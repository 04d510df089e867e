/*
 * A centred popup for editing a signature text, prefilled with initialText. Save passes the
 * trimmed text to the callback and dismisses, while the back icon dismisses without calling back.
 * The save label's colour follows whether the box holds any text. A long press opens a copy/paste
 * menu placed at the last touch point, as in the horn popup.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.utils.ToastUtils;

/**
 * 签名输入弹框
 */
public class InputSignPopup extends BasePopupWindow {
    EditText bodyEdit;
    TextView saveView;
    View rootView, anchorView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on bodyEdit, used to place the copy/paste
     * menu.
     */
    int touchX, touchY;
    MenuHelper.ActionListener callback;
    String initialText;

    /**
     * The fields are assigned before initViews, because the view setup reads initialText and the
     * save listener reads callback.
     */
    public InputSignPopup(Activity activity, View anchorView, String initialText, MenuHelper.ActionListener callback) {
        super(activity);
        this.anchorView = anchorView;
        this.initialText = initialText;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        applyCenterStyle();
        rootView = View.inflate(activity, R.layout.view_input_sign, null);
        setContentView(rootView);

        saveView = rootView.findViewById(R.id.tv_save);
        bodyEdit = rootView.findViewById(R.id.et_body);
        bodyEdit.setText(initialText);
        // Puts the cursor at the end of the prefilled text.
        bodyEdit.setSelection(bodyEdit.getText().length());
        // Initial save colour is 999 when empty, the same as the watcher uses once text is
        // cleared, so an emptied box and a never-filled box look alike.
        saveView.setTextColor(TextUtils.isEmpty(initialText) ? activity.getResources().getColor(R.color.color_999) : activity.getResources().getColor(R.color.color_FD6950));
        bodyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                }
                // Returning false keeps the normal touch handling after the position is recorded.
                return false;
            }
        });
        bodyEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyPasteMenu();
                // Consuming the long press keeps the field's own selection handling from starting
                // as well.
                return true;
            }
        });
        bodyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as non-empty here, even though save trims it away.
                if (s != null && s.length() > 0) {
                    saveView.setTextColor(activity.getResources().getColor(R.color.color_FD6950));
                } else {
                    saveView.setTextColor(activity.getResources().getColor(R.color.color_999));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rootView.findViewById(R.id.iv_back).setOnClickListener(v -> dismiss());
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is never blocked: an empty or all-space box delivers "", and with no
                // callback the popup simply closes.
                String data = bodyEdit.getText().toString().trim();
                if (callback != null) {
                    callback.onResult(data);
                }
                dismiss();
            }
        });
    }

    /**
     * A separate centred popup acting on bodyEdit's whole text; pasting replaces the text rather
     * than inserting at the cursor.
     */
    private void showCopyPasteMenu() {
        BasePopupWindow popup = new BasePopupWindow(activity);
        popup.applyCenterStyle();
        View view = View.inflate(activity, R.layout.view_text_do, null);
        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.copyToClipboard(bodyEdit.getText().toString());
                popup.dismiss();
            }
        });

        view.findViewById(R.id.tv_paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = ToastUtils.getClipboardText();
                bodyEdit.setText(data);
                popup.dismiss();
            }
        });
        popup.setContentView(view);

        // This measures the menu at its natural size, then centres it horizontally on the touch
        // point and places it above by its height plus a dimension gap.
        view.measure(0, 0);
        int left = touchX - view.getMeasuredWidth() / 2;
        int top = touchY - view.getMeasuredHeight() - ToastUtils.getDimen(R.dimen.size_px_56_w750);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.START | Gravity.TOP, left, top);
    }
}
