/*
 * Bottom popup for managing the user's music tags: it loads the list from getMusicTags into a
 * four-column grid, and each cell offers deletion through its iv_del view and renaming through its
 * tv_tag text. Deletion asks for confirmation, calls delMusicTag and then updates MusicManager and
 * the adapter; renaming opens a centered popup with a four-character field and calls
 * updateMusicTagName. Both successful changes post a MsgEvent with code 139, and tv_ok only closes
 * the window.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.selmerel.yousheng.chatroom.manager.MusicManager;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;

import java.util.List;

public class MusicTagsEditWindow extends BasePopupWindow {
    BaseQuickAdapter<Tag, BaseViewHolder> tagAdapter;
    @BindView(R.id.rv_tags)
    RecyclerView rvTags;

    public MusicTagsEditWindow(Activity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(activity, R.layout.view_music_tags_edit, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        // Each cell shows the tag name in tv_tag; the listener below tells iv_del and tv_tag
        // clicks apart by view id.
        tagAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_music_tag_edit) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Tag item) {
                helper.setText(R.id.tv_tag, item.tagName);
                helper.addOnClickListener(R.id.iv_del, R.id.tv_tag);
            }
        };
        // Child clicks are routed by view id: iv_del starts deletion, tv_tag starts renaming, and
        // other ids do nothing.
        tagAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            /**
             * 删除标签
             */
            if (view.getId() == R.id.iv_del) {
                Tag tag = tagAdapter.getItem(position);
                // The delete request is only sent from the confirm callback's onResult.
                MenuHelper.getInstance().showConfirmDialog1(activity, activity.getWindow().getDecorView(), new String[]{"删除标签", "删除后会清空该标签记录", "确定"}, new MenuHelper.StringCallback() {
                    @Override
                    public void onResult(String content) {
                        // The tag captured at click time is used both for the request and,
                        // after it succeeds, for the local update.
                        ServerApi.getInstance().delMusicTag(tag.musicTagId, new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject data) {
                                // The shared MusicManager is updated before the adapter changes at
                                // the tag's current position, and only once the server has answered.
                                MusicManager.getInstance().removeTag(tag);
                                int index = tagAdapter.getData().indexOf(tag);
                                if (index >= 0) {
                                    tagAdapter.remove(index);
                                }
                                new MsgEvent(139).post();
                            }
                        });
                    }
                });

            } else if (view.getId() == R.id.tv_tag) {
                editTag(position);
            }
        });
        rvTags.setAdapter(tagAdapter);
        rvTags.setLayoutManager(new GridLayoutManager(activity, 4));
        // The grid starts empty and fills when the tags array in the response is parsed.
        ServerApi.getInstance().getMusicTags(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                Gson gson = new Gson();
                List<Tag> tagList = gson.fromJson(data.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                tagAdapter.setNewData(tagList);
            }

        });
    }


    /**
     * Reuses the view_room_pd layout as a rename dialog, prefilled with the tag's current name.
     */
    private void editTag(int position) {
        Tag tag = tagAdapter.getItem(position);
        BasePopupWindow dialog = new BasePopupWindow(activity);
        dialog.applyCenterStyle();
        dialog.setDimEnabled(true);
        View contentView = View.inflate(activity, R.layout.view_room_pd, null);
        dialog.setContentView(contentView);
        EditText etPd = contentView.findViewById(R.id.et_pd);
        TextView tvMsg = contentView.findViewById(R.id.tv_msg);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText("标签名称");
        // LengthFilter(4) caps input at four characters, matching the n/4 counter text.
        etPd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {
        }});
        etPd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvMsg.setText(String.format("%s/4", s.length()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the text after the watcher is attached makes the counter show the prefilled
        // length at once, e.g. a three-character name shows 3/4.
        etPd.setText(tag.tagName);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setText("确定");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only names are rejected before any request is sent.
                String name = etPd.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                ServerApi.getInstance().updateMusicTagName(tag.musicTagId, name, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        // The new name is written and the row redrawn only after the server
                        // accepts it; the dialog then closes.
                        tag.tagName = name;
                        int index = tagAdapter.getData().indexOf(tag);
                        if (index >= 0) {
                            tagAdapter.notifyItemChanged(index);
                        }
                        dialog.dismiss();
                        new MsgEvent(139).post();
                    }
                });
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    /**
     * tv_ok only closes the window, since each change was already saved on its own.
     */
    @OnClick({R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                dismiss();
                break;
        }
    }
}
