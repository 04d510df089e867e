/*
 * Stand-in for TUIKit ConversationCustomHolder (TUIKit fork, never published): shows a row's title, last message
 * and time in the views named conversation_title / conversation_last_msg / conversation_time (or tv_name / tv_msg
 * / tv_time); a plain TextView row gets "title: last message".
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

public class ConversationCustomHolder extends ConversationBaseHolder {

    public ConversationCustomHolder(View itemView) {
        super(itemView);
    }

    private TextView find(String name, String fallback) {
        String pkg = rootView.getContext().getPackageName();
        int id = rootView.getResources().getIdentifier(name, "id", pkg);
        View v = id == 0 ? null : rootView.findViewById(id);
        if (v == null) {
            id = rootView.getResources().getIdentifier(fallback, "id", pkg);
            v = id == 0 ? null : rootView.findViewById(id);
        }
        return v instanceof TextView ? (TextView) v : null;
    }

    @Override
    public void layoutViews(ConversationInfo conversation, int position) {
        if (conversation == null) {
            return;
        }
        MessageInfo last = conversation.getLastMessage();
        String lastText = last == null ? "" : String.valueOf(last.getExtra());
        String time = last == null ? "" : DateTimeUtil.getTimeFormatText(new Date(last.getMsgTime() * 1000L));
        if (rootView instanceof TextView) {
            ((TextView) rootView).setText(conversation.getTitle() + ": " + lastText);
            return;
        }
        TextView title = find("conversation_title", "tv_name");
        TextView message = find("conversation_last_msg", "tv_msg");
        TextView timeText = find("conversation_time", "tv_time");
        if (title != null) {
            title.setText(conversation.getTitle());
        }
        if (message != null) {
            message.setText(lastText);
        }
        if (timeText != null) {
            timeText.setText(time);
        }
    }
}
