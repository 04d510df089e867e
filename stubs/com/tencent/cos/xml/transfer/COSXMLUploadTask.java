/*
 * Stand-in for Tencent COS COSXMLUploadTask (not served): on a background thread, gets the credentials from the
 * provider, PUTs the file's bytes to <server>/cos/<key> and reports progress, state and the result (accessUrl =
 * <server>/cos/<key>); any failure goes to onFail. The outcome waits (up to 10 s) for the result listener, which
 * callers set right after upload() returns. Listeners are called on that background thread, as the SDK does.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class COSXMLUploadTask {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private final CountDownLatch resultListenerSet = new CountDownLatch(1);
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
        resultListenerSet.countDown();
    }

    public void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
    }

    void start() {
        Thread t = new Thread(this::run, "cos-upload");
        t.setDaemon(true);
        t.start();
    }

    private void state(TransferState state) {
        TransferStateListener l = stateListener;
        if (l != null) {
            l.onStateChanged(state);
        }
    }

    private void run() {
        CosXmlClientException clientException = null;
        CosXmlServiceException serviceException = null;
        COSXMLUploadTaskResult result = null;
        try {
            resultListenerSet.await(10, TimeUnit.SECONDS);
            state(TransferState.WAITING);
            // The credentials are fetched only so that a provider failure ends as client error
            // 10000. Nothing signs the PUT with them, whereas the SDK signs each request with the
            // credentials.
            if (service.getCredentialProvider() != null) {
                service.getCredentialProvider().getCredentials();
            }
            state(TransferState.IN_PROGRESS);
            String url = service.getObjectUrl(request.getBucket(),
                    service.getConfig() == null ? "" : service.getConfig().getRegion(), request.getCosPath());
            int code = put(new File(srcPath), url);
            if (code / 100 == 2) {
                result = new COSXMLUploadTaskResult();
                result.httpCode = code;
                // The message is always "OK" here, not the server's own status text as the SDK
                // reports it.
                result.httpMessage = "OK";
                result.accessUrl = url;
            } else {
                serviceException = new CosXmlServiceException(code, "store answered HTTP " + code);
            }
        } catch (QCloudClientException e) {
            clientException = new CosXmlClientException(10000, "credentials: " + e.getMessage(), e);
        } catch (IOException e) {
            clientException = new CosXmlClientException(10001, String.valueOf(e.getMessage()), e);
        } catch (InterruptedException e) {
            clientException = new CosXmlClientException(10002, "interrupted", e);
        } catch (RuntimeException e) {
            clientException = new CosXmlClientException(10003, String.valueOf(e.getMessage()), e);
        }
        state(result != null ? TransferState.COMPLETED : TransferState.FAILED);
        CosXmlResultListener l = resultListener;
        if (l != null) {
            if (result != null) {
                l.onSuccess(request, result);
            } else {
                l.onFail(request, clientException, serviceException);
            }
        }
    }

    private int put(File file, String url) throws IOException {
        long total = file.length();
        if (!file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    sent += n;
                    CosXmlProgressListener p = progressListener;
                    if (p != null) {
                        p.onProgress(sent, total);
                    }
                }
            }
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }
}
