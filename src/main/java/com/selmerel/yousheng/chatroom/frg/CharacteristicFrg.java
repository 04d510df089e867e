/*
 * Shows a user's tags as colored chips in a flow layout. The user id comes from the "type"
 * argument. Tags load when the view is created and again on MsgEvent code 140. The response's
 * "user" object supplies tagNames. An empty or missing list hides the whole tag container, and
 * otherwise each tag becomes a chip outlined and colored by its own tagColor.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CharacteristicFrg extends BaseFragmentV4 {

    User user;

    @BindView(R.id.fl_tag)
    TagFlowLayout flTag;

    int refreshFlag;
    /**
     * Each load replaces this initial value with the "type" argument before it is used.
     */
    String tagUserId="58036";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding has to happen before the load, because the callback uses flTag.
        rootView = View.inflate(hostActivity, R.layout.characteristic_fag, null);
        ButterKnife.bind(this, rootView);
        loadCharacteristics();
        return rootView;

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 140:
                refreshFlag = 1;
                loadCharacteristics();
                break;
        }
    }


    public void loadCharacteristics() {
        // A null or empty argument skips the request, leaving the tag area unchanged.
        tagUserId=getArguments().getString("type");
        if(!TextUtils.isEmpty(tagUserId)){
            ServerApi.getInstance().getOtherUserBasicInfo(tagUserId, new ResponseCallback() {
                @Override
                public void onFinished() {

                }
                @Override
                public void onDataReceived(JsonObject obj) {
                    // A missing "user" leaves the view unchanged. Otherwise the fetched user is
                    // also kept in the field.
                    user = new Gson().fromJson(obj.get("user"), User.class);
                    if (user!=null){
                        List<Tag> tags = user.tagNames;
                        if (tags == null || tags.isEmpty()) {
                            ((View) flTag.getParent()).setVisibility(View.GONE);
                        } else {
                            ((View) flTag.getParent()).setVisibility(View.VISIBLE);
                            // Each chip is inflated new for its position. The tag text is always
                            // set, even when its color is invalid.
                            flTag.setAdapter(new TagAdapter<Tag>(tags) {
                                @Override
                                public View getView(FlowLayout parent, int position, Tag tag) {
                                    TextView tvTag = (TextView) View.inflate(hostActivity, R.layout.item_userinfo_tag, null);
                                    tvTag.setText(tag.tagName);
                                    // mutate gives this chip its own drawable state, so changing
                                    // the stroke does not recolor other views that share the
                                    // resource.
                                    GradientDrawable shape = (GradientDrawable) hostActivity.getResources().getDrawable(R.drawable.bg_ff0096_sk_r_22).mutate();
                                    // If tagColor is null or unparsable, parseColor throws before
                                    // anything in the block is set, and the chip keeps its
                                    // layout's default style.
                                    try {
                                        shape.setStroke(ToastUtils.getDimensionPixelSize(R.dimen.size_px_1_w750), Color.parseColor(tag.tagColor));
                                        tvTag.setTextColor(Color.parseColor(tag.tagColor));
                                        tvTag.setBackground(shape);
                                    } catch (Exception ignored) {
                                    }
                                    return tvTag;
                                }
                            });
                        }
                    }

                }
            });
        }

    }
}
