/*
 * Renders chat room messages in a multi-type list under two header cards: a system notice and a
 * room announcement that can be changed later. convert picks a binder by view type: 1 is a chat
 * line, 2 is a plain name-and-text line with an avatar, and 3 is a gift card. Chat lines are built
 * as one spannable string: an optional level badge, a tappable sender name and the message body.
 * Taps on names and gift senders go to the OnUserClickListener. setOnUserClickListener must be
 * called before the user can tap, because the handlers call it without a null check.
 */
package com.selmerel.yousheng.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.CenteredImageSpan;

import java.util.ArrayList;

public class RoomMsgAdapter extends BaseMultiItemQuickAdapter<RoomMsg, BaseViewHolder> {

    /**
     * Title view of the announcement header, kept so setAnnouncement can rewrite it after
     * construction.
     */
    private TextView announcementView;
    /**
     * Receives the uid of a tapped sender. Every click handler below dereferences it directly.
     */
    private OnUserClickListener userClickListener;

    public void setOnUserClickListener(OnUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * Starts with an empty backing list. Header order is fixed by the two addHeaderView calls:
     * system notice first, then room announcement.
     */
    public RoomMsgAdapter(Context context) {
        super(new ArrayList<RoomMsg>());

        // View types with no addItemType entry inflate the chat layout. convert has no case for
        // them, so they are left as inflated.
        setDefaultViewTypeLayout(R.layout.item_room_msg);

        addItemType(1, R.layout.item_room_msg);
        addItemType(2, R.layout.item_room_msg_game);
        addItemType(3, R.layout.item_room_all_gift_msg);

        View roomNoticeHeaderView = View.inflate(context, R.layout.view_room_tips, null);
        roomNoticeHeaderView.findViewById(R.id.ll_bg).setBackgroundResource(R.drawable.bg_6d986c_r_8);
        TextView tvNotice = (TextView) roomNoticeHeaderView.findViewById(R.id.tv_title);
        // Only a null roomNotice falls back to the room_title string. Any non-null value is shown
        // after the prefix.
        tvNotice.setText(AppConfig.get().roomNotice == null ? "系统公告：" + ToastUtils.getString(R.string.room_title) : "系统公告：" + AppConfig.get().roomNotice);
        addHeaderView(roomNoticeHeaderView);

        // Reuses the notice layout with a different background, and sets the tv_bar label to tell
        // the two cards apart.
        View announcementHeaderView = View.inflate(context, R.layout.view_room_tips, null);
        announcementHeaderView.findViewById(R.id.ll_bg).setBackgroundResource(R.drawable.bg_619999_r_8);
        announcementView = (TextView) announcementHeaderView.findViewById(R.id.tv_title);
        TextView tvBar = (TextView) announcementHeaderView.findViewById(R.id.tv_bar);
        tvBar.setText("房间公告");
        addHeaderView(announcementHeaderView);
    }

    /**
     * A null or empty text is replaced by the fixed placeholder sentence, so the card never shows
     * only the prefix.
     */
    public void setAnnouncement(String text) {
        announcementView.setText("房间公告：" + (TextUtils.isEmpty(text) ? "这个家伙很懒，什么都没有留下~" : text));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RoomMsg msg) {
        // Dispatches on the view type registered in the constructor, not on msg.type. msg.type is
        // checked again inside the binders.
        switch (helper.getItemViewType()) {
            case 1:
                bindChatMessage(helper, msg);
                break;

            case 2:
                bindTextMessage(helper, msg);
                break;
            case 3:
                bindGiftMessage(helper, msg);
        }
    }

    /**
     * Fills the view-type-2 row with the avatar from imgUrl, then one TextView holding "name："
     * followed by the body. A null body becomes an empty string.
     */
    private void bindTextMessage(BaseViewHolder helper, RoomMsg msg) {
        ImageLoader.getInstance().loadAuto(msg.imgUrl, (ImageView) helper.getView(R.id.iv_icon));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString nameStr = new SpannableString(msg.name + "：");
        SpannableString msgStr = new SpannableString(msg.msg == null ? "" : msg.msg);
        msgStr.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_fff)), 0, msgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The default name color is kept when nameColor is null or not a color string, because
        // Color.parseColor throws and the exception is swallowed.
        int color = ToastUtils.getColor(R.color.color_EB4960);
        try {
            color = Color.parseColor(msg.nameColor);
        } catch (Exception ignore) {
        }
        nameStr.setSpan(new ForegroundColorSpan(color), 0, nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(nameStr);
        ssb.append(msgStr);
        TextView tvMsg = (TextView) helper.getView(R.id.tv_msg);
        tvMsg.setText(ssb);
    }

