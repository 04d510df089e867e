/*
 * Runs the screen where a user writes a post with either up to nine images or one video, uploads
 * the chosen files, and then submits the post. The launch type picks the mode and switches between
 * the image grid and the video frame. The text field, the image adapter's path list (with an empty
 * entry as the add slot) and musicInfo hold the draft; the create button reads them in showNextMsg
 * or initFloatView. Each successful submit posts a MsgEvent with code 140 and closes the screen;
 * back closes it without submitting.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.MusicInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.DownApi;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.UploadManager;
import com.selmerel.yousheng.utils.FileUtils;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.utils.VideoUtils;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also implements the two picker callbacks: loadImage draws the picker's own thumbnails with
 * Glide, and onSingleImageSelected receives each chosen image.
 */
public class CreateLifeAct extends RoomNoticeAct
    implements BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSingleImageSelectedListener {
  @BindView(R.id.tv_num) TextView tvNumber;
  @BindView(R.id.view_title) FrameLayout viewTitle;
  @BindView(R.id.et_text) EditText etText;
  @BindView(R.id.rv_img) RecyclerView rvImg;
  /**
   * Holds local file paths; images are inserted at the front, so the empty add-slot entry, when
   * present, is always the last item.
   */
  BaseQuickAdapter<String, BaseViewHolder> imageAdapter;
  @BindView(R.id.iv_video) ImageView iv_video;
  @BindView(R.id.fl_video) FrameLayout fl_video;
  /**
   * 1 selects image mode and 2 selects video mode; it is read once in onCreate and checked again
   * on submit.
   */
  private int type;
  /**
   * The selected video, or null when none is chosen; set by the chooser, cleared by a long press,
   * and read by initFloatView.
   */
  MusicInfo musicInfo;

  public static void start(Context c, int type) {
    c.startActivity(new Intent(c, CreateLifeAct.class).putExtra("key_type", type));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_create_life);
    ButterKnife.bind(this);
    applyTitleBarHeight();

    // With no extra the screen falls back to image mode; a value other than 1 or 2 leaves both
    // views at their layout defaults.
    type = getIntent().getIntExtra("key_type", 1);
    ToastUtils.log("ytpe====" + type);
    if (type == 1) {
      rvImg.setVisibility(View.VISIBLE);
      fl_video.setVisibility(View.GONE);
    } else if (type == 2) {
      rvImg.setVisibility(View.GONE);
      fl_video.setVisibility(View.VISIBLE);
    }
    imageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_report_img) {
      // An empty path draws the add icon; any other path is drawn as a rounded image.
      @Override protected void convert(@NonNull BaseViewHolder helper, String item) {
        if (!TextUtils.isEmpty(item)) {
          ImageLoader.getInstance()
              .loadRounded(item, (ImageView) helper.getView(R.id.iv_icon),
                  ToastUtils.getDimen(R.dimen.size_px_8_w750));
        } else {
          helper.setImageResource(R.id.iv_icon, R.drawable.ic_add1);
        }
      }
    };
    rvImg.setLayoutManager(new GridLayoutManager(this, 3));
    rvImg.setAdapter(imageAdapter);
    imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only a tap on the trailing empty entry opens the picker, tagged "life"; with nine images
        // that entry is gone, so every tap opens the viewer.
        if (position == adapter.getData().size() - 1 && TextUtils.isEmpty(
            imageAdapter.getItem(position))) {
          showImagePicker("life");
        } else {
          // Passes only real paths to the viewer; because the add slot is last, the tapped
          // position still indexes the same image.
          ArrayList<String> otherImgs = new ArrayList<>();
          for (int i = 0; i < adapter.getData().size(); i++) {
            if (!TextUtils.isEmpty(imageAdapter.getItem(i))) {
              otherImgs.add(imageAdapter.getData().get(i));
            }
          }
          BigImgAct.start(activity, otherImgs, position);
        }
      }
    });
    imageAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        // The add slot gets no delete menu; returning false lets the long press fall through.
        if (!TextUtils.isEmpty(imageAdapter.getData().get(position))) {
          new AlertDialog.Builder(activity).setItems(
              new String[] { "\u5220\u9664" },
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  // The position was captured when the menu opened and is used as the index to
                  // remove.
                  imageAdapter.remove(position);
                  // the list was full, so bring the add slot back
                  if (imageAdapter.getData().size() == 7 + 1 && !TextUtils.isEmpty(imageAdapter.getItem(7))) {
                    imageAdapter.addData("");
                  }
                }
              }).show();
          return true;
        }
        return false;
      }
    });
    // an empty entry is shown as the add-image slot
    imageAdapter.addData("");
    iv_video.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // Only offers deletion once a video is chosen; deletion restores the add icon so the next
        // tap opens the chooser again.
        if (musicInfo != null) {
          new AlertDialog.Builder(activity).setItems(
              new String[] { "\u5220\u9664" },
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  iv_video.setImageResource(R.drawable.ic_add1);
                  musicInfo = null;
                }
              }).show();
          return true;
        }
        return false;
      }
    });

    etText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void afterTextChanged(Editable editable) {
        // Shows the current length against 1000; for example 12 characters display as "12/1000".
        tvNumber.setText(editable.toString().length() + "/1000");
      }
    });

  }

  @OnClick({ R.id.iv_video, R.id.tv_back, R.id.tv_create }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_video:
        // The first tap chooses a video and loads its thumbnail into the same view; later taps
        // play the chosen video instead.
        if (musicInfo == null) {
          DialogHelper.showMusicChooser(activity, new MenuHelper.ObjectCallback() {
            @Override public void onResult(Object object) {
              musicInfo = (MusicInfo) object;
              ImageLoader.getInstance().loadAuto(musicInfo.url, iv_video);
            }
          });
        } else {
          VideoUtils.playVideo(musicInfo.url);
        }
        break;
      case R.id.tv_back:
        finish();
        break;
      case R.id.tv_create:
        // Dispatches by mode: image mode uploads the grid, and video mode uploads the chosen
        // video.
        if (type == 1) {
          showNextMsg();
        } else if (type == 2) {
          initFloatView();
        }
        break;
    }
  }

  /**
   * Video-mode submit. With a video, the post is sent only after the video upload returns a URL;
   * without one, only non-empty text is posted with no URLs and no cover.
   */
  private void initFloatView() {
    final String text = etText.getText().toString();
    final List<String> urls = new ArrayList<>();
    if (musicInfo != null) {
      final File file = new File(musicInfo.url);
      // A chosen video whose file is missing makes the button do nothing.
      if (file.exists()) {
        final String videoPath = musicInfo.url;
        // Example key: "user/42/life/video/<millis>.mp4" for user id 42; the timestamp keeps
        // repeated posts from sharing a key.
        String key = "user/" + User.get().getId() + "/life/video/" + System.currentTimeMillis() + ".mp4";
        showNonCancelableLoading();
        UploadManager.getInstance().upload2(videoPath, key, new UploadManager.UploadCallback() {
          @Override public void onResult(String url) {
            hideLoading();
            // An empty URL is taken as a failed upload: the loading view is already hidden,
            // nothing is posted, and the screen stays open.
            if (!TextUtils.isEmpty(url)) {
              urls.add(url);
              String coverKey = "user/" + User.get().getId() + "/life/video_cover/" + System.currentTimeMillis();
              // The cover URL is built from the key before the cover exists, so the post below can
              // go out without waiting for the thumbnail upload.
              final String coverUrl = AppConfig.get().getTXCosUrl() + coverKey;
              org.xutils.x.task().run(new Runnable() {
                @Override public void run() {
                  // Kind 1 is MINI_KIND; a null result (an unreadable video) skips writing and
                  // uploading the cover.
                  Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                  if (bitmap == null) {
                    return;
                  }
                  File file = new File(DownApi.get().dir_img,
                      "cover" + System.currentTimeMillis());
                  FileOutputStream fos = null;
                  try {
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 90 is ignored by Bitmap.compress.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();

                    // The cover is uploaded to the same key that coverUrl was built from; its
                    // result is only logged.
                    UploadManager.getInstance()
                        .upload2(file.getAbsolutePath(), coverKey, new UploadManager.UploadCallback() {
                          @Override public void onResult(String url) {
                            ToastUtils.log("coverUrl:" + url);
                          }
                        });
                  } catch (FileNotFoundException e) {
                    e.printStackTrace();
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
              });
              // Runs right after the thumbnail task is handed off, so the post does not depend on
              // the cover upload finishing.
              ServerApi.getInstance()
                  .addDynamic(text, type, urls, coverUrl, new ResponseCallback() {
                    @Override public void onDataReceived(JsonObject data) {
                      new MsgEvent(140).post();
                      finish();
                    }
                  });
            }
          }
        });
      }
    } else {
      if (!TextUtils.isEmpty(text)) {
        ServerApi.getInstance()
            .addDynamic(text, type, urls, null, new ResponseCallback() {
              @Override public void onDataReceived(JsonObject data) {
                new MsgEvent(140).post();
                finish();
              }
            });
      }
    }
  }

  /**
   * This is the image-mode submit. Only entries that exist as files are uploaded, so the empty add
   * slot is skipped. Each URL is predicted from the key. The post is sent once every upload has
   * answered, and not at all when one failed.
   */
  private void showNextMsg() {
    final String text = etText.getText().toString();
    final List<String> keys = new ArrayList<>();
    final List<String> urls = new ArrayList<>();
    final List<String> paths = new ArrayList<>();
    List<String> original = imageAdapter.getData();
    String key;
    for (int i = 0; i < original.size(); i++) {
      final File file = new File(original.get(i));
      if (file.exists()) {
        // The index suffix keeps keys distinct when several images share the same millisecond; for
        // example, images 0 and 2 become "..._0" and "..._2".
        key = "user/" + User.get().getId() + "/life/" + System.currentTimeMillis() + "_" + i;
        keys.add(key);
        // Each URL is the storage base URL plus its key; keys, urls and paths stay index-aligned
        // for uploadAll.
        urls.add(AppConfig.get().getTXCosUrl() + key);
        paths.add(original.get(i));
      }
    }
    // Nothing is sent when there is no text and no image; text alone still goes through uploadAll
    // with empty lists.
    if (!TextUtils.isEmpty(text) || !urls.isEmpty()) {
      showNonCancelableLoading();
      UploadManager.getInstance().uploadAll(paths, keys, new Runnable() {
        @Override public void run() {
          hideLoading();
          ServerApi.getInstance().addDynamic(text, type, urls, null, new ResponseCallback() {
            @Override public void onDataReceived(JsonObject data) {
              new MsgEvent(140).post();
              finish();
            }
          });
        }
      }, new Runnable() {
        @Override public void run() {
          hideLoading();
          ToastUtils.getInstance().showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
        }
      });
    }
  }

  @Override public void loadImage(File file, ImageView imageView) {
    Glide.with(this).load(file).into(imageView);
  }

  @Override public void onSingleImageSelected(Uri uri, String tag) {
    // Inserting at index 0 keeps the add slot last; ten entries means nine images plus the slot,
    // so index 9 (the slot) is removed.
    imageAdapter.addData(0, FileUtils.getPath(this, uri));
    // nine images picked: drop the add slot
    if (imageAdapter.getData().size() == 7 + 1 + 1 + 1) {
      imageAdapter.remove(7 + 1 + 1);
    }
  }
}
