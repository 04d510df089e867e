/*
 * Room user list screen with three modes, chosen by the "type" extra. Mode 0 lists room users and
 * can put one on the seat given by "pos". Mode 1 lists invitable users and invites them through
 * IMManager. Mode 2 lists online users and opens an info popup on a head tap. onCreate reads the
 * extras, and initFloatView builds the adapter, wires the listeners and requests page 1.
 * listCallback appends each page to userList and advances page while full pages keep arriving. The
 * search box and button never hit the network; they filter userList locally, so only users already
 * loaded can be found.
 */
package com.selmerel.yousheng.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.selmerel.yousheng.chatroom.pinyin.PinyinUtil;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.StatusBarUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.selmerel.yousheng.view.popup.UserInfoWindow;

import java.util.ArrayList;
import java.util.List;

public class RoomUserListAct extends RoomNoticeAct {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.tv_room_type)
    TextView tvRoomType;
    @BindView(R.id.tv_rid)
    TextView tvRid;
    @BindView(R.id.et_user)
    EditText et;
    /**
     * Seat index sent with holdWheat in mode 0; it is 0 when the screen was opened without a "pos"
     * extra.
     */
    private int pos;
    //直播间
    RoomInfo room;
    /**
     * Holds only the most recent list request, because each showNextMsg overwrites it; onDestroy
     * cancels that one.
     */
    org.xutils.common.Callback.Cancelable request;
    private BaseQuickAdapter<User, BaseViewHolder> adapter;
    private int roomId;
    private int userType; //0 上麦    1 邀请    2 在线人数

    /**
     * page is the 1-based page to request next and only moves forward after a full page arrives;
     * pageSize is also the threshold that decides whether more pages exist.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Becomes true only after a page came back with pageSize items; it gates load-more and is
     * re-applied when a filter is cleared.
     */
    boolean hasMore = false;

    /**
     * Set to an empty string in onCreate and not changed elsewhere in this class; modes 0 and 2
     * send it with every list request.
     */
    private String keyword;
    /**
     * Opens the online-users mode; no "pos" is put, so pos reads as 0.
     */
    public static void start(Activity activity, RoomInfo roomInfo) {
        activity.startActivity(new Intent(activity, RoomUserListAct.class)
                .putExtra("room", roomInfo)
                .putExtra("type", 2)
        );
    }

    /**
     * Opens the mode that puts a user on the seat given by pos.
     */
    public static void startWithPos(Activity activity, RoomInfo roomInfo, int pos) {
        activity.startActivity(new Intent(activity, RoomUserListAct.class)
                .putExtra("room", roomInfo)
                .putExtra("pos", pos)
                .putExtra("type", 0)
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_room_user_list);
        StatusBarUtils.setStatusBarDarkMode(this, false);
        ButterKnife.bind(this);
        // roomId is copied only when a room was passed; otherwise it keeps its default of 0.
        room = getIntent().getParcelableExtra("room");
        pos = getIntent().getIntExtra("pos", 0);
        // A missing "type" extra falls back to mode 0.
        userType = getIntent().getIntExtra("type", 0);
        if (room != null) {
            roomId = room.getId();
        }
        keyword = "";
        // Must run after ButterKnife.bind and after room is read, because it uses tvTitle, tvRid,
        // et and room directly.
        initFloatView();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every user loaded so far across all pages, in arrival order; it is the source both search
     * paths filter from.
     */
    private   ArrayList<User> userList = new ArrayList<>();
    private void initFloatView() {
        RecyclerView recyclerView = findViewById(R.id.rv_user);
        // The title shows the room's reported online count, not the number of rows loaded so far.
        tvTitle.setText(String.format("在线（%s）", room.getOnlineNum()));
        tvRid.setText(String.format("ID：%s", room.showId));
        // An empty or null type name is shown as 娱乐.
        tvRoomType.setText(TextUtils.isEmpty(room.getTagName()) ? "娱乐" : room.getTagName());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_view_user) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, User item) {
                ImageLoader.getInstance().loadCircleWithFallback(item.getPortraitAddress(), helper.getView(R.id.iv_head), ImageLoader.getSexPlaceholder(item.getSex()));
                //用户等级
                ImageLoader.getInstance().loadAuto(item.levelUrl, helper.getView(R.id.iv_level));
                helper.setText(R.id.tv_name, item.getNickname());
                helper.setText(R.id.tv_about, item.getSignText());
                helper.setText(R.id.tv_id, String.format("ID：%s", item.showId));
                // These are the two child ids that the child click listener below tells apart.
                helper.addOnClickListener(R.id.iv_head, R.id.tv_invate);

                ToastUtils.logInfo("=======" +  item.showId );
                // The button label depends on the mode and the item's choose flag: after a tap,
                // modes 1 and 0 show 已邀请 instead of 邀请进房 or 抱上麦, and all cases use the same
                // background.
                if (userType == 1) {
                    if (item.choose) {
                        helper.setText(R.id.tv_invate, "已邀请");
                        helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_42d8c9_46cc9c_r_16);
                    } else {
                        helper.setText(R.id.tv_invate, "邀请进房");
                        helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_42d8c9_46cc9c_r_16);
                    }
                } else if (userType == 0) {
                    if (item.choose) {
                        helper.setText(R.id.tv_invate, "已邀请");
                        helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_42d8c9_46cc9c_r_16);
                    } else {
                        helper.setText(R.id.tv_invate, "抱上麦");
                        helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_42d8c9_46cc9c_r_16);
                    }
                } else if (userType == 2) {
                    // In mode 2 the label comes from userRole: 1 shows 房主, 3 shows 麦上, and any
                    // other role takes the false branch with no label set.
                    if (item.userRole == 1) { //房主
                        helper.setVisible(R.id.tv_invate, true);
                        helper.setText(R.id.tv_invate, "房主");
                        helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_42d8c9_46cc9c_r_16);
                    } else if (item.userRole == 3) { //麦上
                        helper.setVisible(R.id.tv_invate, true);
                        helper.setText(R.id.tv_invate, "麦上");
                        helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_42d8c9_46cc9c_r_16);
                    } else {
                        helper.setVisible(R.id.tv_invate, false);
                    }
                }
                ImageView ivLv = helper.getView(R.id.iv_lv);
                // Levels 1 to 31 pick the drawable with the same number, and any level above 31
                // falls through to icon_level_b_32, so a level of 40 shows b_32; zero or negative
                // levels hide the icon.
                if (item.level>0){
                    ivLv.setVisibility(View.VISIBLE);
                    ivLv.setImageResource(item.level==1 ? R.drawable.icon_level_b_1 :item.level==2? R.drawable.icon_level_b_2: item.level==3? R.drawable.icon_level_b_3: item.level==4 ? R.drawable.icon_level_b_4: item.level==5 ? R.drawable.icon_level_b_5:
                            item.level==6 ? R.drawable.icon_level_b_6: item.level==7 ? R.drawable.icon_level_b_7: item.level==8 ? R.drawable.icon_level_b_8: item.level==9 ? R.drawable.icon_level_b_9 :
                                    item.level==10 ? R.drawable.icon_level_b_10:item.level==11 ? R.drawable.icon_level_b_11:item.level==12 ? R.drawable.icon_level_b_12:item.level==13 ? R.drawable.icon_level_b_13:item.level==14 ? R.drawable.icon_level_b_14:item.level==15 ? R.drawable.icon_level_b_15
                                            :item.level==16 ? R.drawable.icon_level_b_16: item.level==17 ? R.drawable.icon_level_b_17: item.level==18 ? R.drawable.icon_level_b_18:item.level==19 ? R.drawable.icon_level_b_19:item.level==20 ? R.drawable.icon_level_b_20:
                                                    item.level==21 ? R.drawable.icon_level_b_21: item.level==22 ? R.drawable.icon_level_b_22:item.level==23 ? R.drawable.icon_level_b_23:item.level==24 ? R.drawable.icon_level_b_24:item.level==25 ? R.drawable.icon_level_b_25
                                                            :item.level==26 ? R.drawable.icon_level_b_26: item.level==27 ? R.drawable.icon_level_b_27:item.level==28 ? R.drawable.icon_level_b_28: item.level==29 ? R.drawable.icon_level_b_29:item.level==30 ? R.drawable.icon_level_b_30:
                                                                    item.level==31 ? R.drawable.icon_level_b_31: R.drawable.icon_level_b_32 );
                }else{
                    ivLv.setVisibility(View.GONE);
                }
            }
        };
        // A head tap opens user details, and a button tap performs the mode's action.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_head) {
                    // The row's User is looked up by adapter position and given this room's id
                    // before it is passed on.
                    User user = RoomUserListAct.this.adapter.getItem(position);
                    user.setRoomId(roomId);
                    String userId = user.getId();
                    // Only mode 2 opens the in-room popup anchored at root; the other modes open
                    // the profile screen with the viewed id and the current user's id.
                    if (userType == 2) {
                        UserInfoWindow userInfoWindow = MenuHelper.getInstance().showUserInfoWindowForUser(activity, root, user);
                        userInfoWindow.setGiftListener(new UserInfoWindow.GiftListener() {
                            @Override
                            public void onGift(String gift) {
                                // Posts event 127 carrying the tapped user's id, then closes the
                                // list.
                                new MsgEvent(127).setData(userId).post();
                                finish();
                            }
                        });
                        userInfoWindow.setCallback(new MenuHelper.StringCallback() {
                            @Override
                            public void onResult(String result) {
                                // A "room_out" result updates the tapped row through the adapter,
                                // "head" closes the screen, and any other result is ignored.
                                switch (result) {
                                    case "room_out":
                                        if (RoomUserListAct.this.adapter.getData() != userList) {
                                            userList.remove(user);
                                        }
                                        RoomUserListAct.this.adapter.remove(position);
                                        break;
                                    case "head":
                                        finish();
                                        break;
                                }
                            }
                        });
                    } else {
                        UserInfoAct.startWithUidAndDuUser(userId, User.get().getId(), activity);
                    }
                } else if (view.getId() == R.id.tv_invate) {
                    // Each row acts at most once: choose is set and the row redrawn before any
                    // request goes out, so the label changes at once and later taps fall through.
                    if (!RoomUserListAct.this.adapter.getItem(position).choose) {
                        RoomUserListAct.this.adapter.getItem(position).choose = true;
                        RoomUserListAct.this.adapter.notifyItemChanged(position);

                        if (userType == 1) {
                            // Mode 1 hands the user id and the room to IMManager; in mode 2 a
                            // button tap only sets the flag.
                            IMManager.getInstance().sendRoomInvite(RoomUserListAct.this.adapter.getData().get(position).getId(), room); //邀请进房
                        } else if (userType == 0) {
                            // Mode 0 asks the server to seat this user at pos in this room; the
                            // response body is not used.
                            ServerApi.getInstance().holdWheat(roomId, RoomUserListAct.this.adapter.getData().get(position).getId(), pos, new ResponseCallback() {
                                @Override
                                public void onDataReceived(JsonObject jsonObject) {

                                }
                            });
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // A zero change duration makes notifyItemChanged redraw the tapped row without a
        // crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke builds a fresh result from the whole userList, so deleting
                // characters widens the match again; empty text shows userList itself.
                List<User> userList1  = new ArrayList<>();
                if (TextUtils.isEmpty(charSequence)) {
                    userList1 = userList;
                } else {
                    userList1.clear();
                    for (int i = 0; i < userList.size(); i++) {
                        boolean match = false;
                        User user = userList.get(i);
                        String name = user.getNickname();
                        String id = user.showId;
                        // A user matches if showId contains the text or its pinyin form starts
                        // with it, or the nickname does either; both tests are case-sensitive, so
                        // "ab" does not match "AB".
                        if (id.contains(charSequence) || PinyinUtil.getInstance().toPinyin(id).startsWith(charSequence.toString())){
                            match = true;
                        }
                        if (match || name.contains(charSequence) || PinyinUtil.getInstance().toPinyin(name).startsWith(charSequence.toString())) {
                            userList1.add(user);
                        }
                    }
                }
                ToastUtils.logInfo("666666666" + charSequence);

                adapter.setNewData(userList1);
                // An unfiltered list passes the real hasMore back to the adapter, and any filtered
                // view passes false.
                if (TextUtils.isEmpty(charSequence)) {
                    adapter.setEnableLoadMore(hasMore);
                } else {
                    adapter.setEnableLoadMore(false);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Further pages are requested only while the last page came back full.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (hasMore)
                    showNextMsg();
            }
        }, recyclerView);
        // Page 1 is requested as soon as the list is wired up.
        adapter.setEnableLoadMore(true);
        showNextMsg();
    }


    /**
     * Picks the endpoint by mode, each called with the current page and pageSize 20. Mode 1 sends
     * a fixed "" and 1 instead of keyword, and any other mode value sends nothing, leaving request
     * unchanged.
     */
    private void showNextMsg() {
        if (userType == 1) {
            request = ServerApi.getInstance().getInvitationUserList(page, pageSize, roomId, 1, "", listCallback);
        } else if (userType == 0) {
            request = ServerApi.getInstance().getRoomUsers(page, pageSize, roomId, keyword, listCallback);
        } else if (userType == 2) {
            request = ServerApi.getInstance().getRoomUserAll(page, pageSize, roomId, keyword, listCallback);
        }

    }
    /**
     * One shared callback serves every page, so it reads page and hasMore as they stand when the
     * response arrives.
     */
    private ResponseCallback listCallback = new ResponseCallback() {
        @Override
        public void onFinished() {
            // onFinished acts on the hasMore value that onDataReceived just set for this response,
            // or on the previous value if no data arrived.
            if (!hasMore) {
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreComplete();
            }
        }

        @Override
        public void onDataReceived(JsonObject jsonObject) {
            // The list sits under "invitationUserList" in mode 1 and under "userList" in modes 0
            // and 2.
            String n = "";
            if (userType == 0) {
                n = "userList";
            } else if (userType == 1) {
                n = "invitationUserList";
            } else if (userType == 2) {
                n = "userList";
            }
            JsonObject jsonObject1 = jsonObject.getAsJsonObject(n);
            List<User> avatarList = new Gson().fromJson(jsonObject1.get("list"), new TypeToken<List<User>>() {
            }.getType());
            // Page 1 replaces userList, for example on the first load, and later pages append to
            // it.
            if (page == 1) {
                userList.clear();
             } else {
                adapter.loadMoreEnd(true);
            }
            userList.addAll(avatarList);

            adapter.setNewData(userList);

            // A short page ends paging and a full one moves to the next page. With 45 users the
            // pages hold 20, 20 and 5, so after the third response hasMore is false and page stays
            // 3. With exactly 40 users a third request returns 0 items and stops.
            if (avatarList.size() < pageSize) {
                hasMore = false;
                adapter.setEnableLoadMore(false);
                adapter.loadMoreEnd(true);
            } else {
                hasMore = true;
                page++;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending list request so listCallback does not run against a destroyed screen.
        if (request != null && !request.isCancelled()) {
            request.cancel();
        }
        // Empties the collection that the click handler reads through getData().
        adapter.getData().clear();
    }
    /**
     * The search button applies the same match rules as typing; with an empty box it only shows a
     * prompt.
     */
    @OnClick(R.id.tv_search)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                if (TextUtils.isEmpty(et.getText().toString())) {
                    ToastUtils.showTitledToast("请输入id或昵称");
                } else {
                    List<User> userList1 = new ArrayList<>();
                    if (TextUtils.isEmpty(et.getText().toString())) {
                        userList1 = userList;
                    } else {
                        userList1.clear();
                        for (int i = 0; i < userList.size(); i++) {
                            boolean match = false;
                            User user = userList.get(i);
                            String name = user.getNickname();
                            String id = user.showId;
                            if (id.contains(et.getText().toString()) || PinyinUtil.getInstance().toPinyin(id).startsWith(et.getText().toString())){
                                match = true;
                            }
                            if (match || name.contains(et.getText().toString()) || PinyinUtil.getInstance().toPinyin(name).startsWith(et.getText().toString())) {
                                userList1.add(user);
                            }
                        }
                    }
                    adapter.setNewData(userList1);
                    if (TextUtils.isEmpty(et.getText().toString())) {
                        adapter.setEnableLoadMore(hasMore);
                    } else {
                        adapter.setEnableLoadMore(false);
                    }
                }
                break;
        }
    }
    /**
     * Only delegates to the superclass.
     */
    @Override
    public void finish() {

        super.finish();
    }

}
