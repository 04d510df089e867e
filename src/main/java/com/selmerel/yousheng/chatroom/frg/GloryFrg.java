/*
 * Shows a level name and holds an image view looked up from the same layout. onCreateView inflates
 * the layout and finds both views. Nothing is filled in until an event with code 140 calls
 * loadData, which reads the "darkUrl" and "type" arguments and, when type is non-empty, writes it
 * as the level-name text.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.event.MsgEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GloryFrg extends BaseFragmentV4 {

    ImageView darkUrlImg;
    String type;
    String darkUrl;
    TextView levelNameView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.glory_fag, null);
        darkUrlImg = (ImageView) rootView.findViewById(R.id.darkUrl_img);
        levelNameView = (TextView) rootView.findViewById(R.id.levelName);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 140:
               loadData();
        }
    }

    /**
     * Writes to levelNameView, so it depends on onCreateView having run; an empty or missing type
     * leaves the text unchanged.
     */
    public void loadData() {
        darkUrl = getArguments().getString("darkUrl");
        type = getArguments().getString("type");
        if (!TextUtils.isEmpty(type)) {
            levelNameView.setText(""+type);
        }
    }
}
