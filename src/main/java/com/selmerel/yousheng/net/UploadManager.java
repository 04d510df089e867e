/*
 * Uploads local files to a Tencent COS bucket and hands each caller the resulting URL, or an empty
 * string on failure. upload2 and uploadAll both go through uploadWithConfig. It takes temporary
 * credentials from a JSON copy cached in PrefsManager, or from ServerApi.getCosKey once that
 * copy's stored deadline has passed; the fetch also refreshes the cache. parseCredentials turns
 * the JSON into a TempCredentialProvider, and uploadFile builds a fresh CosXmlService and
 * TransferManager around it for every upload. Upload outcomes are posted through x.task(), while
 * credential failures call the callback directly.
 */
package com.selmerel.yousheng.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.List;

public class UploadManager {
    private static UploadManager instance;

    static public UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    private UploadManager() {
    }

    /**
     * Builds a COS client for the region in AppConfig, over HTTPS, that signs requests with the
     * given provider; uploadFile calls this once per upload, so no client is shared between
     * uploads.
     */
    private CosXmlService createCosService(QCloudCredentialProvider credentialProvider) {
        String region = AppConfig.get().cosRegion;
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();
        CosXmlService cos = new CosXmlService(
                BaseApplication.getInstance(),
                serviceConfig,
                credentialProvider
        );
        return cos;
    }


    /**
     * On success this receives the object's access URL; every failure path in this class passes an
     * empty string instead.
     */
    public interface UploadCallback {
        void onResult(String url);
    }

    /**
     * A null callback is replaced by one that only logs the key and URL, so uploadWithConfig can
     * call onResult without a null check.
     */
    public void upload2(String localFilePath, String key, UploadCallback callback) {
        UploadCallback callback2 = callback == null ? new UploadCallback() {
            @Override
            public void onResult(String url) {
                ToastUtils.getInstance().logMessage("up:" + key + "-" + url);
            }
        } : callback;
        uploadWithConfig(localFilePath, key, callback2);
    }

    /**
     * Uploads each file under the key at the same position. whenStored runs once every upload has
     * answered with a URL (at once when there are none); whenFailed runs instead, once, when one
     * upload fails.
     */
    public void uploadAll(List<String> localFilePaths, List<String> keys, Runnable whenStored, Runnable whenFailed) {
        // left[0] counts the uploads still running; -1 once one has failed
        final int[] left = {localFilePaths.size()};
        for (int i = 0; i < localFilePaths.size(); i++) {
            // keys needs at least as many entries as localFilePaths; otherwise keys.get throws
            // partway through, after the earlier uploads have already started.
            upload2(localFilePaths.get(i), keys.get(i), new UploadCallback() {
                @Override
                public void onResult(String url) {
                    // After a failure every later result is ignored, so whenFailed runs at most
                    // once and whenStored never runs. Example: with three uploads where the second
                    // fails, left goes 3, then 2, then -1, and the third result returns here.
                    if (left[0] < 0) {
                        return;
                    }
                    if (TextUtils.isEmpty(url)) {
                        left[0] = -1;
                        whenFailed.run();
                    } else if (--left[0] == 0) {
                        whenStored.run();
                    }
                }
            });
        }
        // With no files no callback is ever made, so whenStored has to run here.
        if (localFilePaths.isEmpty()) {
            whenStored.run();
        }
    }

    private void uploadWithConfig(String localFilePath, String key, UploadCallback callback) {
        // upfile_config holds the last credential JSON from getCosKey, and upfile_config_time
        // holds its local expiry in epoch milliseconds.
        String cosConfigStr = PrefsManager.getInstance().getString("upfile_config");
        long etime = PrefsManager.getInstance().getLong("upfile_config_time");
        if (System.currentTimeMillis() > etime) {
            ServerApi.getInstance().getCosKey(new ResponseCallback() {
                // succeeded is set only after uploadFile has started, so if onFinished runs
                // without onDataReceived having completed, the caller still gets an empty URL.
                boolean succeeded = false;

                @Override
                public void onDataReceived(JsonObject response) {
                    PrefsManager.getInstance().putString("upfile_config", response.toString());
                    long startTime = response.get("startTime").getAsLong();
                    long expiredTime = response.get("expiredTime").getAsLong();
                    // The cache is kept for 1800 * 1000 ms, 30 minutes from now, whatever
                    // expiredTime the response carried; the provider still gets the response's own
                    // times through parseCredentials.
                    expiredTime = System.currentTimeMillis() + 1800 * 1000;
                    PrefsManager.getInstance().putLong("upfile_config_time", expiredTime);
                    TempCredentialProvider tmpCredentialProvider = parseCredentials(response);
                    uploadFile(localFilePath, key, callback, tmpCredentialProvider);
                    succeeded = true;
                }

                @Override
                public void onFinished() {
                    if (!succeeded) {
                        callback.onResult("");
                    }
                }
            });
        } else {
            try {
                JsonObject cosConfig = (JsonObject) new JsonParser().parse(cosConfigStr);
                TempCredentialProvider tmpCredentialProvider = parseCredentials(cosConfig);
                uploadFile(localFilePath, key, callback, tmpCredentialProvider);
            } catch (Exception e) {
                // A missing or unparsable cached config zeroes the expiry, so the next upload
                // fetches new credentials; this upload reports failure.
                PrefsManager.getInstance().putLong("upfile_config_time", 0);
                callback.onResult("");
            }
        }
    }

