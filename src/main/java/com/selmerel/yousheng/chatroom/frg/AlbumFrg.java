/*
 * Shows one user's photos as a three-column grid and opens a full-size viewer on tap. The user id
 * is read from the "type" argument. Photos load when the view is created and again on a MsgEvent
 * with code 140. Each load uses a new callback: onDataReceived builds the adapter and attaches it,
 * and onFinished shows the error image when no adapter was built or it has no items.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.BigImgAct;
import com.selmerel.yousheng.model.Photo;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumFrg extends BaseFragmentV4 {

    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;
    @BindView(R.id.iv_error_photo)
    ImageView iv_error_photo;

    int refreshFlag;

    /**
     * Stores the id under "type", the key loadPhotos reads. A fragment created any other way needs
     * arguments holding that key.
     */
    public static AlbumFrg newInstance(String type) {
        AlbumFrg fragment = new AlbumFrg();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated and bound before loadPhotos, because the callbacks write to
        // rvPhoto and iv_error_photo.
        rootView = View.inflate(hostActivity, R.layout.album_data, null);
        ButterKnife.bind(this, rootView);
        loadPhotos();
        return rootView;
    }

    String albumType;

    /**
     * Runs on the main thread, so the reload touches views safely from the subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 140:
                refreshFlag = 1;
                loadPhotos();
                break;
        }
    }

    /**
     * A null or empty id sends no request and leaves both the grid and the error image as the
     * layout defines them.
     */
    public void loadPhotos() {
        albumType = getArguments().getString("type");
        if (!TextUtils.isEmpty(albumType)) {
            ServerApi.getInstance().getPhotoByUserId(albumType, new ResponseCallback() {
                // Owned by this one request. It stays null if onDataReceived never runs, and then
                // onFinished shows the error image.
                BaseQuickAdapter<Photo, BaseViewHolder> photoAdapter;

                @Override
                public void onFinished() {
                    if (photoAdapter == null || photoAdapter.getItemCount()==0) {
                        iv_error_photo.setVisibility(View.VISIBLE);
                    } else {
                        iv_error_photo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDataReceived(JsonObject obj) {
                    // The list comes from the response's "photolist" element.
                    List<Photo> photos = new Gson().fromJson(obj.get("photolist"), new TypeToken<List<Photo>>() {
                            }.getType());

                    photoAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.item_userinfo_img) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, Photo photo) {
                            ImageLoader.getInstance().loadAuto(photo.getResourceUrl(), (ImageView) helper.getView(R.id.iv_icon));
                        }
                    };

                    photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            ArrayList<String> imgs = new ArrayList<>();

                            // Collects every URL so the viewer can page through all photos,
                            // starting at the tapped position.
                            for (int i = 0; i < photoAdapter.getData().size(); i++) {
                                imgs.add(photoAdapter.getData().get(i).getResourceUrl());
                            }

                            BigImgAct.start(hostActivity, imgs, position);
                        }
                    });

                    // Each load replaces the grid's layout manager and adapter, so a refresh does
                    // not add to the old list.
                    GridLayoutManager linearLayoutManager = new GridLayoutManager(hostActivity, 3);
                    rvPhoto.setLayoutManager(linearLayoutManager);
                    rvPhoto.setAdapter(photoAdapter);
                    photoAdapter.setNewData(photos);
                }
            });
        }
    }
}
