/*
 * Shows a three-column grid of the gifts a user has received, each with image, name and count, and
 * shows an image instead when there are none. onCreateView inflates the layout, finds the grid and
 * the empty-state image by id, and calls loadData. loadData requests gifts for the user id that
 * newInstance stored under "type". Each reply builds a new adapter held by that request's callback
 * and installs it on the grid, and onFinished uses that same adapter to choose between the grid
 * and the empty image. An event with code 140 reloads.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.Gift;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftFrg extends BaseFragmentV4 {

    RecyclerView rvGift;
    ImageView ivGift;
    String type;
    int page;

    public static GiftFrg newInstance(String type) {
        GiftFrg f = new GiftFrg();
        Bundle b = new Bundle();
        b.putString("type", type);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found by id here rather than through bound fields, so they must exist before
        // loadData runs.
        this.rootView = inflater.inflate(R.layout.gift_fag, container, false);
        rvGift = (RecyclerView) rootView.findViewById(R.id.rv_gift);
        ivGift = (ImageView) rootView.findViewById(R.id.iv_gift_frg);
        loadData();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 140:
                page = 1;
                loadData();
        }
    }

    public void loadData() {
        type = getArguments().getString("type");
        if (!TextUtils.isEmpty(type)) {
            // The request is always page 1 with up to 30 gifts, and no further pages are fetched.
            ServerApi.getInstance().getGiftsByUserId(type, 1, 30, new ResponseCallback() {
                // Stays null until a reply arrives, so a request that delivers no data shows the
                // empty image.
                BaseQuickAdapter<Gift, BaseViewHolder> adapter;

                @Override
                public void onFinished() {
                    if (adapter != null && adapter.getItemCount() != 0) {
                        ivGift.setVisibility(View.GONE);
                    } else {
                        ivGift.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDataReceived(JsonObject data) {
                    // The gift list sits under pageInfo.list in the reply.
                    JsonObject pageInfo = data.getAsJsonObject("pageInfo");
                    List<Gift> list = new Gson().fromJson(pageInfo.get("list"), new TypeToken<List<Gift>>() {
                    }.getType());
                    adapter = new BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_userinfo_gift) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, Gift item) {
                            // Gifts whose animation type is exactly "WEBP" go through the WebP
                            // loader; every other type uses loadAuto.
                            if (TextUtils.equals(item.getAnimationType(), "WEBP")) {
                                ImageLoader.getInstance().loadWebp(item.imageUrl, (ImageView) helper.getView(R.id.iv_gift));
                            } else {
                                ImageLoader.getInstance().loadAuto(item.imageUrl, (ImageView) helper.getView(R.id.iv_gift));
                            }
                            helper.setText(R.id.tv_gift_name, item.getGiftName());
                            // A total of 12 is shown as "*12".
                            helper.setText(R.id.tv_gift_num, String.format("*%s", item.getNumtotal()));
                        }
                    };
                    GridLayoutManager manager = new GridLayoutManager(hostActivity, 3);
                    rvGift.setLayoutManager(manager);
                    // Installing a new adapter on each reload replaces whatever rows the grid
                    // showed before.
                    rvGift.setAdapter(adapter);
                    adapter.setNewData(list);
                }
            });
        }
    }

}
