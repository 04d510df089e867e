/*
 * Collects optional screenshots for a report and sends the report to the server. From ReportAct it
 * receives the room id, the target type, a report type (the chosen tag's id) and the tag name, and
 * it shows that name as the category. A three-column grid holds the picked file paths plus an
 * empty entry that acts as the add button. Picking goes through BSImagePicker, which asks
 * loadImage for thumbnails and delivers the choice to onSingleImageSelected. The confirm button
 * starts an upload for each local file, passes the generated storage keys to makeAccusation, and
 * on success finishes every registered activity, closing the whole report flow.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.UploadManager;
import com.selmerel.yousheng.utils.FileUtils;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportSubmitAct extends RoomNoticeAct implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.ImageLoaderDelegate {
    private String roomId;
    // 2 reports a user, any other value reports a room
    private int targetType = 2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rv_report_img)
    RecyclerView rvReportImg;
    BaseQuickAdapter<String, BaseViewHolder> adapter;
    private int reportType;
    private String tagName = "";

    /**
     * Uses the same "key_id" and "key_type" keys as ReportAct, plus "report_type" for the tag id
     * and "tag_name" for its label.
     */
    public static void start(Context context, String roomId, int targetType, int reportType,String tagName) {
        context.startActivity(new Intent(context, ReportSubmitAct.class)
                .putExtra("key_id", roomId)
                .putExtra("key_type", targetType)
                .putExtra("report_type", reportType)
                .putExtra("tag_name",tagName));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report_submit);
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);
        bindBackButton();
        roomId=getIntent().getStringExtra("key_id");
        targetType=getIntent().getIntExtra("key_type",2);
        // The report type defaults to 0 when the Intent does not carry it.
        reportType=getIntent().getIntExtra("report_type",0);
        tagName=getIntent().getStringExtra("tag_name");
        tvType.setText("举报类型："+tagName);
        if (targetType==2){
            tvTitle.setText("举报用户");
        }else {
            tvTitle.setText("举报房间");
        }
        // An empty entry is the "add image" slot
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_report_img) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                // Non-empty entries are local file paths, loaded as rounded thumbnails with a
                // broken-image fallback. The empty entry shows the add icon instead.
                if (!TextUtils.isEmpty(item)) {
                    ImageLoader.getInstance().loadRoundedWithError(item, helper.getView(R.id.iv_icon), ToastUtils.getDimensionPixels(R.dimen.size_px_8_w750), ImageLoader.getBrokenImage());
                } else {
                    helper.setImageResource(R.id.iv_icon, R.drawable.ic_add);
                }
            }
        };
        // Three columns per row for the image grid.
        rvReportImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvReportImg.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap counts as the add button only when it hits the last entry and that entry
                // is empty. Any other tap opens the full-screen viewer.
                if (position == adapter.getData().size() - 1 && TextUtils.isEmpty(ReportSubmitAct.this.adapter.getItem(position))) {
                    showImagePicker("report");
                } else {
                    // The viewer gets only the real images. Empty entries are skipped, so the add
                    // slot never shows up as a page there.
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (!TextUtils.isEmpty(ReportSubmitAct.this.adapter.getItem(i))) {
                            paths.add(ReportSubmitAct.this.adapter.getData().get(i));
                        }
                    }
                    BigImgAct.start(activity, paths, position);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only image entries offer the delete dialog. A long press on the empty add slot
                // shows nothing.
                if (!TextUtils.isEmpty(ReportSubmitAct.this.adapter.getData().get(position)))
                    new AlertDialog.Builder(activity).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReportSubmitAct.this.adapter.remove(position);
                            // This checks for a list of four entries whose entry at index 3 is a
                            // real image, meaning no empty add entry remains. Only in that case is
                            // an empty entry handed back to the adapter.
                            if (ReportSubmitAct.this.adapter.getData().size() == 4 && !TextUtils.isEmpty(ReportSubmitAct.this.adapter.getItem(3))) {
                                ReportSubmitAct.this.adapter.addData("");
                            }
                        }
                    }).show();
                return !TextUtils.isEmpty(ReportSubmitAct.this.adapter.getData().get(position));
            }
        });
        adapter.addData("");
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // Only entries that exist as files on disk are uploaded and listed in the report.
        final List<String> fileList = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        List<String> list = adapter.getData();
        for (int index = 0; index < list.size(); index++) {
            File file = new File(list.get(index));
            if (file.exists()) {
                // Keys take the form user/<user id>/report/<current time in milliseconds plus the
                // entry index>. The server receives these keys, not the local file paths.
                String key = "user/" + User.get().getId() + "/report/" + (System.currentTimeMillis() + index);
                fileList.add(key);
                paths.add(list.get(index));
            }
        }

        // fileList is empty when no image was picked, so a report can be sent with no attachments.
        // The report goes out once every picture is stored, and not at all when one upload failed.
        UploadManager.getInstance().uploadAll(paths, fileList, new Runnable() {
            @Override
            public void run() {
                ServerApi.getInstance().makeAccusation(targetType, reportType, roomId, fileList, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject jsonObject) {
                        ToastUtils.getInstance().showToast("举报成功");
                        // Finishes every activity registered with the application, which includes this
                        // screen and ReportAct.
                        BaseApplication.getInstance().finishAllActivities();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtils.getInstance().showToast("图片上传失败");
            }
        });
    }

    @Override
    public void loadImage(File file, ImageView imageView) {
        // The image picker calls this to draw its own thumbnails, and each file is loaded through
        // Glide into the given view.
        Glide.with(this).load(file).into(imageView);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String s) {
        // The picker's Uri is turned into a file path, and that path goes to the adapter at index
        // 0, ahead of the images already there.
        adapter.addData(0, FileUtils.getPath(this, uri));
        if (adapter.getData().size() == 6)
            adapter.remove(5);
    }
}
