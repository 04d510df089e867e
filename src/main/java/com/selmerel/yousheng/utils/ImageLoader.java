/*
 * Wraps Glide to load URLs or drawable resources into ImageViews with a chosen transform and error
 * or fallback images, and offers static lookups for placeholder resource ids. A lazily created
 * singleton raises Glide's memory category when it is first built. Each request is started with
 * the application instance, so loads are not bound to an activity or fragment lifecycle. URLs
 * ending in .webp go through loadWebp in the auto and circle-with-error paths, and exceptions
 * thrown while building or starting a request are caught and logged, so callers do not see them.
 */
package com.selmerel.yousheng.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.RoundedCornerTransform;

public class ImageLoader {

    private static ImageLoader instance;

    /**
     * 获取单例
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    // 私有化构造方法
    private ImageLoader() {
        // Runs on the first getInstance call, so Glide is set up with the application instance at
        // that point.
        Glide.get(BaseApplication.getInstance()).setMemoryCategory(MemoryCategory.HIGH);
    }

    public void loadWebp(final String url, ImageView imageView) {
        try {
            // optionalTransform applies the CenterInside wrapper only when the result decodes as a
            // WebpDrawable, so each animated frame is transformed; other results load without a
            // transform.
            Glide.with(BaseApplication.getInstance()).load(url).optionalTransform(WebpDrawable.class,
                    new WebpDrawableTransformation(new CenterInside())).into(imageView);
        } catch (Exception e) {
            ToastUtils.logInfo("glide 报错 loadWebp");
        }
    }

    public void loadAuto(final String url, ImageView imageView) {
        // A null URL, or any URL that does not end in .webp, takes the plain path with 0 as the
        // fallback and error resource, and no circle crop is applied there.
        if (url != null && url.endsWith(".webp")) {
            loadWebp(url, imageView);
        } else {
            loadCircleWithFallback(url, imageView,0);
        }

    }

    public void loadCircleWithFallback(String url, ImageView imageView,int fallback) {
        try {
            // The fallback is shown when url is null and the error image when the load fails; both
            // use the same resource.
            RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getInstance())
                    .load(url).fallback(fallback)
                    .error(fallback);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            ToastUtils.logInfo("glide 报错 loadCircle");
        }
    }

    public void loadCircleDefault(String url, ImageView imageView) {
        int placeholder = 0;
        loadCircleWithError(url,imageView,placeholder);
    }

    public void loadCircleWithError(String url, ImageView imageView,int placeholder) {
        // WebP URLs skip both the circle crop and the error image.
        if (url != null && url.endsWith(".webp")) {
            loadWebp(url, imageView);
        } else {
            try {
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getInstance())
                        .load(url).apply(options)
                        .error(placeholder);
                requestBuilder.into(imageView);

            } catch (Exception e) {
                ToastUtils.logInfo("glide 报错 loadCircle");
            }
        }
    }

    public void loadCircleImage(String url, ImageView imageView,int placeholder) {
        try {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getInstance())
                    .load(url).apply(options)
                    .error(placeholder);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            ToastUtils.logInfo("glide 报错 loadCircle");
        }
    }

    public void loadRounded(String url, ImageView imageView, int ps) {
        int placeholder = 0;
        loadRoundedWithError(url,imageView, ps, placeholder);
    }

    public void loadRoundedWithError(String url, ImageView imageView, int ps,int placeholder){
        try {
            // Unlike loadRoundedNoError, a null URL or a failed load shows placeholder here.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornerTransform(ps));
            RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getInstance())
                    .load(url).apply(options).fallback(placeholder)
                    .error(placeholder);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            ToastUtils.logInfo("glide 报错 loadrd");
        }
    }

    public void loadRoundedNoError(String url, ImageView imageView, int ps){
        try {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornerTransform(ps));
            RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getInstance())
                    .load(url).apply(options);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            ToastUtils.logInfo("glide 报错 loadrd");
        }
    }

    /**
     * Loads a drawable resource id instead of a URL, with the same transform and no fallback or
     * error image.
     */
    public void loadResourceRounded(int imageResId, ImageView imageView,  int ps) {
        try {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornerTransform(ps));
            RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getInstance())
                    .load(imageResId).apply(options);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            ToastUtils.logInfo("glide 报错 loadrd");
        }
    }

    public static int getSexPlaceholder(int sex) {
        int placeholder;
        //1是男性
        if (sex == 1) {
            placeholder = R.drawable.ic_load_sex_man_t;
        } else {
            placeholder = R.drawable.ic_load_sex_wuman_t;
        }
        return placeholder;
    }

    /**
     * 获取异常的占位图
     */
    public static int getErrorImage() {
        return R.drawable.ic_load_error;
    }

    /**
     * All three error getters return the same drawable.
     */
    public static int getLoadErrorImage() {
        return R.drawable.ic_load_error;
    }

    public static int getBrokenImage() {
        return R.drawable.ic_load_error;
    }

}
