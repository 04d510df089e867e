/*
 * Shows one user's cars in a three-column grid, each with its image and name. The user id comes
 * from the "type" argument, which must be set by whoever creates the fragment. Cars load when the
 * view is created and again on MsgEvent code 140. The callback pattern matches the album grid:
 * onDataReceived builds and attaches an adapter, and onFinished shows emptyView when no adapter
 * exists or it is empty.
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

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.CarData;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarFrg extends BaseFragmentV4 {

    int refreshFlag;

    RecyclerView giftList;
    ImageView emptyView;

    String type;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_fag, container, false);

        // These views are looked up by hand, because the generated binding assigns nothing.
        giftList = rootView.findViewById(R.id.rv_gift_num);
        emptyView = rootView.findViewById(R.id.iv_car_frg);

        ButterKnife.bind(this, rootView);

        loadCars();

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 140:
                refreshFlag = 1;
                loadCars();
                break;
        }
    }

    public void loadCars() {
        // getArguments must be non-null here. A null or empty id skips the request.
        type = getArguments().getString("type");
        if (!TextUtils.isEmpty(type)) {
            ServerApi.getInstance().getUserCarByUserId(type, new ResponseCallback() {
                BaseQuickAdapter<CarData.CarGroup.CarInfo, BaseViewHolder> carAdapter;

                @Override
                public void onFinished() {
                    if (carAdapter == null || carAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDataReceived(JsonObject obj) {
                    // Parses the "cars" array of the response.
                    List<CarData.CarGroup.CarInfo> cars = new Gson().fromJson(obj.get("cars"), new TypeToken<List<CarData.CarGroup.CarInfo>>() {
                    }.getType());

                    carAdapter = new BaseQuickAdapter<CarData.CarGroup.CarInfo, BaseViewHolder>(R.layout.item_userinfo_gift) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, CarData.CarGroup.CarInfo car) {
                            // Images typed exactly "WEBP" go through the WebP loader, and
                            // everything else through loadAuto.
                            if (TextUtils.equals(car.getImgType(), "WEBP")) {
                                ImageLoader.getInstance().loadWebp(car.getImgUrl(), (ImageView) helper.getView(R.id.iv_gift));
                            } else {
                                ImageLoader.getInstance().loadAuto(car.getImgUrl(), (ImageView) helper.getView(R.id.iv_gift));
                            }
                            helper.setText(R.id.tv_gift_name, car.getName());
                        }
                    };

                    // A new layout manager and adapter on each load replace the previous grid.
                    GridLayoutManager gridlayoutmanager = new GridLayoutManager(hostActivity, 3);

                    giftList.setLayoutManager(gridlayoutmanager);
                    giftList.setAdapter(carAdapter);
                    carAdapter.setNewData(cars);
                }
            });
        }
    }
}
