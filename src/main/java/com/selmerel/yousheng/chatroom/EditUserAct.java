/*
 * Lets the signed-in user edit their profile: portrait, nickname, sex, height, birthday,
 * signature, three groups of tags and a horizontal strip of photos. onCreate loads the basic user
 * info and the photo list, and once the user arrives, initFloatView fetches the tag groups, whose
 * adapters read that user to preselect tags. Photo changes are pushed to the server at once
 * through showNextMsg. Profile changes build up in the shared userUpdates object and are only sent
 * when save is tapped. The portrait goes from the image picker to the crop screen to
 * onActivityResult, and then to an upload before it is recorded.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asksira.bsimagepicker.BSImagePicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.Photo;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.DownApi;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.UploadManager;
import com.selmerel.yousheng.utils.FileUtils;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.crop.ClipImageActivity;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives picker results through onSingleImageSelected, where the picker's tag string ("photo" or
 * "head") decides whether the image joins the photo strip or goes to cropping as the new portrait.
 */
public class EditUserAct extends RoomNoticeAct implements BSImagePicker.OnSingleImageSelectedListener {


    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.ll_man)
    LinearLayout llMan;
    @BindView(R.id.ll_wuman)
    LinearLayout llWuman;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.et_signtext)
    TextView etSigntext;
    @BindView(R.id.fl_feel)
    TagFlowLayout flFeel;
    @BindView(R.id.fl_studio)
    TagFlowLayout flStudio;
    @BindView(R.id.fl_work)
    TagFlowLayout flWork;
    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;

    /**
     * Profile as loaded from the server. It stays null until getUserBasicInfo answers, so saving
     * is skipped and the tag adapters are only built after it is set.
     */
    User user;
    /**
     * Anchor view for the signature popup window.
     */
    LinearLayout contentRoot;

    /**
     * Pending profile changes sent by showNotice. Sex and portraitAddress are written here as soon
     * as they are picked, while the text fields are compared and added only at save time.
     */
    JsonObject userUpdates = new JsonObject();
    /**
     * Photo strip adapter. Its last item is always an empty Photo placeholder, so real photos sit
     * at positions 0 to size-2.
     */
    BaseQuickAdapter<Photo, BaseViewHolder> photoAdapter;
    /**
     * Kept in a field so the button handlers inside the picker layout can reach the picker built
     * in showBirthdayPicker.
     */
    com.bigkoo.pickerview.view.TimePickerView birthdayPicker;
    com.bigkoo.pickerview.view.OptionsPickerView heightPicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_user);
        applyTitleBarHeight();
        bindBackButton();

        ButterKnife.bind(this);

        contentRoot = findViewById(R.id.root);

        // A photo with no resource URL can only be the placeholder, so it is drawn with the add
        // icon instead of a loaded image.
        photoAdapter = new BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.item_user_img) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Photo photo) {
                if (photo.getResourceUrl() != null) {
                    ImageLoader.getInstance().loadAuto(photo.getResourceUrl(), helper.getView(R.id.iv_icon));
                } else {
                    helper.setImageResource(R.id.iv_icon, R.drawable.ic_add);
                }
            }
        };

        // trailing placeholder item that opens the picker
        photoAdapter.addData(new Photo());

        // The placeholder is last, so tapping it opens the picker. For any other position the
        // viewer gets every URL except the placeholder's, and because the placeholder is last,
        // position indexes that list directly: with two photos, tapping position 1 opens the
        // second URL.
        photoAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == photoAdapter.getData().size() - 1) {
                showImagePicker("photo");
            } else {
                ArrayList<String> photos = new ArrayList<>();
                for (int i = 0; i < photoAdapter.getData().size() - 1; i++) {
                    photos.add(photoAdapter.getData().get(i).getResourceUrl());
                }
                BigImgAct.start(activity, photos, position);
            }
        });

        photoAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Long-press only offers removal for real photos. After removing one, the remaining
            // list is sent to the server.
            if (position < adapter.getData().size() - 1) {
                new AlertDialog.Builder(activity).setItems(
                        new String[] {"删除"}, (dialog, which) -> {
                            adapter.remove(position);
                            showNextMsg();
                        }).show();
                return true;
            }
            return false;
        });

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPhoto.setLayoutManager(lm);
        rvPhoto.setAdapter(photoAdapter);

        ServerApi.getInstance().getUserBasicInfo(new ResponseCallback() {
            @Override public void onDataReceived(JsonObject object) {
                JsonObject userJson = object.getAsJsonObject("user");

                // user must be assigned before initFloatView, because UserTagAdapter reads
                // user.getTags() when each tag group arrives.
                user = new Gson().fromJson(userJson, User.class);

                ImageLoader.getInstance().loadCircleWithFallback(user.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(user.getSex()));
                etName.setText(user.getNickname());
                setSexBackground(user.getSex());
                etSigntext.setText(user.getSignText());
                // Height is shown with a "cm" suffix, which showNotice and showHeightPicker both
                // rely on when they parse or match it.
                tvHeight.setText(String.format("%scm", user.getHeight()));
                tvBirthday.setText(user.getBirthday());

                initFloatView();
            }
        });

        ServerApi.getInstance().getMyPhoto(new ResponseCallback() {
            @Override public void onDataReceived(JsonObject object) {
                Type type = new TypeToken<List<Photo>>() {}.getType();
                List<Photo> photos = new Gson().fromJson(object.get("photolist"), type);

                // Inserted at index 0 so the placeholder added earlier stays last.
                photoAdapter.addData(0, photos);
            }
        });
    }

    /**
     * Requests the three tag groups independently and may finish in any order. Emotion and
     * qualification allow one selection each, and occupation's limit equals its tag count, so any
     * number may be picked.
     */
    private void initFloatView() {
        ServerApi.getInstance().queryTagsByType("emotion", new ResponseCallback() {
            @Override public void onDataReceived(JsonObject object) {
                Type type = new TypeToken<List<Tag>>() {}.getType();
                List<Tag> tags = new Gson().fromJson(object.get("tags"), type);

                flFeel.setMaxSelectCount(1);
                UserTagAdapter flAdapter = new UserTagAdapter(tags);
                flFeel.setAdapter(flAdapter);
            }
        });

        ServerApi.getInstance().queryTagsByType("qualification", new ResponseCallback() {
            @Override public void onDataReceived(JsonObject object) {
                Type type = new TypeToken<List<Tag>>() {}.getType();
                List<Tag> tags = new Gson().fromJson(object.get("tags"), type);

                flStudio.setMaxSelectCount(1);
                UserTagAdapter flAdapter = new UserTagAdapter(tags);
                flStudio.setAdapter(flAdapter);
            }
        });

        ServerApi.getInstance().queryTagsByType("occupation", new ResponseCallback() {
            @Override public void onDataReceived(JsonObject object) {
                Type type = new TypeToken<List<Tag>>() {}.getType();
                List<Tag> tags = new Gson().fromJson(object.get("tags"), type);

                flWork.setMaxSelectCount(tags.size());
                UserTagAdapter flAdapter = new UserTagAdapter(tags);
                flWork.setAdapter(flAdapter);
            }
        });
    }

    /**
     * Sex 1 highlights the first option. Any other value, including 0, highlights the second.
     */
    private void setSexBackground(int sex) {
        if (sex == 1) {
            llMan.setBackgroundResource(R.drawable.bg_619999_r_8);
            llWuman.setBackground(null);
        } else {
            llWuman.setBackgroundResource(R.drawable.bg_619999_r_8);
            llMan.setBackground(null);
        }
    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        ToastUtils.logInfo("===="+uri);
        String path = FileUtils.getPath(this, uri);
        if (path != null) {
            if (TextUtils.equals("photo", tag)) {
                // The object name is built from the user id and the current time in milliseconds,
                // so uploads from the same user do not share a name.
                String namePath = "user/"+ User.get().getId() + "/phoho/"+System.currentTimeMillis();
                UploadManager.getInstance().upload2(path, namePath, new UploadManager.UploadCallback() {
                    @Override public void onResult(String serverPath) {
                        if (!TextUtils.isEmpty(serverPath)) {
                            Photo photo = new Photo();
                            photo.setResourceUrl(serverPath);
                            // Prepended to keep the placeholder last, then the whole list is
                            // synced. A failed upload (empty server path) changes nothing.
                            photoAdapter.addData(0, photo);
                            showNextMsg();
                        }
                    }
                });
            } else if (TextUtils.equals("head", tag)) {
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, ClipImageActivity.class);
                    // The crop screen writes its result to the path from createHeadPath, and
                    // onActivityResult later reads it back through headPath(). Request code 111
                    // ties the two together.
                    intent.putExtra("type", 2);
                    intent.putExtra("path", DownApi.get().createHeadPath());
                    intent.setData(uri);
                    startActivityForResult(intent, 111); //requestCode
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                // -1 is Activity.RESULT_OK, meaning the crop finished.
                if(resultCode == -1){
                    final String path = DownApi.get().headPath();
                    ToastUtils.logInfo("====7---path=");
                    if (!TextUtils.isEmpty(path)) {
                        // The cropped file is shown right away, but the server address only enters
                        // userUpdates when the upload callback returns. If save is tapped first,
                        // the new portrait is not part of that update.
                        ImageLoader.getInstance().loadCircleDefault(path, ivHead);
                        String namePath = "user/"+ User.get().getId() + "/head/"+"icon"+System.currentTimeMillis();
                        UploadManager.getInstance().upload2(path, namePath, new UploadManager.UploadCallback() {
                            @Override public void onResult(String serverPath) {
                                if (!TextUtils.isEmpty(serverPath)) {
                                    userUpdates.addProperty("portraitAddress", serverPath);
                                }
                            }
                        });
                    } else {
                        return;
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the full ordered list of photo URLs, leaving out the trailing placeholder. The loop
     * stops at size - 1, so with only the placeholder present an empty list is sent.
     */
    private void showNextMsg() {
        List<Photo> photos = photoAdapter.getData();
        List<String> showPhotos = new ArrayList<>();
        for (int i = 0; i < photos.size() - 1; i++) {
            showPhotos.add(photos.get(i).getResourceUrl());
        }

        ServerApi.getInstance().saveUserPhoto(showPhotos, new ResponseCallback() {
            @Override public void onDataReceived(JsonObject object) {
            }
        });
    }
    /**
     * Runs on save. It only adds fields that differ from the loaded user, except tags and id,
     * which are always sent. Nothing happens if the profile has not loaded yet.
     */
    private void showNotice() {
        if (user != null) {
            String nickName = etName.getText().toString().trim();
            // An empty nickname is never sent, so clearing the field keeps the old name.
            if (!TextUtils.isEmpty(nickName)) {
                if (!TextUtils.equals(etName.getText().toString().trim(), user.getNickname())) {
                    userUpdates.addProperty("nickname", nickName);
                }
            }

            // Strips the display suffix before comparing, e.g. "170cm" becomes "170".
            String userHeight = tvHeight.getText().toString().trim().replace("cm", "");
            if (!TextUtils.equals(userHeight, user.getHeight())) {
                userUpdates.addProperty("height", userHeight);
            }

            String signtext = etSigntext.getText().toString().trim();
            if (!TextUtils.equals(etSigntext.getText().toString().trim(), user.getSignText())) {
                userUpdates.addProperty("signText", signtext);
            }

            // Dashes are removed before comparing and sending, e.g. "1995-03-08" becomes
            // "19950308".
            String birthday = tvBirthday.getText().toString().trim().replaceAll("-", "");
            if (!TextUtils.equals(birthday, user.getBirthday())) {
                userUpdates.addProperty("birthday", birthday);
            }

            userUpdates.add("tags", new Gson().toJsonTree(selectedTagIds()));

            userUpdates.addProperty("id", user.getId());

            // Only on a server reply is event 119 posted and the screen closed. Otherwise the user
            // stays here and userUpdates keeps what it has gathered.
            ServerApi.getInstance().updateUserBasicInfo(userUpdates, new ResponseCallback() {
                @Override public void onDataReceived(JsonObject object) {
                    new MsgEvent(119).post();
                    finish();
                }
            });
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Maps each group's selected positions back to tag ids through its adapter. Ids are listed as
     * emotion first, then qualification, then occupation. A group whose adapter has not been set
     * yet adds nothing only if its selected list is empty.
     */
    private List<Integer> selectedTagIds() {
        List<Integer> ids = new ArrayList<>();

        for (Integer integer : flFeel.getSelectedList()) {
            ids.add(((Tag)flFeel.getAdapter().getItem(integer)).getId());
        }
        for (Integer integer : flStudio.getSelectedList()) {
            ids.add(((Tag)flStudio.getAdapter().getItem(integer)).getId());
        }
        for (Integer integer : flWork.getSelectedList()) {
            ids.add(((Tag)flWork.getAdapter().getItem(integer)).getId());
        }

        return ids;
    }

    @OnClick({R.id.iv_head, R.id.tv_save, R.id.ll_man, R.id.ll_wuman,R.id.tv_height, R.id.tv_birthday, R.id.et_signtext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Sex choices are written to userUpdates straight away, 1 or 2, and the highlight
            // follows the same value.
            case R.id.tv_save:
                showNotice();
                break;
            case R.id.iv_head:
                showImagePicker("head");
                break;
            case R.id.ll_man:
                userUpdates.addProperty("sex", 1);
                setSexBackground(1);
                break;
            case R.id.ll_wuman:
                userUpdates.addProperty("sex", 2);
                setSexBackground(2);
                break;
            case R.id.tv_height:
                showHeightPicker();
                break;
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.et_signtext:
                // The popup starts with the current signature, and its result only replaces the
                // text. The change is detected later by showNotice.
                MenuHelper.getInstance().showDetailWindow(this, contentRoot, etSigntext.getText().toString(), new MenuHelper.StringCallback() {
                    @Override public void onResult(String result) {
                        etSigntext.setText(result);
                    }
                });
                break;
        }
    }

    /**
     * Offers 60 to 230 cm, 171 entries, so entry index = height - 60. It reads user.getSex(), so
     * it relies on the profile having loaded.
     */
    private void showHeightPicker() {
        ArrayList<String> options1Data = new ArrayList<>();
        int selectIndex = -1;
        // Defaults when the shown height matches no entry: index 114 is 174cm and index 99 is
        // 159cm.
        if (user != null && user.getSex() == 1) {
            selectIndex = 114;
        } else {
            selectIndex = 99;
        }
        for (int i = 60; i <= 230; i++) {
            options1Data.add(i + "cm");
            // A matching current value overrides the default, e.g. "170cm" gives index 110.
            if (TextUtils.equals(tvHeight.getText().toString(), i+"cm")) {
                selectIndex = i - 60;
            }
        }

        heightPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // options1 indexes options1Data, so the chosen label such as "165cm" is written back
            // with its suffix.
            String content = options1Data.get(options1);
            tvHeight.setText(content);
        }).setLayoutRes(R.layout.view_height_choose, v -> {
            TextView tvSubmit = v.findViewById(R.id.tv_ok);
            ImageView ivCancel = v.findViewById(R.id.iv_close);
            tvSubmit.setOnClickListener(view -> {
                heightPicker.returnData();
                heightPicker.dismiss();
            });
            ivCancel.setOnClickListener(view -> {
                heightPicker.dismiss();
            });
        }).setDividerColor(getResources().getColor(R.color.color_transparent))
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();
        if (selectIndex != -1) {
            heightPicker.setSelectOptions(selectIndex);
        }

        heightPicker.setPicker(options1Data);
        heightPicker.show();
    }
    /**
     * Opens the date picker at the date already shown, limited to dates no later than today, and
     * writes the choice back as yyyy-MM-dd.
     */
    private void showBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        String nowBirth = tvBirthday.getText().toString();
        // Only a 10-character value such as "1995-03-08" is parsed. It becomes "19950308", giving
        // year 1995, month 3 - 1 = 2 and day 8. Anything else leaves today as the start date.
        if (!TextUtils.isEmpty(nowBirth) && nowBirth.length() == 10) {
            String nb = nowBirth.replaceAll("-", "");
            // Calendar months are zero-based
            selectedDate.set(Integer.valueOf(nb.substring(0, 4)), Integer.valueOf(nb.substring(4, 6)) - 1, Integer.valueOf(nb.substring(6, 8)));
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(1960, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        birthdayPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date, v) -> {//选中事件回调
            // Formatted with dashes to match the 10-character form parsed above, which showNotice
            // strips again before sending.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String text = format.format(date);
            tvBirthday.setText(text);
        }).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.view_birth_choose, v -> {
            TextView tvSubmit = v.findViewById(R.id.tv_ok);
            ImageView ivCancel = v.findViewById(R.id.iv_close);
            TextView title = v.findViewById(R.id.tv_title);
            title.setText("请选择时间");
            tvSubmit.setOnClickListener(view -> {
                birthdayPicker.returnData();
                birthdayPicker.dismiss();
            });
            ivCancel.setOnClickListener(view -> {
                birthdayPicker.dismiss();
            });
        }).setTextColorCenter(getResources().getColor(R.color.color_333))

                .setContentTextSize(ToastUtils.getInstance().getDimensionPixelSize2(R.dimen.size_px_24_w750))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setLineSpacingMultiplier(1.5f)
                .isCenterLabel(false)
                .isDialog(true)
                .setItemVisibleCount(5)
                .isAlphaGradient(true)
                .setDividerColor(getResources().getColor(R.color.color_transparent))
                .setGravity(Gravity.BOTTOM)
                .build();

        birthdayPicker.show();
    }

    /**
     * Renders one tag group and restores the user's saved selection. It reads the outer user, so
     * it must only be built after the profile has loaded.
     */
    class UserTagAdapter extends TagAdapter<Tag> {
        UserTagAdapter(List<Tag> list) {
            super(list);
            // First marks position 0. When the user already has tags, the positions whose ids
            // match are collected and passed to setSelectedList.
            setSelected(0, list.get(0));
            Set<Integer> tempSet = new HashSet<>();
            if (user.getTags() != null && !user.getTags().isEmpty()) {
                List<Integer> tagids = user.getTags();
                for (int i = 0; i < tagids.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        // Matches by id across the whole group, e.g. user tags [7, 12] against
                        // group ids [3, 7, 9] give the position set {1}.
                        if (list.get(j).id == tagids.get(i)) {
                            tempSet.add(j);
                        }
                    }
                }
                setSelectedList(tempSet);
            }
        }

        /**
         * Selected chips get white text on the highlighted background, and unSelected restores
         * grey text on the light background.
         */
        @Override
        public void onSelected(int position, View view) {
            TextView tv = (TextView) view;
            tv.setTextColor(getResources().getColor(R.color.color_fff));
            tv.setBackgroundResource(R.drawable.bg_ff0096_r_22);
        }

        @Override
        public void unSelected(int position, View view) {
            TextView tv = (TextView) view;
            tv.setTextColor(getResources().getColor(R.color.color_999));
            tv.setBackgroundResource(R.drawable.bg_f4f4f4_r_22);
        }

        @Override
        public View getView(FlowLayout parent, int position, Tag s) {
            // Each chip is a freshly inflated TextView. onSelected and unSelected cast the view
            // back to TextView, so item_user_tag must stay a TextView at its root.
            TextView tv = (TextView) View.inflate(activity, R.layout.item_user_tag, null);
            tv.setText(s.tagName);
            return tv;
        }
    }

}
