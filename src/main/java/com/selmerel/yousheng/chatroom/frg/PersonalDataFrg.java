/*
 * Shows one order's details for the "type" argument. loadData requests the order by that string;
 * the reply is turned into an OrderInfo whose items fill a one-column list, and whose time and
 * content fill two text views. When the request ends, the placeholder image and the text views are
 * shown or hidden according to whether any items arrived. An event with code 140 runs loadData
 * again.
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
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.OrderById;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalDataFrg extends BaseFragmentV4 {


    /**
     * These views are looked up with findViewById in onCreateView rather than through binding
     * annotations.
     */
    RecyclerView giftRecycler;
    ImageView carImage;
    private String dataType;
    /**
     * Kept across reloads; the request callback checks it alongside the adapter before showing the
     * text views.
     */
    private OrderById.OrderInfo orderInfo;
    private TextView orderTimeText, orderTimeText2, contentText;
    int reloadFlag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_data, container, false);
        giftRecycler = rootView.findViewById(R.id.rv_gift_num);
        carImage = rootView.findViewById(R.id.iv_car_frg);
        orderTimeText = rootView.findViewById(R.id.tv_ordertime);
        orderTimeText2 = rootView.findViewById(R.id.tv_ordertime1);
        contentText = rootView.findViewById(R.id.tv_content);
        ButterKnife.bind(this, rootView);
        loadData();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent msgEvent) {
        switch (msgEvent.getCode()) {
            case 140:
                reloadFlag = 1;
                loadData();
                break;
        }
    }

    public void loadData() {

        // Requires arguments to be set; a null or empty "type" sends no request, so the views keep
        // their layout defaults.
        dataType = getArguments().getString("type");
        if (!TextUtils.isEmpty(dataType)) {
            ServerApi.getInstance().getOrderById(dataType, new ResponseCallback() {
                // Null until data arrives, so a failed request is treated like an empty order.
                BaseQuickAdapter<OrderById.OrderInfo.OrderItem, BaseViewHolder> adapter;

                @Override
                public void onFinished() {
                    // The placeholder image shows whenever there are no items, including when the
                    // request failed.
                    if (adapter == null || adapter.getItemCount() == 0) {
                        carImage.setVisibility(View.VISIBLE);

                    } else {
                        carImage.setVisibility(View.GONE);
                    }
                    //接单内容
                    if (orderInfo == null || adapter == null || adapter.getItemCount() == 0) {
                        // The three text views are shown or hidden together, and only when both
                        // order info and items exist.
                        orderTimeText.setVisibility(View.GONE);
                        contentText.setVisibility(View.GONE);
                        orderTimeText2.setVisibility(View.GONE);
                    } else {
                        orderTimeText.setVisibility(View.VISIBLE);
                        contentText.setVisibility(View.VISIBLE);
                        orderTimeText2.setVisibility(View.VISIBLE);
                    }


                }

                @Override
                public void onDataReceived(JsonObject object) {
                    // Converts the JsonObject to a string and back to map it onto OrderInfo with
                    // GsonUtils.
                    orderInfo = GsonUtils.fromJson(GsonUtils.toJson(object), OrderById.OrderInfo.class);
                    List<OrderById.OrderInfo.OrderItem> orderItemList = orderInfo.getItems();
                    adapter = new BaseQuickAdapter<OrderById.OrderInfo.OrderItem, BaseViewHolder>(R.layout.item_orderbyid) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, OrderById.OrderInfo.OrderItem item) {
                            helper.setText(R.id.tv_name, item.getName());
                            helper.setText(R.id.tv_text1, item.getText());
                            helper.setText(R.id.tv_price, (item.getPrice() + ""));
                            ImageLoader.getInstance().loadWebp(item.getImageUrl(), (ImageView) helper.getView(R.id.img_url));
                        }
                    };
                    // A span count of 1 gives a single column of items.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 1);
                    giftRecycler.setLayoutManager(gridLayoutManager);
                    giftRecycler.setAdapter(adapter);
                    adapter.setNewData(orderItemList);
                    // Only the first time view gets text here; orderTimeText2 is only shown or
                    // hidden.
                    orderTimeText.setText("接單時間 " + orderInfo.getOrderTime());
                    contentText.setText(orderInfo.getContent());
                }
            });
        }


    }


}