    /**
     * Binds the gift card. The sender avatar comes from fromImg and the gift picture is loaded
     * from the giftCoin URL.
     */
    private void bindGiftMessage(BaseViewHolder helper, RoomMsg msg) {
        ImageView ivHead = (ImageView) helper.getView(R.id.iv_user_head);
        ImageLoader.getInstance().loadAuto(msg.fromImg, ivHead);

        TextView tvFromName = (TextView) helper.getView(R.id.tv_from_name);
        TextView tvToName = (TextView) helper.getView(R.id.tv_to_name);
        TextView tvGiftName = (TextView) helper.getView(R.id.tv_gift_name);
        ImageView ivGift = (ImageView) helper.getView(R.id.iv_gift);
        ImageLoader.getInstance().loadAuto(msg.giftCoin, ivGift);

        // Only type 19 gets text. For fromName "A", toName "B", giftName "G" and count 2, this
        // shows "A", "送给B" and "Gx2".
        if (msg.type == 19) {
            tvFromName.setText(msg.fromName);
            tvToName.setText("送给" + msg.toName);
            tvGiftName.setText(msg.giftName + "x" + msg.count);
        }

        // One listener serves both the avatar and the sender name, and always reports fromUid.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClickListener.onUserClick(msg.fromUid);
            }
        };
        ivHead.setOnClickListener(listener);
        tvFromName.setOnClickListener(listener);
    }

    /**
     * Builds the chat line in order: level badge, clickable name, body. Before that it resets
     * every property it may change later: text size, color, text, face image and background. A
     * recycled holder would otherwise keep the previous message's look.
     */
    private void bindChatMessage(BaseViewHolder helper, RoomMsg msg) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString nameStr = new SpannableString(msg.name + "：");
        // The body is parsed as HTML, so tags in msg.msg become styled spans rather than literal
        // text.
        SpannableString msgStr = new SpannableString(msg.msg == null ? "" : Html.fromHtml(msg.msg));

        ImageView ivHead = (ImageView) helper.getView(R.id.iv_user_head);


        TextView tvMsg = (TextView) helper.getView(R.id.tv_msg);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils.getInstance().getDimension(R.dimen.size_px_24_w750));
        tvMsg.setTextColor(ToastUtils.getColor(R.color.color_fff));
        tvMsg.setText(null);

        // The face image starts hidden. Only types 14 and 10 show it again.
        helper.setGone(R.id.iv_face, false);

        helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_fff_10_r_8);

        // 设置背景
        int useRole = msg.userRole;

        // Levels above zero get the stroked background and a one-space string whose single
        // character is replaced by the badge image. Levels 1 to 31 map to icon_level_N, and any
        // level above 31 uses icon_level_32.
        if (msg.level > 0) {
            helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_fff_10_ffde00_sk_r_8x);
            SpannableString levelDrawable = new SpannableString(" ");
            Drawable drawable = mContext.getResources().getDrawable(
                    msg.level == 1 ? R.drawable.icon_level_1 :
                            msg.level == 2 ? R.drawable.icon_level_2 :
                                    msg.level == 3 ? R.drawable.icon_level_3 :
                                            msg.level == 4 ? R.drawable.icon_level_4 :
                                                    msg.level == 5 ? R.drawable.icon_level_5 :
                                                            msg.level == 6 ? R.drawable.icon_level_6 :
                                                                    msg.level == 7 ? R.drawable.icon_level_7 :
                                                                            msg.level == 8 ? R.drawable.icon_level_8 :
                                                                                    msg.level == 9 ? R.drawable.icon_level_9 :
                                                                                            msg.level == 10 ? R.drawable.icon_level_10 :
                                                                                                    msg.level == 11 ? R.drawable.icon_level_11 :
                                                                                                            msg.level == 12 ? R.drawable.icon_level_12 :
                                                                                                                    msg.level == 13 ? R.drawable.icon_level_13 :
                                                                                                                            msg.level == 14 ? R.drawable.icon_level_14 :
                                                                                                                                    msg.level == 15 ? R.drawable.icon_level_15 :
                                                                                                                                            msg.level == 16 ? R.drawable.icon_level_16 :
                                                                                                                                                    msg.level == 17 ? R.drawable.icon_level_17 :
                                                                                                                                                            msg.level == 18 ? R.drawable.icon_level_18 :
                                                                                                                                                                    msg.level == 19 ? R.drawable.icon_level_19 :
                                                                                                                                                                            msg.level == 20 ? R.drawable.icon_level_20 :
                                                                                                                                                                                    msg.level == 21 ? R.drawable.icon_level_21 :
                                                                                                                                                                                            msg.level == 22 ? R.drawable.icon_level_22 :
                                                                                                                                                                                                    msg.level == 23 ? R.drawable.icon_level_23 :
                                                                                                                                                                                                            msg.level == 24 ? R.drawable.icon_level_24 :
                                                                                                                                                                                                                    msg.level == 25 ? R.drawable.icon_level_25 :
                                                                                                                                                                                                                            msg.level == 26 ? R.drawable.icon_level_26 :
                                                                                                                                                                                                                                    msg.level == 27 ? R.drawable.icon_level_27 :
                                                                                                                                                                                                                                            msg.level == 28 ? R.drawable.icon_level_28 :
                                                                                                                                                                                                                                                    msg.level == 29 ? R.drawable.icon_level_29 :
                                                                                                                                                                                                                                                            msg.level == 30 ? R.drawable.icon_level_30 :
                                                                                                                                                                                                                                                                    msg.level == 31 ? R.drawable.icon_level_31 :
                                                                                                                                                                                                                                                                            R.drawable.icon_level_32);
            // The span draws the drawable at these bounds, so both sides come from the
            // size_px_36_w750 dimension.
            if (msg.level > 30) {
                drawable.setBounds(0, 0, ToastUtils.getDimensionPixelSize(R.dimen.size_px_36_w750), ToastUtils.getDimensionPixelSize(R.dimen.size_px_36_w750));
            } else {
                drawable.setBounds(0, 0, ToastUtils.getDimensionPixelSize(R.dimen.size_px_36_w750), ToastUtils.getDimensionPixelSize(R.dimen.size_px_36_w750));
            }
            levelDrawable.setSpan(new CenteredImageSpan(drawable), 0, levelDrawable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(levelDrawable);
        }

        // Role backgrounds are set after the level background and replace it. For level 5 and role
        // 1, the row ends with bg_fff_10_ffde00_sk_r_8.
        if (useRole == 2) {
            helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_fff_10_ff0096_sk_r_8);
        } else if (useRole == 1) {
            helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_fff_10_ffde00_sk_r_8);
        }

        // type is effectively final, so the click span created below can capture it.
        int type = msg.type;
        if (type == 14) {
            helper.setGone(R.id.iv_face, true);
            ImageLoader.getInstance().loadAuto(msg.imgUrl, (ImageView) helper.getView(R.id.iv_face));
        } else if (type == 10) {
            // randomImage is 1-based, so randomImage 3 selects randomIcons[2]. A value of 0 or
            // beyond the array leaves the face hidden.
            int iconIndex = msg.randomImage - 1;
            if (iconIndex >= 0 && iconIndex < RoomMicAdapter.randomIcons.length) {
                helper.setGone(R.id.iv_face, true);
                helper.setImageResource(R.id.iv_face, RoomMicAdapter.randomIcons[iconIndex].intValue());
            }
        } else if (type == 13) {
            // A red packet replaces both the HTML body and its styling with fixed red text.
            msgStr = new SpannableString("发了一个红包");
            msgStr.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_E62600)), 0, msgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == 8) {
            // Gift lines credit the sender. For toName "B", count 3 and giftName "G", the body
            // reads "送给 B 3个G".
            nameStr = new SpannableString(msg.fromName + "：");

            String s = "送给 " + msg.toName + " " + msg.count + "个" + msg.giftName;
            msgStr = new SpannableString(s);

            msgStr.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_fff)), 0, msgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The name starts after the badge, if one was added, so the clickable range covers exactly
        // "name：".
        int nameStart = ssb.length();
        ssb.append(nameStr);
        ssb.append(msgStr);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Gift types report the sender's fromUid, and every other type reports uid.
                if (type == 8 || type == 19) {
                    userClickListener.onUserClick(msg.fromUid);
                } else {
                    userClickListener.onUserClick(msg.uid);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link styling: the name is drawn in color_ffc954 with no
                // underline.
                ds.setColor(ToastUtils.getColor(R.color.color_ffc954));
                ds.setUnderlineText(false);
            }
        }, nameStart, nameStart + nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsg.setText(ssb);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Implemented by the host to react to a tap on a user in the list; it receives that user's id
     * string.
     */
    public interface OnUserClickListener {
        void onUserClick(String uid);
    }
}
