/*
 * A message-input dialog: a text box and a send view. The send view's background shows whether the
 * box holds any text. A send tap closes the dialog only when the trimmed text is not blank, and
 * every dismissal clears the box, so each opening starts empty.
 */
package com.selmerel.yousheng.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerel.yousheng.R;

public class ChatSendMsgDialog extends Dialog {

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected ChatSendMsgDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.view_chat_edit, null);
        setContentView(view);
        EditText editText = view.findViewById(R.id.et_chat);
        editText.setTextIsSelectable(true);
        TextView tv = view.findViewById(R.id.tv_send);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces does not close the dialog.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the text also triggers onTextChanged with an empty sequence, which sets
                // the send view back to the grey background.
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Uses the untrimmed length, so typing only spaces already switches to the active
                // background, although the send tap still needs non-blank text.
                if (s != null && s.length() > 0) {
                    tv.setBackgroundResource(R.drawable.bg_send_ff0096);
                } else {
                    tv.setBackgroundResource(R.drawable.bg_send_ccc);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
