/*
 * Lists users in a RoomNoticeAct: each row shows avatar, level badge, name, signature, display ID,
 * a block or offline label, a room shortcut, and a horizontal strip of tag chips. The constructor
 * sends row taps to a chat screen and child taps either to room joining or to a profile screen.
 * convert binds the data and registers which child views raise those child clicks. Each bind also
 * builds a nested adapter for the tag strip from two synthetic tags (ids -1 and -2) followed by
 * the user's server tags, and the nested convert styles each chip by its id.
 */
package com.selmerel.yousheng.chatroom.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    private RoomNoticeAct activity;

    private OnlineUserAdapter selfAdapter;

    public OnlineUserAdapter(RoomNoticeAct activity) {
        super(R.layout.item_online);
        this.activity = activity;
        selfAdapter = this;
        // A tap on the row body opens a chat with that user, passing the nickname and the fixed
        // string 背包 as the last argument.
        selfAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user = (User) selfAdapter.getItem(position);
                FunChatAct.start(activity,user.getId(),user.getNickname(),"背包");
            }
        });
        // Child clicks arrive here only for views registered with addOnClickListener in convert:
        // iv_icon on every bind, fl_room only for users whose room id is nonzero.
        this.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.fl_room) {
                    User user = (User) selfAdapter.getItem(position);
                    // A locked room asks for a password unless the current user is already in that
                    // same room. For example, a locked room 5 while the current user sits in room
                    // 5 goes straight to joinRoom.
                    if(user.lock() && user.getRoomId() != User.get().getRoomId()) {
                        RoomManager.getInstance().showPasswordDialog(activity, user.getRoomId());
                    } else {
                        RoomManager.getInstance().joinRoom(activity,user.getRoomId());
                    }
                }else if (view.getId() == R.id.iv_icon) {
                    // Opens the tapped user's profile, passing the current user's id as the second
                    // argument.
                    UserInfoAct.startWithUidAndDuUser(((User) selfAdapter.getItem(position)).getId(), User.get().getId(), (RoomNoticeAct) activity);
                }
            }
        });
   }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, User user) {
        ImageLoader.getInstance().loadCircleWithFallback(user.getPortraitAddress(), baseViewHolder.getView(R.id.iv_icon),ImageLoader.getSexPlaceholder( user.getSex()));
        ImageLoader.getInstance().loadAuto(user.levelUrl, baseViewHolder.getView(R.id.iv_level));
        baseViewHolder.addOnClickListener(new int[]{R.id.iv_icon});
        baseViewHolder.setText(R.id.tv_name,user.getNickname());
        baseViewHolder.setText(R.id.tv_desc,user.getSignText());
        baseViewHolder.setText(R.id.tv_id,String.format("ID：%s",user.showId));
        // Blocked takes priority over offline. In this library, setGone(id, flag) shows the view
        // for true and hides it for false. The label therefore shows for blocked users and for
        // onlineState 2, and is hidden otherwise.
        if(user.isBlock()) {
            baseViewHolder.setText(R.id.tv_downline,R.string.block).setVisible(R.id.tv_downline,true);
        }else if(user.onlineState==2) {
            baseViewHolder.setText(R.id.tv_downline,R.string.downline).setGone(R.id.tv_downline,true);
        }else {
            baseViewHolder.setGone(R.id.tv_downline,false);
        }
        // A room id of 0 means the user is in no room, so the room shortcut is hidden. Otherwise
        // the shortcut shows a lock icon for locked rooms and a plain room icon for open ones.
        if(user.getRoomId() != 0) {
            baseViewHolder.addOnClickListener(new int[]{R.id.fl_room});
            baseViewHolder.setGone(R.id.fl_room,true);
            if(user.lock()) {
                baseViewHolder.setImageResource(R.id.iv_room,R.drawable.ic_home_lock);
            }else {
                baseViewHolder.setImageResource(R.id.iv_room,R.drawable.ic_new_room);
            }
        }else {
            baseViewHolder.setGone(R.id.fl_room,false);
        }

        RecyclerView rvList = baseViewHolder.getView(R.id.rv_tag);

        // A new nested adapter and layout manager are created on every bind, so the strip is
        // rebuilt from the current user rather than the recycled row's previous one.
        BaseQuickAdapter adapter = new BaseQuickAdapter<Tag,BaseViewHolder>(R.layout.item_online_tag) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Tag item) {
                // The cast requires bg_ff0096_sk_r_22 to be a GradientDrawable; each tag row gets
                // its own mutated drawable.
                GradientDrawable drawable = (GradientDrawable)activity.getResources().getDrawable(R.drawable.bg_ff0096_sk_r_22).mutate();
                // The default chip border and text color follow sex: 2 selects color_FF0096, and
                // any other value selects color_0093ff.
                drawable.setStroke(ToastUtils.getDimensionPixels(R.dimen.size_px_1_w750), ToastUtils.getColor(user.getSex() == 2?R.color.color_FF0096:R.color.color_0093ff));
                int colorId = user.getSex() == 2?R.color.color_FF0096:R.color.color_0093ff;
                // Tag -1 is the sex, age and constellation chip. It shows the sex icon (ic_man
                // when sex is 1, ic_wuman otherwise) and shows the age and constellation in the
                // sex color.
                if(item.id == -1) {
                    holder.setGone(R.id.iv_sex,true);
                    holder.setGone(R.id.tv_age,true);
                    holder.setImageResource(R.id.iv_sex,user.getSex() == 1?R.drawable.ic_man:R.drawable.ic_wuman);
                    holder.setText(R.id.tv_age,user.getAge());
                    holder.setText(R.id.tv_tag,user.getConstellation());
                    holder.setTextColor(R.id.tv_tag,ToastUtils.getColor(colorId));
                    holder.setTextColor(R.id.tv_age,ToastUtils.getColor(colorId));
                    holder.getView(R.id.ll_bg).setBackground(drawable);
                }else if(item.id == -2) {
                    holder.setGone(R.id.iv_sex,false);
                    holder.setGone(R.id.tv_age,false);
                    holder.setText(R.id.tv_tag, String.format("身高%scm", user.getHeight()));
                    drawable.setStroke(ToastUtils.getDimensionPixels(R.dimen.size_px_1_w750), ToastUtils.getColor(R.color.color_FF9500));
                    holder.setTextColor(R.id.tv_tag,ToastUtils.getColor(R.color.color_FF9500));
                    holder.getView(R.id.ll_bg).setBackground(drawable);
                }else {
                    holder.setGone(R.id.iv_sex,false);
                    holder.setGone(R.id.tv_age,false);
                    holder.setText(R.id.tv_tag,item.tagName);
                    // Server tags use their own tagColor string. If Color.parseColor rejects it,
                    // the exception is swallowed, and the chip shows its name without the stroke,
                    // text color or background being set here.
                    try {
                        drawable.setStroke(ToastUtils.getDimensionPixels(R.dimen.size_px_1_w750),Color.parseColor(item.tagColor));
                        holder.setTextColor(R.id.tv_tag,Color.parseColor(item.tagColor));
                        holder.getView(R.id.ll_bg).setBackground(drawable);
                    }catch (Exception e){}
                }
            }
        };
        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(adapter);
        // Order is fixed: the -1 chip always comes first, the -2 chip follows only when height is
        // non-empty, and any server tags come last. A user with height 175 and two server tags
        // gets four chips; one with no height and null tagNames gets just one.
        List<Tag> list = new ArrayList<>();
        List<Tag> serverTagList = user.tagNames;
        list.add(new Tag(-1));
        if(!TextUtils.isEmpty(user.getHeight())) {
            list.add(new Tag(-2));
        }
        if(null != serverTagList) {
            list.addAll(serverTagList);
        }
        adapter.setNewData(list);
    }
}
