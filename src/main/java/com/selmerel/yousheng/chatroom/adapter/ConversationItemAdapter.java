package com.selmerel.yousheng.chatroom.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.ChatMsg;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * Conversation list adapter that keeps its own click and long-click listeners and binds non-custom
 * rows with ConversationItemHolder.
 */
public class ConversationItemAdapter extends ConversationListAdapter {
    private ConversationListLayout.OnItemClickListener clickListener;
    private ConversationListLayout.OnItemLongClickListener longClickListener;

    @Override
    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(ConversationListLayout.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * View type 2 gets the kit's custom holder and layout; every other type uses item_chat_msg
     * with ConversationItemHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Inflates with the application context from TUIKit rather than the parent's context, so
        // the row layout gets the app theme, not the activity's.
        LayoutInflater inflater = LayoutInflater.from(TUIKit.getAppContext());
        switch (viewType) {
            case 2: {
                View view = inflater.inflate(R.layout.conversation_custom_adapter, parent, false);
                holder = new ConversationCustomHolder(view);
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.item_chat_msg, parent, false);
                holder = new ConversationItemHolder(view);
                break;
            }
        }
        // Both branches always assign a holder, so this check never fails; the cast holds because
        // both holder classes extend ConversationBaseHolder.
        if (null != holder) {
            ((ConversationBaseHolder) holder).setAdapter(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ConversationInfo info = getItem(position);
        final int typeData = getItemViewType(position);
        ConversationBaseHolder baseHolder = (ConversationBaseHolder) holder;

        // Type 2 rows get no click handlers here, so the stored listeners only reach the default
        // rows.
        switch (typeData) {
            //自定义会话类型
            case 2: {
                break;
            }
            default: {
                // With no listener set, a recycled view keeps any handler attached in an earlier
                // bind.
                if (null != clickListener) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read at click time: rows shift when the system row is inserted above.
                            clickListener.onItemClick(v, holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
                        }
                    });
                }
                if(null != longClickListener){
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            longClickListener.OnItemLongClick(v, holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
                            // Returning true consumes the long press, so no click also fires after
                            // it.
                            return true;
                        }
                    });
                }
                break;
            }
        }
        // Runs for every view type once the listeners are attached.
        baseHolder.layoutViews(info, position);
    }

    /**
     * Row holder for normal and "sys" conversations; the views are looked up once, when the holder
     * is created.
     */
    class ConversationItemHolder extends ConversationBaseHolder {


        TextView messageText = rootView.findViewById(R.id.tv_msg);
        TextView nameText = rootView.findViewById(R.id.tv_name);
        TextView timeText = rootView.findViewById(R.id.tv_time);
        TextView unreadText = rootView.findViewById(R.id.tv_num);
        View sysLiteView = rootView.findViewById(R.id.tv_sys_lite);
        ImageView headImage = rootView.findViewById(R.id.iv_head);
        ImageView levelImage = rootView.findViewById(R.id.iv_level);
        ImageView giftImage = rootView.findViewById(R.id.iv_gift);

        public ConversationItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutViews(ConversationInfo info, int position) {
            nameText.setText(info.getTitle());
            List<Object> imList = info.getIconUrlList();
            // The avatar URL is used only when exactly one icon URL is present; zero or several
            // leave it empty and the placeholder for info.sex shows.
            String urlStr = "";
            if (imList.size() == 1) {
                urlStr = String.valueOf(imList.get(0));
            }
            ImageLoader.getInstance().loadAuto(info.levelUrl, levelImage);

            // The conversation whose id is "sys" takes its time, text and read flag from the sys*
            // fields instead of a last message, and never shows an unread count.
            if (TextUtils.equals("sys", info.getId())) {
                giftImage.setVisibility(View.GONE);
                ImageLoader.getInstance().loadCircleWithFallback(urlStr, headImage, ImageLoader.getSexPlaceholder(info.sex));
                // sysTime is in seconds; multiplying by 1000L in long arithmetic gives
                // milliseconds for Date, e.g. 1600000000 becomes 1600000000000.
                timeText.setText(DateTimeUtil.getTimeFormatText(new Date(info.sysTime * 1000L)));
                messageText.setText(info.sysText);
                unreadText.setVisibility(View.GONE);
                // The small marker stands in for the unread count here: visible until sysRead is
                // true.
                if (info.sysRead) {
                    sysLiteView.setVisibility(View.GONE);
                } else {
                    sysLiteView.setVisibility(View.VISIBLE);
                }

            } else {
                ImageLoader.getInstance().loadCircleWithFallback(urlStr, headImage, ImageLoader.getSexPlaceholder(info.sex));
                sysLiteView.setVisibility(View.GONE);
                //设置聊天消息
                MessageInfo messageInfo = info.getLastMessage();
                // With no last message, the text, time, unread count and gift icon are left as an
                // earlier bind set them.
                if (messageInfo != null) {
                    // Type 128 is treated as custom: element 0 must be a TIMCustomElem whose bytes
                    // are ChatMsg JSON, decoded with the platform default charset.
                    if(messageInfo.getMsgType() == 128) {
                        TIMCustomElem customElem = (TIMCustomElem) messageInfo.getTIMMessage().getElement(0);
                        Gson gson = new Gson();
                        ChatMsg chatMsg = gson.fromJson(new String(customElem.getData()), ChatMsg.class);
                        // Hidden before the switch and never made visible again, so images set
                        // below do not show while this stays GONE.
                        giftImage.setVisibility(View.GONE);
                        // A chatType other than 1 to 3 leaves the message text from the previous
                        // bind.
                        switch (chatMsg.chatType) {
                            case 1:
                                ImageLoader.getInstance().loadAuto(chatMsg.giftImg, giftImage);
                                // Renders as the count followed by the gift word, e.g. num 3 gives
                                // "3个礼物".
                                messageText.setText(String.format("%s个礼物", chatMsg.num));
                                break;
                            case 2:
                                giftImage.setImageResource(R.drawable.ic_more_redpack);
                                messageText.setText(String.format("%s个红包", 1));
                                break;
                            case 3:
                                giftImage.setImageBitmap(null);
                                messageText.setText(String.format("邀请进入<%s>房间", chatMsg.roomName));
                                break;
                        }
                    } else {
                        giftImage.setVisibility(View.GONE);
                        // Non-custom messages show their extra text parsed as HTML, so markup in
                        // it is rendered, not shown raw.
                        messageText.setText(Html.fromHtml(messageInfo.getExtra().toString()));
                    }
                    // getMsgTime is in seconds, scaled to milliseconds the same way as sysTime.
                    timeText.setText(DateTimeUtil.getTimeFormatText(new Date(messageInfo.getMsgTime() * 1000L)));
                    //设置未读数
                    if (info.getUnRead() > 0) {
                        unreadText.setVisibility(View.VISIBLE);
                        // Counts over 99 are capped for display: 150 shows "99+", 99 shows "99".
                        if (info.getUnRead() > 99) {
                            unreadText.setText("99+");
                        } else {
                            // Concatenated to a String so setText does not read the int as a
                            // resource id.
                            unreadText.setText(info.getUnRead() + "");
                        }
                    } else {
                        unreadText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
