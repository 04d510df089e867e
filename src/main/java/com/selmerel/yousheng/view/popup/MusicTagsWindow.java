/*
 * Bottom popup for choosing which tags one Music item carries. It loads the user's tags through
 * editMusicTag, marks those whose flag is 1 as chosen, and adds a Tag(-1) after them whose last
 * grid cell is drawn as the "+ 添加" add button. Tapping another cell toggles choose, and tapping
 * the last one opens an add dialog whose new tag goes in just before that cell. tv_ok sends the
 * chosen ids as a comma-separated list through updateMusicTag and closes on success, while tv_edit
 * closes this window and opens MusicTagsEditWindow.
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
import com.selmerel.yousheng.model.Music;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.List;

public class MusicTagsWindow extends BasePopupWindow {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_singer)
    TextView tvSinger;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.rv_tags)
    RecyclerView rvTags;
    /**
     * Music whose name and author fill the header and whose userMusicId keys the load and save
     * requests; it must not be null, since initViews reads it in the constructor.
     */
    private Music music;
    BaseQuickAdapter<Tag, BaseViewHolder> tagAdapter;

    public MusicTagsWindow(Activity activity, Music music) {
        super(activity);
        this.music = music;
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(activity, R.layout.view_music_tags, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        tvName.setText(music.name);
        tvSinger.setText(music.author);
        tagAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_music_tag) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Tag item) {
                helper.setText(R.id.tv_tag, item.tagName);
                // choose picks the pink or the gray style for ordinary tags.
                if (item.choose) {
                    helper.setBackgroundRes(R.id.tv_tag, R.drawable.bg_ff0096_sk_r_32);
                    helper.setTextColor(R.id.tv_tag, ToastUtils.getColor2(R.color.color_FF0096));
                } else {
                    helper.setBackgroundRes(R.id.tv_tag, R.drawable.bg_999_sk_r_22);
                    helper.setTextColor(R.id.tv_tag, ToastUtils.getColor2(R.color.color_999));

                }
                // 最后一项是“添加”按钮
                if (helper.getAdapterPosition() == tagAdapter.getData().size() - 1) {
                    helper.setBackgroundRes(R.id.tv_tag, R.drawable.bg_999_sk_r_22);
                    helper.setTextColor(R.id.tv_tag, ToastUtils.getColor2(R.color.color_ccc));
                    helper.setText(R.id.tv_tag, "+ 添加");
                }

            }
        };
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last position opens the add dialog; any other position flips choose locally,
                // and nothing is sent until tv_ok.
                if (position == tagAdapter.getData().size() - 1) {
                    showAddTagDialog();
                } else {
                    tagAdapter.getItem(position).choose = !tagAdapter.getItem(position).choose;
                    tagAdapter.notifyItemChanged(position);
                }
            }
        });
        rvTags.setAdapter(tagAdapter);
        rvTags.setLayoutManager(new GridLayoutManager(activity, 4));
        ServerApi.getInstance().editMusicTag(music.userMusicId, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                Gson gson = new Gson();
                List<Tag> tagList = gson.fromJson(data.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                // A server flag of 1 marks the tag as already attached to this music; any other
                // value starts unchosen.
                for (int i = 0; i < tagList.size(); i++) {
                    tagList.get(i).choose = tagList.get(i).flag == 1;
                }
                tagAdapter.setNewData(tagList);
                // The placeholder goes in after the real tags, so the last-position checks above
                // identify it.
                tagAdapter.addData(new Tag(-1));

            }
        });
    }

    /**
     * Same view_room_pd layout as the rename dialog, starting with an empty field and a 0/4
     * counter.
     */
    private void showAddTagDialog() {
        BasePopupWindow dialog = new BasePopupWindow(activity);
        dialog.applyCenterStyle();
        dialog.setDimEnabled(true);
        View contentView = View.inflate(activity, R.layout.view_room_pd, null);
        dialog.setContentView(contentView);
        EditText etPd = contentView.findViewById(R.id.et_pd);
        TextView tvMsg = contentView.findViewById(R.id.tv_msg);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText("标签名称");
        tvMsg.setText("0/4");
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
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setText("确定");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etPd.getText().toString().trim();
                // Empty or whitespace-only input sends nothing.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                ServerApi.getInstance().addMusicTag(content, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        // The new tag takes its id from the response's musicTagId and is inserted
                        // at index size minus one, the placeholder's index, so it lands just
                        // before the add cell.
                        Tag tag = new Tag();
                        tag.tagName = content;
                        tag.musicTagId = data.get("musicTagId").getAsInt();
                        tagAdapter.addData(tagAdapter.getData().size() - 1, tag);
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

    @OnClick({R.id.tv_edit, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // This window closes before the edit window opens; its tag list is loaded only in
                // initViews, so edits made there appear here only in a newly created window.
                dismiss();
                showEditWindow();
                break;
            case R.id.tv_ok:
                // Builds the id list from chosen tags, e.g. chosen ids 3 and 7 give "3,7," and
                // then "3,7" once the trailing comma is cut; with nothing chosen the string stays
                // empty.
                StringBuilder sb = new StringBuilder();
                List<Tag> tags = tagAdapter.getData();
                for (int i = 0; i < tags.size(); i++) {
                    Tag tag = tags.get(i);
                    if (tag.choose) {
                        sb.append(tag.musicTagId).append(",");
                    }
                }
                String tagIds = sb.toString();
                if (tagIds.endsWith(",")) {
                    tagIds = tagIds.substring(0, tagIds.length() - 1);
                }
                // The window stays open until the server accepts the update.
                ServerApi.getInstance().updateMusicTag(music.userMusicId, tagIds, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        MusicTagsWindow.this.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * The edit window is anchored to the bottom of the activity's decor view.
     */
    private void showEditWindow() {
        MusicTagsEditWindow musicTagsEditWindow = new MusicTagsEditWindow(activity);
        musicTagsEditWindow.applyBottomStyle();
        musicTagsEditWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
