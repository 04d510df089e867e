/*
 * Shows room background choices in a two-column grid of rounded images. A blank RoomBg is handed
 * to the adapter before the request is sent. Entries with id 0 are drawn from a local drawable
 * rather than a URL. The server's backgrounds from getBackgroundList are parsed and handed to the
 * adapter once the response arrives.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.RoomBg;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.Collection;
import java.util.List;

public class RoomBgListAct extends RoomNoticeAct {
    @BindView(R.id.rv_bg)
    RecyclerView rvBg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_room_bg_list);
        ButterKnife.bind(this);
        bindBackButton();
        applyTitleBarHeight();

        rvBg.setLayoutManager(new GridLayoutManager(this, 2));
        BaseQuickAdapter<RoomBg, BaseViewHolder> adapter = new BaseQuickAdapter<RoomBg, BaseViewHolder>(R.layout.item_room_bg) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, RoomBg item) {
                // Id 0 stands for the built-in default background
                if (0 == item.getId()) {
                    ImageLoader.getInstance().loadResourceRounded(R.drawable.bg_chatroom, helper.getView(R.id.iv_bg), ToastUtils.getDimensionPixels(R.dimen.size_px_16_w750));
                } else {
                    // Other entries load their thumbnail URL with the same 16px-width-750 corner
                    // radius as the default image.
                    ImageLoader.getInstance().loadRounded(item.getThumbnailUrl(), helper.getView(R.id.iv_bg), ToastUtils.getDimensionPixels(R.dimen.size_px_16_w750));
                }
                if (1 == item.getType()) {
                }
            }
        };
        rvBg.setAdapter(adapter);
        adapter.addData(new RoomBg());
        ServerApi.getInstance().getBackgroundList(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // The background list is nested under "pageInfo", so the page object is read
                // first. A response without "pageInfo" makes get return null, and the call on it
                // throws a NullPointerException.
                JsonObject pageInfo = jsonObject.get("pageInfo").getAsJsonObject();
                List<RoomBg> list = new Gson().fromJson(pageInfo.get("list"), new TypeToken<List<RoomBg>>() {
                }.getType());

                // The cast picks the overload of a that takes a Collection rather than the one
                // taking a single RoomBg.
                adapter.addData((Collection<RoomBg>) list);
            }
        });
    }
}
