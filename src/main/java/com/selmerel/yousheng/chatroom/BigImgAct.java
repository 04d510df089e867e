/*
 * Shows images full screen. start passes a list of image strings and a starting index, and
 * onCreate builds a PagerAdapter that creates one d view per page and loads its image through
 * ImageLoader.loadAuto. It then jumps to the starting page.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BigImgAct extends RoomNoticeAct {

    List<String> imageList;
    int position;

    public static void start(Context context, ArrayList<String> imageList, int position) {
        context.startActivity(new Intent(context, BigImgAct.class)
                .putStringArrayListExtra("key_img_list", imageList)
                .putExtra("key_pos", position));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageList = getIntent().getStringArrayListExtra("key_img_list");
        position = getIntent().getIntExtra("key_pos", 0);
        // A null or empty list closes the activity before any layout is set, and returning here
        // skips binding, so vpImg stays null.
        if (imageList == null || imageList.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.act_big_img);
        bindBackButton();

        ButterKnife.bind(this);
        vpImg.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(activity);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The view is added before loading, and destroyItem removes it again when the
                // pager drops the page.
                container.addView(photoView);
                ImageLoader.getInstance().loadAuto(imageList.get(position), photoView);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index to the pages present, so with three images a position of 5
        // opens the last page.
        vpImg.setCurrentItem(position);
    }


    @BindView(R.id.vp_img)
    ViewPager vpImg;
}
