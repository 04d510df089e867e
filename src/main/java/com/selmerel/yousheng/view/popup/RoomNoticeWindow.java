/*
 * Edits a room notice in a centered dialog that starts from initialText and shows how many of 1000
 * characters remain. The save button is gray while the field is empty and highlighted otherwise.
 * Saving hands the trimmed text to the callback and always dismisses. A long press opens a
 * copy/paste menu placed just above the last touch point, which the touch listener records.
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
 * 管理房间公告
 */
public class RoomNoticeWindow extends BasePopupWindow {
    String initialText;
    EditText bodyInput;
    View contentView;
    TextView saveButton;
    TextView countText;
    View anchorView;
    MenuHelper.ActionListener callback;
    /**
     * Raw screen coordinates of the last press on bodyInput, read by showCopyPasteMenu.
     */
    int touchX, touchY;

    public RoomNoticeWindow(Activity activity, View anchorView,
                            String initialText, MenuHelper.ActionListener callback) {
        super(activity);

        this.anchorView = anchorView;
        this.initialText = initialText;
        this.callback = callback;

        this.initViews();
    }

    private void initViews() {
        this.applyCenterStyle();

        contentView = View.inflate(activity, R.layout.view_input_room_notice, null);
        this.setContentView(contentView);

        saveButton = contentView.findViewById(R.id.tv_save);
        bodyInput = contentView.findViewById(R.id.et_body);
        countText = contentView.findViewById(R.id.tv_num);
        bodyInput.setText(initialText);

        bodyInput.setSelection(bodyInput.getText().length());

        // The remaining count is 1000 minus the initial length, so a 40-character notice shows
        // 960/1000. Null or empty text shows 1000/1000.
        countText.setText(TextUtils.isEmpty(initialText) ? "剩余：" + 1000 + "/1000" : "剩余：" + (1000 - initialText.length()) + "/1000");
        saveButton.setTextColor(TextUtils.isEmpty(initialText) ? activity.getResources().getColor(R.color.color_999) : activity.getResources().getColor(R.color.color_FD6950));
        // Remember where the last press happened to place the copy/paste menu
        bodyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the EditText, so typing and cursor placement
                // still work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                }

                return false;
            }
        });
        bodyInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyPasteMenu();
                // Returning true marks the long press as handled, so the field's own long-press
                // handling is skipped.
                return true;
            }
        });

        bodyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is highlighted only while there is text. An empty field uses
                // color_999, as when the window opens empty.
                if (s != null && s.length() > 0) {
                    saveButton.setTextColor(activity.getResources().getColor(R.color.color_FD6950));
                } else {
                    saveButton.setTextColor(activity.getResources().getColor(R.color.color_999));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the full text after every edit, including the setText done by
                // paste.
                countText.setText("剩余：" + (1000 - s.toString().length()) + "/1000");
            }
        });

        contentView.findViewById(R.id.iv_back).setOnClickListener(v -> RoomNoticeWindow.this.dismiss());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is passed even when it is empty, and the callback may be null.
                String body = bodyInput.getText().toString().trim();
                if (callback != null) {
                    callback.onResult(body);
                }

                RoomNoticeWindow.this.dismiss();
            }
        });
    }

    /**
     * Builds a new popup on each long press.
     */
    private void showCopyPasteMenu() {
        final BasePopupWindow popup = new BasePopupWindow(activity);
        popup.applyCenterStyle();

        View contentView = View.inflate(activity, R.layout.view_text_do, null);
        contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.copyToClipboard(bodyInput.getText().toString());
                popup.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contents = ToastUtils.getClipboardText();
                // Replaces the whole text rather than inserting at the cursor. The text watcher
                // then updates the count and the save color.
                bodyInput.setText(contents);

                popup.dismiss();
            }
        });
        popup.setContentView(contentView);
        // measure(0, 0) uses unspecified specs, which gives the menu's natural size before it is
        // shown.
        contentView.measure(0, 0);

        // Centers the menu horizontally on the touch and lifts it by its own height plus a fixed
        // gap. A touch at (500, 900) with a 300×100 menu and a gap of 40 gives (350, 760).
        int x = touchX - contentView.getMeasuredWidth() / 2;
        int y = touchY - contentView.getMeasuredHeight() - ToastUtils.getDimension(R.dimen.size_px_56_w750);
        popup.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.START | Gravity.TOP, x, y);
    }
}
