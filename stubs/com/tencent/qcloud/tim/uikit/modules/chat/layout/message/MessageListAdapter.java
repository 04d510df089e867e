/*
 * Stand-in for TUIKit MessageListAdapter (TUIKit fork, never published): one row per message: the sender's avatar
 * and a bubble (text, image, or what the custom draw listener adds); own messages sit on the right.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageHolder> {
    private List<MessageInfo> dataSource = new ArrayList<>();
    private MessageLayout messageLayout;

    void setMessageLayout(MessageLayout layout) {
        this.messageLayout = layout;
    }

    public void setDataSource(ChatProvider provider) {
        provider.setAdapter(this);
        dataSource = provider.getDataSource();
        onDataSourceChanged();
    }

    /** Refreshes the rows and keeps the newest message in view. */
    public void onDataSourceChanged() {
        notifyDataSetChanged();
        if (messageLayout != null) {
            messageLayout.scrollToEnd();
        }
    }

    public MessageInfo getItem(int position) {
        return position >= 0 && position < dataSource.size() ? dataSource.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        MessageInfo info = getItem(position);
        holder.bind(info, position);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public class MessageHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
        private final LinearLayout row;
        private final ImageView avatar;
        private final FrameLayout bubble;
        private final FrameLayout itemArea;

        MessageHolder(Context context) {
            super(new FrameLayout(context));
            FrameLayout root = (FrameLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = dp(context, 8);
            root.setPadding(pad, pad, pad, pad);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setColor(Color.LTGRAY);
            placeholder.setCornerRadius(dp(context, 20));
            avatar.setBackground(placeholder);
            bubble = new FrameLayout(context);
            bubble.setPadding(pad, pad, pad, pad);
            itemArea = new FrameLayout(context);
            root.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(itemArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(final MessageInfo info, final int position) {
            Context context = itemView.getContext();
            itemArea.removeAllViews();
            itemArea.setVisibility(View.GONE);
            row.setVisibility(View.VISIBLE);
            bubble.removeAllViews();
            row.removeAllViews();
            int size = dp(context, 40);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(size, size);
            LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleParams.leftMargin = dp(context, 8);
            bubbleParams.rightMargin = dp(context, 8);
            if (info.isSelf()) {
                row.setGravity(Gravity.END);
                row.addView(bubble, bubbleParams);
                row.addView(avatar, avatarParams);
            } else {
                row.setGravity(Gravity.START);
                row.addView(avatar, avatarParams);
                row.addView(bubble, bubbleParams);
            }
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(info.getFromUser());
            if (profile != null && !TextUtils.isEmpty(profile.getFaceUrl())) {
                loadImage(profile.getFaceUrl(), avatar);
            } else {
                avatar.setImageDrawable(null);
            }
            avatar.setOnClickListener(v -> {
                MessageLayout.OnItemClickListener l = messageLayout == null ? null : messageLayout.getOnItemClickListener();
                if (l != null) {
                    l.onUserIconClick(v, position, info);
                }
            });
            bubble.setOnLongClickListener(v -> {
                MessageLayout.OnItemClickListener l = messageLayout == null ? null : messageLayout.getOnItemClickListener();
                if (l != null) {
                    l.onMessageLongClick(v, position, info);
                }
                return l != null;
            });
            IOnCustomMessageDrawListener drawer = messageLayout == null ? null
                    : messageLayout.getOnCustomMessageDrawListener();
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && drawer != null) {
                drawer.onDraw(this, info);
            } else if (info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setMaxWidth(dp(context, 160));
                image.setMaxHeight(dp(context, 160));
                image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                loadImage(info.getDataPath(), image);
                addMessageContentView(image);
            } else {
                TextView text = new TextView(context);
                text.setText(String.valueOf(info.getExtra()));
                text.setTextColor(Color.BLACK);
                if (info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
                    text.setAlpha(0.5f);
                }
                addMessageContentView(text);
            }
        }

        private void loadImage(String source, ImageView view) {
            if (TextUtils.isEmpty(source)) {
                return;
            }
            try {
                Glide.with(view.getContext().getApplicationContext()).load(source).into(view);
            } catch (RuntimeException e) {
                view.setImageDrawable(null);
            }
        }

        @Override
        public void addMessageContentView(View view) {
            bubble.removeAllViews();
            bubble.addView(view);
        }

        @Override
        public void addMessageItemView(View view) {
            row.setVisibility(View.GONE);
            itemArea.removeAllViews();
            itemArea.addView(view);
            itemArea.setVisibility(View.VISIBLE);
        }
    }
}
