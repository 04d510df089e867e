/*
 * Downloads remote files into an app storage folder with xUtils and records finished downloads in
 * PrefsManager, keyed by the MD5 of the URL with the saved path as the value. The singleton picks
 * the storage root on the first get() and derives the gift, image and mp3 folders from it. Each
 * download method checks the recorded path first; when it matches, the method answers from it
 * without a network call. Finished zip downloads are extracted in the background, and finished
 * APKs go to openAPKFile, which builds the install intent for the running Android version.
 */
package com.selmerel.yousheng.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.utils.PermissionUtils;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownApi {
    /**
     * Created lazily by get(); the folder paths chosen then stay fixed for the process, even if
     * storage permissions are granted later.
     */
    private static DownApi api;
    public String dir_base = "/sdcard/yousheng/";
    public String dir_gift = dir_base + "gift/";
    public String dir_img = dir_base + "img/";
    public String dir_mp3 = dir_base + "mp3/";

    private DownApi() {
        if (hasSdcard() && hasPomision()) {
            ToastUtils.log("====9");
            // Up to Android 10 (Q) the shared external root is used, and newer versions use the
            // app-specific external folder; without a mounted card or both storage permissions,
            // the internal files folder is used instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                dir_base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yousheng/";
            } else {
                dir_base = BaseApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/yousheng/";
            }
        } else {
            dir_base = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/yousheng/";
        }
        // The subfolders must be rebuilt here because the field initializers ran with the default
        // base path before the constructor chose the real one.
        dir_gift = dir_base + "gift/";
        dir_img = dir_base + "img/";
        dir_mp3 = dir_base + "mp3/";
    }
    public static DownApi get() {
        if (api == null) api = new DownApi();
        return api;
    }

    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasPomision() {
        if (PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") && PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            return true;
        }
        return false;
    }

    /**
     * No callback is taken, and download errors and cancellation are ignored.
     */
    public void downGift(String url, final String savePath) {
        RequestParams request = new RequestParams(url);
        request.setSaveFilePath(savePath);
        x.http().get(request, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                handleFile(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            public void handleFile(File file) {
                if (file.getName().endsWith(".zip")) {
                    // Extraction runs on an xUtils background task so the callback thread is not
                    // blocked; a failed extraction is only logged.
                    x.task().run(() -> {
                        try {
                            ZipFile zipFile = new ZipFile(file);
                            if (zipFile.isEncrypted()) {
                                final String password = String.valueOf(Integer.parseInt("00000", 16));
                                zipFile.setPassword(password);
                            }
                            // The archive unpacks next to itself into a folder named after it,
                            // e.g. /base/gift/rose.zip extracts into /base/gift/rose/.
                            String dir = file.getParent() + "/" + file.getName().replace(".zip", "") + "/";
                            zipFile.extractAll(dir);
                            ToastUtils.getInstance().printLog("extract_path:" + dir);
                        } catch (ZipException e) {
                            ToastUtils.getInstance().printLog("extract_fail:" + file.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }

    public Callback.Cancelable downImg(String url, final DownloadCallback callback) {
        RequestParams request = new RequestParams(url);
        // The cache key and the file name are both the MD5 of the URL, so the same URL always maps
        // to the same file.
        final String fileName = MD5.md5(url);
        final String path = dir_img + fileName;
        // A cache hit calls back synchronously with the stored path and returns null instead of a
        // Cancelable, so callers must null-check the result before cancelling.
        if (TextUtils.equals(PrefsManager.getInstance().getString(fileName), path)) {
            callback.onResult(path);
            return null;
        } else {
            request.setSaveFilePath(path);
            // On error or cancellation the DownloadCallback is never invoked; only success records
            // the path and reports it.
            return x.http().get(request, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    handleFile(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }

                public void handleFile(File file) {
                    // Recording the path before the callback makes the next downImg for this URL a
                    // cache hit.
                    PrefsManager.getInstance().putString(fileName, path);
                    callback.onResult(path);
                }
            });
        }
    }

    /**
     * Deletes the local mp3 and blanks its recorded path, so mp3CachePath(url, fileName) then
     * returns false and the next downMp3 for the URL downloads again.
     */
    public static void clearMp3(String url, String fileName) {
        String path1 = DownApi.get().dir_mp3 + fileName + ".mp3";
        File file1 = new File(path1);
        if (file1.exists()) {
            file1.delete();
        }
        PrefsManager.getInstance().putString(MD5.md5(url), "");
    }

    /**
     * True only when the file exists and the path recorded for the URL equals this file's path; a
     * file on disk without a matching record does not count.
     */
    public static boolean mp3CachePath(String url, String fileName) {
        String path1 = DownApi.get().dir_mp3 + fileName + ".mp3";
        File file1 = new File(path1);
        if (!file1.exists()) {
            return false;
        }
        String path = PrefsManager.getInstance().getString(MD5.md5(url), "");
        return TextUtils.equals(path1, path);
    }

    public static String mp3CachePath(String fileName) {
        return DownApi.get().dir_mp3 + fileName + ".mp3";
    }

    public Callback.Cancelable downMp3(String url, String fileName, final DownloadCallback callback) {
        RequestParams request = new RequestParams(url);
        final String name = MD5.md5(url);
        // The file is named by the caller's fileName, while the cache key is still the MD5 of the
        // URL.
        final String path = dir_mp3 + fileName + ".mp3";
        if (TextUtils.equals(PrefsManager.getInstance().getString(name), path)) {
            callback.onResult(path);
            return null;
        } else {
            request.setSaveFilePath(path);
            return x.http().get(request, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Progress is a whole percentage, e.g. 1536 of 4096 bytes gives 153600 / 4096
                    // = 37.
                    callback.onProgress((int) (current * 100 / total));
                }

                @Override
                public void onSuccess(File result) {
                    handleFile(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors reach onResult as the string -1, so callers must tell it apart from a
                    // real path.
                    callback.onResult("-1");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }

                public void handleFile(File file) {
                    PrefsManager.getInstance().putString(name, path);
                    callback.onResult(path);
                }
            });
        }
    }

    public void downApk(String url, final DownloadCallback callback) {
        RequestParams request = new RequestParams(url);
        final String fileName = MD5.md5(url);
        // Each URL gets its own folder named by its MD5, and the package is always saved inside it
        // as app.apk.
        final String path = dir_base + fileName + "/app.apk";
        // A cached APK counts only when both the record and the file exist; the caller then gets
        // ok and the install starts without downloading.
        if (TextUtils.equals(PrefsManager.getInstance().getString(fileName), path) && (new File(path)).exists()) {
            callback.onResult("ok");
            DownApi.get().openAPKFile(BaseApplication.getInstance(), path);
        } else {
            request.setSaveFilePath(path);
            x.http().get(request, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Progress travels through onResult as a percentage string (50 of 200 bytes
                    // sends 25), so the same channel carries both the percentages and the final
                    // ok.
                    callback.onResult(String.valueOf((int) (current * 100 / total)));
                }

                @Override
                public void onSuccess(File result) {
                    handleFile(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }

                public void handleFile(File file) {
                    PrefsManager.getInstance().putString(fileName, path);
                    callback.onResult("ok");
                    DownApi.get().openAPKFile(BaseApplication.getInstance(), file.getAbsolutePath());
                }
            });
        }
    }

    /**
     * A null path does nothing, and any failure while building or starting the intent is caught
     * and only printed.
     */
    public void openAPKFile(Context context, String filePath) {
        if (filePath != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File dir = new File(filePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // the context may be the application, which needs a new task to start an activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android 7 (N), a file URI cannot be handed to another app, so the APK
                    // is shared through the FileProvider registered under the package name plus
                    // .fileProvider, with read access granted.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", dir);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android 8 (O), the app needs permission to install packages;
                        // without it, the unknown-sources settings screen opens and this call
                        // returns without installing, so the install must be started again later.
                        boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                        if (!hasInstallPermission) {
                            startInstallPermissionSettingActivity(context);
                            return;
                        }
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(dir), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Starting only when some activity resolves the intent avoids an
                // ActivityNotFoundException.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                if (list.size() > 0) {
                    context.startActivity(intent);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String createHeadPath() {
        File file = new File(dir_img);
        if (!file.exists()) file.mkdirs();
        // The millisecond timestamp gives each call a new file name, and the latest one is
        // recorded for headPath().
        final String path = dir_img + System.currentTimeMillis() + "head.png";
        PrefsManager.getInstance().putString("loca_head_path", path);
        return path;
    }

    public String headPath() {
        return PrefsManager.getInstance().getString("loca_head_path");
    }

    /**
     * Both hooks are empty by default, so callers override only what they need; downMp3 uses
     * onProgress, while downApk reports progress through onResult.
     */
    public static class DownloadCallback {

        public void onResult(String result) {
        }

        public void onProgress(int percent) {
        }
    }

}