    /**
     * Expects credentials.tmpSecretId, tmpSecretKey and sessionToken plus top-level startTime and
     * expiredTime; a missing field makes Gson's get return null and the getAs call throw.
     */
    private TempCredentialProvider parseCredentials(JsonObject jsonObject) {
        JsonObject credentialsObj = jsonObject.getAsJsonObject("credentials");
        String tmpSecretId = credentialsObj.get("tmpSecretId").getAsString();
        String tmpSecretKey = credentialsObj.get("tmpSecretKey").getAsString();
        String sessionToken = credentialsObj.get("sessionToken").getAsString();
        long startTime = jsonObject.get("startTime").getAsLong();
        long expiredTime = jsonObject.get("expiredTime").getAsLong();
        TempCredentialProvider credentialProvider = new TempCredentialProvider(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
        return credentialProvider;
    }

    private void uploadFile(String localFilePath, String key, UploadCallback callback2, QCloudCredentialProvider tmpCredentialProvider) {
        new TransferConfig.Builder().build();
        //初始化TransferConfig
        TransferConfig transferConfig = new TransferConfig.Builder()
                //拷贝时，源文件大于此阈值则进行分块拷贝
                .setDividsionForCopy(5 * 1024 * 1024)
                //设置拷贝时的分块大小
                .setSliceSizeForCopy(5 * 1024 * 1024)
                //上传时，文件大于此阈值则进行分块上传
                .setDivisionForUpload(2 * 1024 * 1024)
                //上传时分块的大小
                .setSliceSizeForUpload(1 * 1024 * 1024)
                .build();

        CosXmlService cosService = createCosService(tmpCredentialProvider);
        TransferManager transferManager = new TransferManager(cosService, transferConfig);
        String bucket = AppConfig.get().cosBucket;

        // With the thresholds above, a 3 MiB file exceeds 2 MiB and goes up in three 1 MiB slices,
        // while a 1.5 MiB file goes in one request. The null upload ID means each call starts a
        // new upload rather than resuming one.
        COSXMLUploadTask uploadTask = transferManager.upload(bucket, key, localFilePath, null);

        //设置进度监听
        uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                // Logs percent complete, so 512 KiB of 2 MiB gives 25.0; because the division is
                // in float, a max of 0 gives NaN or Infinity rather than throwing.
                ToastUtils.getInstance().logMessage("onProgress:" + (1.0f * progress / max * 100.0f));
            }
        });

        //设置返回结果回调
        uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                ToastUtils.getInstance().logMessage("onSuccess " + result.accessUrl);
                // Both outcomes reach the caller through x.task().post instead of running the
                // callback inside the SDK listener.
                org.xutils.x.task().post(() -> callback2.onResult(result.accessUrl));
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                ToastUtils.getInstance().logMessage("onFail");
                org.xutils.x.task().post(() -> callback2.onResult(""));
            }
        });

        //设置任务状态回调, 可以查看任务过程
        uploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {

                ToastUtils.getInstance().logMessage("onStateChanged" + state.toString());
            }
        });
    }

    /**
     * Wraps the fixed temporary key from the server; fetchNewCredentials builds
     * SessionQCloudCredentials from the stored fields each time, so it never obtains a newer key
     * by itself.
     */
    public static class TempCredentialProvider extends BasicLifecycleCredentialProvider {
        String tmpSecretId;
        String tmpSecretKey;
        String sessionToken;
        long expiredTime;
        long startTime;

        public TempCredentialProvider(String tmpSecretId, String tmpSecretKey, String sessionToken, long startTime, long expiredTime) {
            this.tmpSecretId = tmpSecretId;

            this.tmpSecretKey = tmpSecretKey;
            this.sessionToken = sessionToken;
            this.expiredTime = expiredTime;
            this.startTime = startTime;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            ShortTimeCredentialProvider credentialProvider2 = new ShortTimeCredentialProvider("YOUR_SECRET_ID", "YOUR_SECRET_KEY", 300);
            SessionQCloudCredentials r = new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
            return r; // 返回基础的临时密钥信息
        }
    }
}
