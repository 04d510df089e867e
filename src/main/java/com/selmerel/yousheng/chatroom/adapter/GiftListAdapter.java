/*
 * Binds gift records to rows of item_gift_layout: each row shows the sender's round avatar,
 * nickname, creation time and amount, plus the gift image and its count. The base quick adapter
 * calls convert for each item it binds, so all row state is set there.
 */
package com.selmerel.yousheng.chatroom.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.GiftListBean;
import com.selmerel.yousheng.utils.ImageLoader;

public class GiftListAdapter extends BaseQuickAdapter<GiftListBean, BaseViewHolder> {

    private RoomNoticeAct activity;

    private GiftListAdapter selfAdapter;

    public GiftListAdapter(RoomNoticeAct activity) {
        super(R.layout.item_gift_layout);
        this.activity = activity;
        selfAdapter = this;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, GiftListBean item) {
        ImageLoader.getInstance().loadCircleWithFallback(item.getPortraitAddress(), baseViewHolder.getView(R.id.iv_icon), ImageLoader.getSexPlaceholder(R.drawable.ic_head1));
        baseViewHolder.setText(R.id.tv_name, item.getNickname());
        baseViewHolder.setText(R.id.tv_desc, item.getCreateTime());
        // The %s format prints the amount through its string form, so a null amount shows as the
        // text null instead of throwing.
        baseViewHolder.setText(R.id.tv_id, String.format("%s", item.getAmount()));
        ImageLoader.getInstance().loadCircleWithFallback(item.getImageUrl(), baseViewHolder.getView(R.id.iv_room), ImageLoader.getSexPlaceholder(R.drawable.ic_head1));
        // The count gets an x prefix, so a num of 3 reads x3.
        baseViewHolder.setText(R.id.tv_number, String.format("x%s", item.getNum()));
    }
}
