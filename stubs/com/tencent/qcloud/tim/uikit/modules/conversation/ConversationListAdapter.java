/*
 * Stand-in for TUIKit ConversationListAdapter (TUIKit fork, never published): RecyclerView adapter over an
 * IConversationProvider. The view type is the row's ConversationInfo type (1 common, 2 custom); rows are bound
 * by ConversationBaseHolder.layoutViews.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IConversationProvider provider;
    private ConversationListLayout.OnItemClickListener onItemClickListener;
    private ConversationListLayout.OnItemLongClickListener onItemLongClickListener;

    public void setDataProvider(IConversationProvider provider) {
        this.provider = provider;
        if (provider instanceof ConversationProvider) {
            ((ConversationProvider) provider).attachAdapter(this);
        }
        notifyDataSetChanged();
    }

    private List<ConversationInfo> rows() {
        return provider == null ? new ArrayList<>() : provider.getDataSource();
    }

    public ConversationInfo getItem(int position) {
        List<ConversationInfo> rows = rows();
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    public void addItem(int position, ConversationInfo info) {
        if (provider == null) {
            setDataProvider(new ConversationProvider());
        }
        rows().add(position, info);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ConversationListLayout.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        ConversationInfo info = getItem(position);
        return info == null ? ConversationInfo.TYPE_COMMON : info.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(24, 24, 24, 24);
        ConversationCustomHolder holder = new ConversationCustomHolder(row);
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ConversationInfo info = getItem(position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, info);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.OnItemLongClick(v, position, info);
                return true;
            }
            return false;
        });
        ((ConversationBaseHolder) holder).layoutViews(info, position);
    }
}
