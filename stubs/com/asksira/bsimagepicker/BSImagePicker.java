// Stand-in for BSImagePicker 1.x (com.asksira.android:bsimagepicker, not served in a support-library version):
// com.asksira.bsimagepicker.BSImagePicker. A small replacement written from the callers: a bottom-sheet dialog
// fragment showing a camera tile, a gallery tile and the device's images (MediaStore, newest first) in a grid;
// thumbnails are drawn by the host's ImageLoaderDelegate, and the chosen image's Uri goes to the host's
// OnSingleImageSelectedListener with the builder's tag. The host is the parent fragment, else the activity.
package com.asksira.bsimagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BSImagePicker extends BottomSheetDialogFragment {

    private static final String TAG_PROVIDER_AUTHORITY = "providerAuthority";
    private static final String TAG_TAG = "tag";
    private static final String STATE_PHOTO_FILE = "currentPhotoFile";
    private static final int PERMISSION_READ_STORAGE = 2001;
    private static final int REQUEST_TAKE_PHOTO = 2002;
    private static final int REQUEST_SELECT_FROM_GALLERY = 2003;
    private static final int SPAN_COUNT = 3;

    private String providerAuthority;
    private String tag;
    private ImageLoaderDelegate imageLoaderDelegate;
    private OnSingleImageSelectedListener onSingleImageSelectedListener;
    private final List<File> imageFiles = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private File currentPhotoFile;

    public interface OnSingleImageSelectedListener {
        void onSingleImageSelected(Uri uri, String tag);
    }

    public interface ImageLoaderDelegate {
        void loadImage(File imageFile, ImageView ivImage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof ImageLoaderDelegate) {
            imageLoaderDelegate = (ImageLoaderDelegate) parent;
        } else if (context instanceof ImageLoaderDelegate) {
            imageLoaderDelegate = (ImageLoaderDelegate) context;
        }
        if (parent instanceof OnSingleImageSelectedListener) {
            onSingleImageSelectedListener = (OnSingleImageSelectedListener) parent;
        } else if (context instanceof OnSingleImageSelectedListener) {
            onSingleImageSelectedListener = (OnSingleImageSelectedListener) context;
        }
        if (imageLoaderDelegate == null) {
            throw new IllegalStateException("Your Activity/Fragment needs to implement ImageLoaderDelegate.");
        }
        if (onSingleImageSelectedListener == null) {
            throw new IllegalStateException(
                    "Your Activity/Fragment needs to implement OnSingleImageSelectedListener.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            providerAuthority = args.getString(TAG_PROVIDER_AUTHORITY);
            tag = args.getString(TAG_TAG);
        }
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_FILE) != null) {
            currentPhotoFile = new File(savedInstanceState.getString(STATE_PHOTO_FILE));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPhotoFile != null) {
            outState.putString(STATE_PHOTO_FILE, currentPhotoFile.getAbsolutePath());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        adapter = new TileAdapter();
        recyclerView.setAdapter(adapter);
        if (ContextCompat.checkSelfPermission(inflater.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_STORAGE);
        }
        return recyclerView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /** The device's images, newest first. */
    private void loadImages() {
        imageFiles.clear();
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    if (path != null) {
                        imageFiles.add(new File(path));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
            return;
        }
        try {
            currentPhotoFile = File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg",
                    requireContext().getCacheDir());
        } catch (IOException e) {
            return;
        }
        Uri photoUri = FileProvider.getUriForFile(requireContext(), providerAuthority, currentPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private void launchGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_SELECT_FROM_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO && currentPhotoFile != null) {
            select(Uri.fromFile(currentPhotoFile));
        } else if (requestCode == REQUEST_SELECT_FROM_GALLERY && data != null && data.getData() != null) {
            select(data.getData());
        }
    }

    private void select(Uri uri) {
        onSingleImageSelectedListener.onSingleImageSelected(uri, tag);
        dismissAllowingStateLoss();
    }

    /** Tile 0: camera, tile 1: gallery, then one tile per image. */
    private class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_GALLERY = 1;
        private static final int TYPE_IMAGE = 2;

        @Override
        public int getItemViewType(int position) {
            return position < 2 ? position : TYPE_IMAGE;
        }

        @Override
        public int getItemCount() {
            return imageFiles.size() + 2;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View tile;
            if (viewType == TYPE_IMAGE) {
                ImageView imageView = new SquareImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile = imageView;
            } else {
                TextView textView = new SquareTextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(viewType == TYPE_CAMERA ? "拍照" : "相册");
                tile = textView;
            }
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    parent.getResources().getDisplayMetrics());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            tile.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_CAMERA) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchCamera();
                    }
                });
            } else if (viewType == TYPE_GALLERY) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchGallery();
                    }
                });
            } else {
                final File file = imageFiles.get(position - 2);
                imageLoaderDelegate.loadImage(file, (ImageView) holder.itemView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(Uri.fromFile(file));
                    }
                });
            }
        }
    }

    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private static class SquareTextView extends TextView {
        SquareTextView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /**
     * Unlike the library's Builder, which also has setMaximumDisplayingImages, setSpanCount,
     * setGridSpacing, setPeekHeight, hideCameraTile, hideGalleryTile and multi-selection, this one
     * takes only the authority and a tag. The grid is fixed at three columns, every image is
     * listed, and both tiles always show.
     */
    public static class Builder {

        private final String providerAuthority;
        private String tag;

        /** The authority of the FileProvider the camera tile writes its photo through. */
        public Builder(String fileProviderAuthority) {
            this.providerAuthority = fileProviderAuthority;
        }

        /** Handed back with the selection, to tell requests apart. */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public BSImagePicker build() {
            Bundle args = new Bundle();
            args.putString(TAG_PROVIDER_AUTHORITY, providerAuthority);
            args.putString(TAG_TAG, tag);
            BSImagePicker fragment = new BSImagePicker();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
