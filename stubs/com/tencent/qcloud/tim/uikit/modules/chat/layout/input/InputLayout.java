/*
 * Stand-in for TUIKit InputLayout (TUIKit fork, never published). Child 0 is the input bar: voice switch
 * (id voice_input_switch), text field, "more" button and send button (id send_btn); child 1 is the "more" panel
 * holding the added actions. sendMsg sends the typed text through the message handler (the ChatLayout) and posts
 * an IMTextEvent on EventBus. Voice recording and the kit's own photo/camera/video/file actions are not provided;
 * the disable flags are kept.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.IMTextEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.greenrobot.eventbus.EventBus;

public class InputLayout extends LinearLayout {
    private final EditText input;
    private final LinearLayout morePanel;
    private MessageHandler messageHandler;
    private boolean captureDisabled;
    private boolean sendFileDisabled;
    private boolean sendPhotoDisabled;
    private boolean videoRecordDisabled;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = dp(6);

        morePanel = new LinearLayout(context);
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setPadding(pad, pad, pad, pad);
        morePanel.setVisibility(GONE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);

        ImageView voiceSwitch = new ImageView(context);
        voiceSwitch.setId(idNamed("voice_input_switch"));
        voiceSwitch.setImageResource(android.R.drawable.ic_btn_speak_now);
        bar.addView(voiceSwitch, new LayoutParams(dp(36), dp(36)));

        input = new EditText(context);
        input.setMaxLines(4);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageView more = new ImageView(context);
        more.setImageResource(android.R.drawable.ic_input_add);
        more.setOnClickListener(v -> morePanel.setVisibility(
                morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        bar.addView(more, new LayoutParams(dp(36), dp(36)));

        Button send = new Button(context);
        send.setId(idNamed("send_btn"));
        send.setText("发送");
        send.setOnClickListener(v -> sendMsg());
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int idNamed(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public EditText getInputText() {
        return input;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
        morePanel.setVisibility(GONE);
    }

    public void disableCaptureAction(boolean disable) {
        captureDisabled = disable;
    }

    public void disableSendFileAction(boolean disable) {
        sendFileDisabled = disable;
    }

    public void disableSendPhotoAction(boolean disable) {
        sendPhotoDisabled = disable;
    }

    public void disableVideoRecordAction(boolean disable) {
        videoRecordDisabled = disable;
    }

    public void addAction(final InputMoreActionUnit unit) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(dp(8), dp(4), dp(8), dp(4));
        ImageView icon = new ImageView(context);
        if (unit.getIconResId() != 0) {
            icon.setImageResource(unit.getIconResId());
        }
        cell.addView(icon, new LayoutParams(dp(48), dp(48)));
        TextView title = new TextView(context);
        if (unit.getTitleId() != 0) {
            title.setText(unit.getTitleId());
        }
        cell.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(v -> {
            if (unit.getOnClickListener() != null) {
                unit.getOnClickListener().onClick(v);
            }
        });
        morePanel.addView(cell);
    }

    /** Sends the typed text (if any), empties the field and posts IMTextEvent(text). */
    public void sendMsg() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        if (messageHandler != null) {
            messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
        }
        input.setText("");
        EventBus.getDefault().post(new IMTextEvent(text));
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }
}
