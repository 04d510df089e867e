/*
 * Edits a chat room's settings. start packs the room, mic count, private state and owner flag into
 * the intent, and onCreate copies them into chatRoom and the form. The radio buttons and the
 * switch write mic count and private state back into chatRoom, and a picked image is uploaded with
 * its URL kept in iconUrl. The game-list tags load into a flow layout whose preselection comes
 * from chatRoom's tag ids. Confirm builds a fresh RoomInfo from the form, chatRoom and iconUrl,
 * sends it with updateRoom, and on success posts MsgEvent 113 and closes the screen.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.UploadManager;
import com.selmerel.yousheng.utils.FileUtils;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SettingRoomAct extends RoomNoticeAct implements BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSingleImageSelectedListener {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_body)
    TextView etBody;
    @BindView(R.id.fl_tag)
    TagFlowLayout flTag;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.rg_num)
    RadioGroup rg_num;
    @BindView(R.id.vip_1v1_room)
    Switch vip_1v1_room;
    @BindView(R.id.et_pd)
    EditText etPd;

    /**
     * Null until an upload returns a non-empty URL; confirm sends an avatar only when it is set.
     */
    String iconUrl;
    /**
     * Non-null after onCreate. It holds the values read from the intent plus the user's radio and
     * switch changes, and it is the source for the confirm request.
     */
    RoomInfo chatRoom;
    LinearLayout rootLayout;
    boolean isMaster;

    /**
     * The keys here must match the ones read in onCreate; RoomInfo is passed as a Parcelable and
     * read back with getParcelableExtra.
     */
    public static void start(Context context, RoomInfo chatRoom, int micCount, int privateState, boolean isMaster) {
        context.startActivity(new Intent(context, SettingRoomAct.class)
                .putExtra("key_chatroom", chatRoom)
                .putExtra("miccount", micCount)
                .putExtra("privateState", privateState)
                .putExtra("isMaster", isMaster));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_room);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        bindBackButton();
        applyTitleBarHeight();
        ButterKnife.bind(this);
        chatRoom = (RoomInfo) getIntent().getParcelableExtra("key_chatroom");
        // Missing extras fall back to 0 mics, private state 2 and not owner; with 0 mics no case
        // below matches, so rb10 is checked.
        int micConut = getIntent().getIntExtra("miccount", 0);
        int privateState = getIntent().getIntExtra("privateState", 2);
        isMaster = getIntent().getBooleanExtra("isMaster", false);
        // A room missing from the intent becomes an empty RoomInfo, so the setters below and the
        // later confirm do not hit null.
        if (chatRoom == null) {
            chatRoom = new RoomInfo();
        }
        chatRoom.micCounts = micConut;
        chatRoom.privateState = privateState;
        etName.setText(chatRoom.getName());
        etPd.setText(chatRoom.getPassword());
        etBody.setText(chatRoom.getExamDesc());
        ImageLoader.getInstance().loadRoundedWithError(chatRoom.getAvatarUrl(), ivIcon, ToastUtils.getDimensionPixels(R.dimen.size_px_8_w750), ImageLoader.getBrokenImage());
        // Only 2, 3 and 6 have their own button; any other count, for example 8, shows rb10.
        if (chatRoom.micCounts == 2) {
            rg_num.check(R.id.rb2);
        } else if (chatRoom.micCounts == 3) {
            rg_num.check(R.id.rb3);
        } else if (chatRoom.micCounts == 6) {
            rg_num.check(R.id.rb6);
        } else {
            rg_num.check(R.id.rb10);
        }
        if (chatRoom.privateState == 1) {
            vip_1v1_room.setChecked(true);
        } else {
            vip_1v1_room.setChecked(false);
        }
        // The listeners are attached after the initial check calls, so setting up the form does
        // not run them.
        rg_num.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb2:
                        chatRoom.micCounts = 2;
                        break;
                    case R.id.rb3:
                        chatRoom.micCounts = 3;
                        break;
                    case R.id.rb6:
                        chatRoom.micCounts = 6;
                        break;
                    case R.id.rb10:
                        chatRoom.micCounts = 10;
                        break;
                }
            }
        });
        vip_1v1_room.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on also checks rb2, which sets micCounts to 2 through the
                // radio listener; turning it off leaves the mic count as it is.
                if (isChecked) {
                    rg_num.check(R.id.rb2);
                    chatRoom.privateState = 1;
                } else {
                    chatRoom.privateState = 2;
                }
            }
        });
        ServerApi.getInstance().queryTagsByType("game_list", new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                List<Tag> tags = new Gson().fromJson(jsonObject.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                // Limits the user to one selected tag.
                flTag.setMaxSelectCount(1);
                // The adapter constructor reads chatRoom's tags, which is safe because chatRoom
                // was set earlier in onCreate.
                TagAdapter adapter = new TagAdapter(tags);
                flTag.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // The picked image is first shown locally from its file path, then uploaded under
        // user/<userId>/room/icon followed by the current time in milliseconds, so each pick gets
        // a new remote name.
        String fileName = FileUtils.getPath(this, uri);
        ImageLoader.getInstance().loadRoundedWithError(fileName, ivIcon, ToastUtils.getDimensionPixels(R.dimen.size_px_8_w750), ImageLoader.getBrokenImage());
        showLoading(true);
        String remoteName = "user/" + chatRoom.getUserId() + "/room/icon" + System.currentTimeMillis();
        UploadManager.getInstance().upload2(fileName, remoteName, new UploadManager.UploadCallback() {
            @Override
            public void onResult(String url) {
                hideLoading();
                // An empty URL leaves iconUrl unchanged, so a failed upload still lets confirm
                // proceed without changing the avatar, while the local preview stays in place
                // either way.
                if (!TextUtils.isEmpty(url)) {
                    iconUrl = url;
                }
            }
        });
    }

    @Override
    public void loadImage(File file, ImageView ivPhoto) {
        // Loads the given file into the given ImageView with Glide, tied to this activity's
        // lifecycle.
        Glide.with(this).load(file).into(ivPhoto);
    }

    @OnClick({2131296658, 2131297168, 2131296815, 2131296790, 2131296791})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                showImagePicker("picker");
                break;
            case R.id.ll_body:
                MenuHelper.getInstance().showBottomInputWindow(this, rootLayout, etBody.getText().toString(), new MenuHelper.StringCallback() {
                    @Override
                    public void onResult(String string) {
                        etBody.setText(string);
                    }
                });
                break;
            case R.id.tv_confirm:
                // Only the fields set below are sent; all others keep RoomInfo's defaults.
                final RoomInfo room = new RoomInfo();
                room.setName(etName.getText().toString().trim());
                room.setPassword(etPd.getText().toString().trim());
                room.setExamDesc(etBody.getText().toString().trim());
                StringBuilder builder = new StringBuilder();
                // Tag ids are joined with a trailing comma, which substring then removes; for
                // example, one selected tag with id 7 gives "7," and then "7".
                for (Integer aSet : flTag.getSelectedList()) {
                    builder.append(((Tag) flTag.getAdapter().getItem(aSet.intValue())).getId()).append(",");
                }
                // With no selected tag the builder is empty, so nothing is sent and the user is
                // asked to choose a room type.
                if (!TextUtils.isEmpty(builder)) {
                    room.setTags(builder.substring(0, builder.length() - 1));
                    room.setId(chatRoom.getId());
                    if (!TextUtils.isEmpty(iconUrl)) {
                        room.setAvatarUrl(iconUrl);
                    }
                    room.micCounts = chatRoom.micCounts;
                    // privateState is read again from the switch so the request matches what is on
                    // screen.
                    if (vip_1v1_room.isChecked()) {
                        chatRoom.privateState = 1;
                    } else {
                        chatRoom.privateState = 2;
                    }
                    room.privateState = chatRoom.privateState;
                    ServerApi.getInstance().updateRoom(room, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject jsonObject) {
                            // Event 113 is posted only after the server returns data, and the
                            // screen closes right after.
                            new MsgEvent(113).post();
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showTitledToast("请选择房间类型");
                }
                break;
            case R.id.ll_manager:
                // Only the owner, as passed to start, can open AdminAct; others get a toast.
                if (isMaster) {
                    startActivity(new Intent(this, AdminAct.class));
                } else {
                    ToastUtils.showTitledToast("房主才能操作哦~");
                }
                break;
            default:
                break;
        }
    }

    class TagAdapter extends com.zhy.view.flowlayout.TagAdapter<Tag> {

        /**
         * The list must hold at least one tag, because its first element is read right after the
         * super call.
         */
        TagAdapter(List<Tag> list) {
            super(list);
            setSelected(0, list.get(0));
            HashSet<Integer> set = new HashSet<>();
            String tagId = chatRoom.getTags();
            List<Integer> selectedIds = new ArrayList<>();
            // Maps the room's stored tag ids to positions in list. For example, stored "3,5" with
            // list ids [1, 3, 5] yields positions {1, 2}. Ids not in the list are skipped, and the
            // HashSet keeps a position once even if an id repeats. Each piece must parse as an
            // integer, or Integer.valueOf throws.
            if (!TextUtils.isEmpty(tagId)) {
                String[] str = tagId.split(",");
                for (String aStr : str) {
                    selectedIds.add(Integer.valueOf(aStr));
                }
                for (int i = 0; i < selectedIds.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        Tag tag = list.get(j);
                        if (tag.id == selectedIds.get(i).intValue()) {
                            set.add(j);
                        }
                    }
                }
                setSelectedList(set);
            }
        }

        @Override
        public void onSelected(int position, View view) {
            // Sets color_FD6950 text on the bg_ff0096_r_22 background; b below restores the grey
            // color_787878 on bg_f4f4f4_r_22.
            TextView text = (TextView) view;
            text.setTextColor(getResources().getColor(R.color.color_FD6950));
            text.setBackgroundResource(R.drawable.bg_ff0096_r_22);
        }

        @Override
        public void unSelected(int position, View view) {
            TextView text = (TextView) view;
            text.setTextColor(getResources().getColor(R.color.color_787878));
            text.setBackgroundResource(R.drawable.bg_f4f4f4_r_22);
        }

        @Override
        public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, Tag tag) {
            // A new TextView is inflated with no parent for every tag and shows only the tag's
            // name.
            TextView tv = (TextView) View.inflate(activity, R.layout.item_user_tag, null);
            tv.setText(tag.tagName);
            return tv;
        }
    }
}
