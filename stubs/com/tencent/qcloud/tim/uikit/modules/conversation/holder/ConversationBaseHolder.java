/* Stand-in for TUIKit ConversationBaseHolder (TUIKit fork, never published): a conversation row's holder. */
package com.tencent.qcloud.tim.uikit.modules.conversation.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public abstract class ConversationBaseHolder extends RecyclerView.ViewHolder {
    protected View rootView;
    protected ConversationListAdapter mAdapter;

    public ConversationBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = (ConversationListAdapter) adapter;
    }

    public abstract void layoutViews(ConversationInfo conversation, int position);
}
