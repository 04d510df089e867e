/*
 * Lists notices about posts, comment notices and the rest, with paging. From each row the user can
 * open the post, reply, or open the sender's profile. onCreate builds the adapter with its
 * child-click handler, attaches load-more paging and requests the first page. initFloatView
 * carries page and lastId from one request to the next.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.Comment;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.util.Collection;
import java.util.List;

public class LifeMsgListAct extends RoomNoticeAct {

    @BindView(R.id.rv_life_msg)
    RecyclerView rv_life_msg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_life_msg);
        ButterKnife.bind(this);

        setupPage("动态消息");

        messageAdapter = new BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_life_msg) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Comment item) {

                helper.setText(R.id.tv_name, item.nickname);

                ImageLoader.getInstance().loadAuto(item.levelUrl, helper.getView(R.id.iv_level));
                ImageLoader.getInstance().loadAuto(item.portraitAddress, helper.getView(R.id.iv_icon));
                helper.setImageResource(R.id.iv_sex, item.isMan() ? R.drawable.ic_sex_man1 : R.drawable.ic_sex_wuman1);

                // type 1 is a comment notice and shows its text; any other type shows the iv_like
                // view instead.
                if (item.type == 1){
                    helper.setGone(R.id.tv_comment, true);
                    helper.setGone(R.id.iv_like, false);
                    // Same layout as comment replies on the post page: the prefix is four
                    // characters, so the grey span from 4 to nickname length + 6 covers the
                    // nickname and its two spaces.
                    if (!TextUtils.isEmpty(item.toNickname)){
                        String replyPrefix = "回复了 " + item.toNickname +"  " + item.comment;
                        SpannableString spannableString = new SpannableString(replyPrefix);
                        spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_999))
                                , 4, item.toNickname.length() + 4 + 2
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.tv_comment, spannableString);
                    } else {
                        helper.setText(R.id.tv_comment, item.comment);
                    }
                } else {
                    helper.setGone(R.id.iv_like, true);
                    helper.setGone(R.id.tv_comment, false);
                }

                // A notice on a post without resource1 shows the post text; otherwise resource1 is
                // shown as a rounded-corner thumbnail.
                if (TextUtils.isEmpty(item.resource1)){
                    helper.setGone(R.id.tv_text, true);
                    helper.setGone(R.id.iv_img, false);
                    helper.setText(R.id.tv_text, item.dynamic);
                } else {
                    helper.setGone(R.id.tv_text, false);
                    helper.setGone(R.id.iv_img, true);
                    ImageLoader.getInstance().loadRounded(item.resource1, helper.getView(R.id.iv_img),
                            ToastUtils.getDimen(R.dimen.size_px_24_w750));
                }

                // These three ids are the ones the child-click handler below tells apart.
                helper.addOnClickListener(R.id.fl_life, R.id.tv_comment, R.id.iv_icon);
            }
        };

        messageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Final so the popup's nested callbacks can read it.
                final Comment item = messageAdapter.getItem(position);

                if (view.getId() == R.id.fl_life){
                    LifeInifoAct.start(activity, item.dynamicId);
                } else if (view.getId() == R.id.tv_comment) {
                    // The reply targets the notice's sender: item.userId is the target user and
                    // item.id the parent comment. Success only shows a toast; the list is not
                    // reloaded.
                    MenuHelper.getInstance().showInputPopup(activity, activity.decorView, new MenuHelper.StringCallback() {
                        @Override
                        public void onResult(String content) {
                            ServerApi.getInstance().addComment(item.dynamicId, content, item.userId, item.id, new ResponseCallback() {
                                @Override
                                public void onDataReceived(JsonObject data) {
                                    ToastUtils.showToast("回复成功");
                                }
                            });
                        }
                    });
                } else if (view.getId() == R.id.iv_icon){
                    UserInfoAct.startWithUidAndDuUser(item.userId, User.get().getId(), activity);
                }
            }
        });
        // Reaching the end of the list asks for the next page through the same method as the first
        // load.
        messageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initFloatView();
            }
        }, rv_life_msg);

        rv_life_msg.setLayoutManager(new LinearLayoutManager(activity));

        rv_life_msg.setAdapter(messageAdapter);

        messageAdapter.setEnableLoadMore(true);

        initFloatView();
    }

    BaseQuickAdapter<Comment, BaseViewHolder> messageAdapter;

    /**
     * Next notice page to request; it advances only on a full page.
     */
    int page = 1;

    /**
     * A response with fewer items than this ends paging.
     */
    int pageSize = 10;

    /**
     * Cursor from the last response, sent back with the next request; it starts at 0.
     */
    long lastId;

    /**
     * Fetches one page of notices, and each response's lastId becomes the cursor for the next
     * request. Page 1 and later pages go through different adapter overloads, and page advances
     * only on a full page. Example: with pageSize 10, a first response of 7 items leaves page at 1
     * and ends paging.
     */
    private void initFloatView() {
        ServerApi.getInstance().getDynamicNoticeList(page, pageSize, lastId, new ResponseCallback() {
            // Flag belonging to this request only; it stays false unless a full page arrived, so
            // onFinished ends paging when no data came back.
            boolean hasMore = false;
            @Override
            public void onDataReceived(JsonObject data) {
                lastId = data.get("lastId").getAsLong();
                List<Comment> list = new Gson().fromJson(data.get("noticeList"),
                        new TypeToken<List<Comment>>() {}.getType());
                if (page == 1) {
                    messageAdapter.setNewData(list);
                } else {
                    messageAdapter.addData((Collection<Comment>) list);
                }

                if (list.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }

            @Override
            public void onFinished() {

                if (!hasMore) {
                    messageAdapter.loadMoreEnd(false);
                } else {
                    messageAdapter.loadMoreComplete();
                }

                hasMore = false;
            }
        });
    }

}
