/*
 * Shows one post in full: the author header, pictures or video, the likers, and a paged comment
 * list. The viewer can like, follow, comment, reply and delete. onCreate builds a header view and
 * caches its child views in fields, wires the comment and like adapters, then starts three
 * independent requests: the post detail, the first comment page and the like list. Only the detail
 * response fills dynamicUser and calls showNotice, so every header handler reads dynamicUser.
 * Reply state lives in replyComment and replyPrefix; tapping a comment sets it and a successful
 * send clears it.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.Comment;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LifeInifoAct extends RoomNoticeAct {

    @BindView(R.id.et_chat)
    EditText etChat;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.tv_title_right)
    TextView tv_title_right;
    @BindView(R.id.rv_life)
    RecyclerView rvLife;
    private BaseQuickAdapter<Comment, BaseViewHolder> commentAdapter;
    private String dynamicId;
    private User dynamicUser;
    /**
     * The comment chosen as the reply target; null until a comment is tapped, and set back to null
     * after a successful send.
     */
    Comment replyComment;
    /**
     * Text put into the input when a reply target is chosen. A send counts as a reply only while
     * the input still starts with it, so an empty value means no reply.
     */
    String replyPrefix = "";

    /**
     * Opens the page for one post; the id travels under the key_id extra, which onCreate reads
     * back into dynamicId.
     */
    public static void start(Context context, String id) {
        context.startActivity(new Intent(context, LifeInifoAct.class)
                .putExtra("key_id", id));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_life_info);
        ButterKnife.bind(this);

        setupPage("动态详情");
        // dynamicId is null if the extra is absent; every request below passes it on unchanged.
        dynamicId = getIntent().getStringExtra("key_id");

        commentAdapter = new BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, Comment item) {

                helper.setText(R.id.tv_name, item.nickname);
                helper.setText(R.id.tv_time, item.createTime);
                ImageLoader.getInstance().loadAuto(item.levelUrl, helper.getView(R.id.iv_level));
                ImageLoader.getInstance().loadAuto(item.portraitAddress, helper.getView(R.id.iv_icon));
                helper.setImageResource(R.id.iv_sex, item.isMan() ? R.drawable.ic_sex_man1 : R.drawable.ic_sex_wuman1);
                helper.setVisible(R.id.iv_comment, helper.getAdapterPosition() == 1);

                // A comment with a target nickname is shown as a reply. The prefix literal is four
                // characters including its trailing space, so the grey span runs from 4 to
                // nickname length + 6. For a three-character nickname it covers characters 4 to 9:
                // the name and the two spaces, while the comment text keeps the default colour.
                if (item.toNickname != null){
                    String replyText = "回复了 " + item.toNickname +"  " + item.comment;

                    SpannableString spannableString = new SpannableString(replyText);
                    spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_999))
                            , 4, item.toNickname.length() + 4 + 2
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_desc, spannableString);
                } else {
                    helper.setText(R.id.tv_desc, item.comment);
                }
            }
        };

        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The tapped comment becomes the reply target. The prefix is two characters, then
                // the nickname, then a full-width colon, so the grey span runs from 2 to nickname
                // length + 3. For a three-character name the prefix has 6 characters and the span
                // covers 2 to 6, the name and the colon.
                replyComment = commentAdapter.getItem(position);
                replyPrefix = "回复" + replyComment.nickname + "：";
                SpannableString spannableString = new SpannableString(replyPrefix);
                spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_999))
                        , 2, replyComment.nickname.length() + 2 + 1
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                etChat.setText(spannableString);
                // Puts the cursor after the prefix so typing appends the reply body; setting the
                // text also discards anything typed before the tap.
                etChat.setSelection(etChat.getText().length());
            }
        });

        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {

                // Only the viewer's own comments offer the delete menu; the check compares the
                // comment's userId with the signed-in user's id.
                if (TextUtils.equals(commentAdapter.getItem(position).userId, User.get().getId())){
                    new AlertDialog.Builder(activity)
                            .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // position is the one captured at the long click. The comment
                                    // id is read again when the menu item is chosen, and that same
                                    // position is passed once the server confirms.
                                    ServerApi.getInstance().delComment(dynamicId, commentAdapter.getItem(position).id, new ResponseCallback() {
                                        @Override
                                        public void onDataReceived(JsonObject data) {
                                            commentAdapter.remove(position);
                                        }
                                    });
                                }
                            }).show();
                    return true;
                }

                return false;
            }
        });

        rvLife.setLayoutManager(new LinearLayoutManager(activity));
        // showNextMsg has to run here. It assigns the header fields, including likeRecycler used
        // just below and the views showNotice fills later; reading them before this point would
        // throw a NullPointerException.
        commentAdapter.setHeaderView(showNextMsg());
        rvLife.setAdapter(commentAdapter);

        likeAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_like) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, User item) {
                ImageLoader.getInstance().loadAuto(item.getPortraitAddress(), helper.getView(R.id.iv_icon));
            }
        };

        likeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfoAct.startWithUidAndDuUser(likeAdapter.getItem(position).userId, User.get().getId(), activity);
            }
        });

        // Likers' avatars are shown in an eight-column grid inside the header.
        likeRecycler.setLayoutManager(new GridLayoutManager(activity, 8));
        likeRecycler.setAdapter(likeAdapter);

        // The header depends on this response. showNotice reads dynamicUser and the cached header
        // views, so it is called only from here, after the author data is parsed from the dynamic
        // element.
        ServerApi.getInstance().getDynamicById(dynamicId, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {

                dynamicUser = new Gson().fromJson(data.get("dynamic"), User.class);

                showNotice();
            }
        });
        // Reaching the end of the comment list asks for the next page through the same method as
        // the first load; that method reads page and lastId to know where to continue.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initFloatView();
            }
        }, rvLife);

        commentAdapter.setEnableLoadMore(true);

        // The first comment page and the like list load alongside the detail request. Their
        // callbacks touch only the adapters and likeLayout, and both are already set up at this
        // point.
        initFloatView();
        loadLikes();

    }

    /**
     * Next comment page to request; it advances only when a full page arrives.
     */
    int page = 1;

    /**
     * A response with fewer items than this ends paging.
     */
    int pageSize = 10;

    /**
     * Cursor returned with each page and sent back with the next request; it starts at 0.
     */
    long lastId;

    /**
     * Fetches one comment page from page, pageSize and lastId, and the response's lastId replaces
     * the cursor. For example, with pageSize 10 a first response of 10 items moves page to 2 and
     * keeps loading open. A later response of 4 items leaves page unchanged and ends loading.
     */
    private void initFloatView() {
        ServerApi.getInstance().getCommentList(page, pageSize, lastId, dynamicId, new ResponseCallback() {

            // Flag belonging to this request only, false unless onDataReceived saw a full page; if
            // no data arrives it stays false and onFinished ends paging.
            boolean hasMore = false;

            @Override
            public void onDataReceived(JsonObject data) {

                lastId = data.get("lastId").getAsLong();
                List<Comment> list = new Gson().fromJson(data.get("commentList"), new TypeToken<List<Comment>>(){}
                        .getType());
                if (page == 1){
                    commentAdapter.setNewData(list);
                }  else {
                    // The cast selects the Collection overload, so later pages take a different
                    // adapter call from the first page.
                    commentAdapter.addData((Collection<Comment>) list);
                }

                if (list.size() < pageSize){
                    hasMore = false;
                }  else {
                    hasMore = true;
                    page++;
                }
            }
            @Override
            public void onFinished() {

                // Chooses between the two end-of-load calls using the hasMore value left by
                // onDataReceived.
                if (!hasMore) {
                    commentAdapter.loadMoreEnd(false);
                } else {
                    commentAdapter.loadMoreComplete();
                }

                hasMore = false;
            }
        });
    }

    ImageView iconImage;

    ImageView levelImage;

    TextView nameText;

    ImageView sexImage;

    TextView timeText;

    TextView descText;

    LinearLayout followLayout;

    LinearLayout likeLayout;

    RecyclerView picRecycler;

    FrameLayout videoLayout;

    ImageView videoCover;

    ImageView likeImage;

    TextView likeCountText;

    TextView commentCountText;

    ImageView homeImage;

    RecyclerView likeRecycler;



    /**
     * Inflates the header layout and stores each child view in a field for showNotice and the like
     * grid. It returns the root so onCreate can hand it to the comment adapter, and it must run
     * once before any of those fields is used.
     */
    private View showNextMsg() {

        View headView = View.inflate(activity, R.layout.view_life_head, null);

        iconImage = headView.findViewById(R.id.iv_icon);

        levelImage = headView.findViewById(R.id.iv_level);

        nameText = headView.findViewById(R.id.tv_name);

        sexImage = headView.findViewById(R.id.iv_sex);

        timeText = headView.findViewById(R.id.tv_time);

        descText = headView.findViewById(R.id.tv_desc);

        followLayout = headView.findViewById(R.id.ll_follow);

        likeLayout = headView.findViewById(R.id.ll_like);

        picRecycler = headView.findViewById(R.id.rv_pic);

        likeImage = headView.findViewById(R.id.iv_like);

        likeCountText = headView.findViewById(R.id.tv_like);

        commentCountText = headView.findViewById(R.id.tv_text);

        likeRecycler = headView.findViewById(R.id.rv_like);

        videoLayout = headView.findViewById(R.id.fl_video);

        videoCover = headView.findViewById(R.id.iv_video);

        homeImage = headView.findViewById(R.id.iv_home);

        return headView;
    }

    /**
     * Binds dynamicUser into the cached header views and attaches the header's click handlers; it
     * needs dynamicUser set and showNextMsg already run.
     */
    private void showNotice() {

        final User user = dynamicUser;

        nameText.setText(user.getNickname());
        timeText.setText(user.createTime);
        descText.setText(user.dynamic);
        // The follow button is hidden when the viewer already follows the author (concernState 1)
        // or when the post is the viewer's own.
        followLayout.setVisibility(user.concernState == 1 || TextUtils.equals(user.userId, User.get().getId()) ?
                View.GONE : View.VISIBLE);

        ImageLoader.getInstance().loadAuto(user.levelUrl, levelImage);
        ImageLoader.getInstance().loadAuto(user.getPortraitAddress(), iconImage);
        sexImage.setImageResource(user.isMan() ? R.drawable.ic_sex_man1 : R.drawable.ic_sex_wuman1);

        // resourceType 1 shows a three-column picture grid and 2 shows a video cover; any other
        // value leaves both views as the layout set them.
        if (user.resourceType == 1) {

            picRecycler.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);

            final List<String> pics = user.getPics();

            BaseQuickAdapter<String, BaseViewHolder> picAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic) {

                @Override
                protected void convert(@NonNull BaseViewHolder helper, String item) {

                    ImageLoader.getInstance().loadRoundedWithError(item, helper.getView(R.id.iv_pic),
                            ToastUtils.getDimen(R.dimen.size_px_16_w750), R.drawable.ic_load_error);
                }
            };

            picRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
            picRecycler.setAdapter(picAdapter);
            picAdapter.setNewData(pics);

            picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the full-size viewer on the whole picture list, starting at the tapped
                    // index.
                    BigImgAct.start(activity, (ArrayList<String>) pics, position);
                }
            });
        } else if (user.resourceType == 2) {

            picRecycler.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);

            // When coverUrl is null, the video source itself is passed as the cover.
            ImageLoader.getInstance().loadRounded(user.coverUrl == null ? user.resource1 : user.coverUrl, videoCover,
                    ToastUtils.getDimen(R.dimen.size_px_32_w750));

            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoUtils.playVideo(user.resource1);
                }
            });
        }

        // A post without resource1 hides both media views, whatever resourceType selected above.
        if (user.resource1 == null){
            picRecycler.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }

        likeCountText.setText(user.likeCounts + "");
        commentCountText.setText(user.commentCounts + "");
        likeImage.setImageResource(user.likeState == 1 ? R.drawable.ic_like_foc : R.drawable.ic_like_nor);

        // A tap changes dynamicUser and the header at once, without waiting for the request; only
        // a successful response reloads the liker list. Example: likeState 0 with likeCounts 5
        // becomes 1 and 6, and a second tap returns it to 0 and 5, because the handler reads the
        // field and not the captured user.
        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicUser.likeState == 1){
                    ServerApi.getInstance().likeOrUnlikeDynamic(false, dynamicId, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            loadLikes();
                        }
                    });
                    dynamicUser.likeState = 0;
                    dynamicUser.likeCounts -= 1;
                } else  {
                    ServerApi.getInstance().likeOrUnlikeDynamic(true, dynamicId, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            loadLikes();
                        }
                    });
                    dynamicUser.likeState = 1;
                    dynamicUser.likeCounts += 1;
                }

                likeImage.setImageResource(dynamicUser.likeState == 1 ? R.drawable.ic_like_foc : R.drawable.ic_like_nor);
                likeCountText.setText(dynamicUser.likeCounts + "");
            }
        });

        // Only the author gets the delete action in the title bar; on success it posts
        // MsgEvent(140) and closes the page.
        if (TextUtils.equals(User.get().getId(), dynamicUser.userId)){
            tv_title_right.setText("删除");
            tv_title_right.setVisibility(View.VISIBLE);
            tv_title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ServerApi.getInstance().delDynamic(dynamicId, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            new MsgEvent(140).post();
                            finish();
                        }
                    });

                }
            });
        }

        followLayout.setVisibility(user.concernState == 1 || TextUtils.equals(user.userId, User.get().getId()) ?
        View.GONE : View.VISIBLE);
        // concernState changes and the button hides only after the server confirms the follow.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerApi.getInstance().concernUser(true, user.userId, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        dynamicUser.concernState = 1;
                        followLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoAct.startWithUidAndDuUser(dynamicUser.userId, User.get().getId(), activity);
            }
        });
        if (user.getRoomId() != 0){
            homeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room id is read from dynamicUser at tap time.
                    int roomId = dynamicUser.getRoomId();
                    RoomManager.getInstance().joinRoom(activity, roomId);
                }
            });
            homeImage.setVisibility(View.VISIBLE);
        } else {
            homeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Always asks for the first 20 likers from cursor 0 and hands over the whole list each time,
     * never a next page. An empty or missing list hides the like section. It runs on first load
     * and after each successful like or unlike.
     */
    private void loadLikes() {
        ServerApi.getInstance().getLikeList(1, 20, 0, dynamicId, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {

                List<User> list = new Gson().fromJson(data.get("likeList"), new TypeToken<List<User>>(){}.getType());

                if (list == null || list.isEmpty()){
                    likeLayout.setVisibility(View.GONE);
                } else {
                    likeLayout.setVisibility(View.VISIBLE);
                }

                likeAdapter.setNewData(list);
            }
        });
    }

    private BaseQuickAdapter<User, BaseViewHolder> likeAdapter;

    /**
     * Sends the input as a comment and ignores empty input. If a reply target was chosen and the
     * input still begins with replyPrefix, the prefix is cut off and the target's userId and id go
     * as toUserId and parentId. Otherwise they stay null and 0 and the comment is top-level.
     * Example: with prefix 回复Ann： the input 回复Ann：hi sends hi as a reply.
     */
    @OnClick(R.id.tv_send)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                String comment = etChat.getText().toString();

                if (TextUtils.isEmpty(comment)){
                    return;
                }

                String toUserId = null;
                int parentId = 0;

                if (!TextUtils.isEmpty(replyPrefix) && comment.startsWith(replyPrefix)){
                    toUserId = replyComment.userId;
                    parentId = replyComment.id;
                    comment = comment.substring(replyPrefix.length(), comment.length());
                }

                // Final copies for the callback; a commentId of 0 marks a top-level comment.
                final int commentId = parentId;
                final String text = comment;
                final Comment target = replyComment;

                ServerApi.getInstance().addComment(dynamicId, comment, toUserId, parentId, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {

                        // The server-assigned id goes into the local entry, so that entry can
                        // later be deleted by id.
                        int returnId = data.get("id").getAsInt();

                        // The new comment is added locally at index 0 instead of reloading the
                        // list. A reply also carries the target's nickname and userId, read from
                        // the reply target captured when the send was made.
                        if (commentId == 0){

                            Comment me = Comment.createMe(text, returnId);
                            commentAdapter.addData(0, me);
                        } else {
                            Comment me = Comment.createMe(text, returnId,
                                    target.nickname, target.userId);
                            commentAdapter.addData(0, me);
                        }
                        // convert derives the iv_comment flag from the adapter position, so the
                        // row at position 2, pushed down by the insertion, is bound again.
                        commentAdapter.notifyItemChanged(2);
                        ToastUtils.showToast("评论成功");
                        // With the input and reply state cleared, the next send is top-level
                        // unless another comment is tapped.
                        etChat.setText("");
                        replyComment = null;
                        replyPrefix = "";
                        rvLife.smoothScrollToPosition(1);
                    }
                });
                break;
        }
    }
}
