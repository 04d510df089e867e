/*
 * Posts the SDK's JSON requests and reads the answer's envelope ({"code","msg","data"}).
 */
package com.pelnotec.xinstall.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnotec.xinstall.model.HttpResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * All state is static, so init must run before isNetworkAvailable, which reads context and would
 * fail on null; SdkContext's constructor calls init.
 */
public class NetworkClient {
    static Context context;
    /**
     * Shared by every caller of post and on by default; setRetryEnabled(false) turns off the
     * second attempt.
     */
    private static boolean retryEnabled = true;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setRetryEnabled(boolean enabled) {
        retryEnabled = enabled;
    }

    /**
     * Makes at most two attempts, retrying only when the first ended in an exception
     * (RESPUNCONNECT); HTTP errors and envelope codes come back from the first attempt unchanged.
     */
    public static HttpResponse post(String url, Map<String, String> headers, String body, String tag) {
        HttpResponse response = post(url, headers, body);
        if (response.status == ResponseStatus.RESPUNCONNECT && retryEnabled) {
            response = post(url, headers, body);
        }
        return response;
    }

    private static HttpResponse post(String url, Map<String, String> headers, String body) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // These timeouts apply to each attempt, so a retried call can wait on two connects and
            // two reads.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            response.status = connection.getResponseCode();
            response.message = connection.getResponseMessage();
            // Any other HTTP status, such as 588, is returned as the status with data left null.
            if (response.status == 200) {
                String text = read(connection.getInputStream());
                try {
                    JSONObject envelope = new JSONObject(text);
                    // {"code":0,"msg":"ok","data":"x"} gives status 0 (SUCCESS); a body that is
                    // not JSON or lacks an int code keeps status 200 and the HTTP message, with
                    // the raw text as data.
                    response.status = envelope.getInt("code");
                    response.message = envelope.optString("msg");
                    response.data = envelope.optString("data");
                } catch (Exception notEnvelope) {
                    response.data = text;
                }
            }
        } catch (Exception e) {
            // Covers a bad URL, a timeout and I/O failures, including ones after the status was
            // read, which overwrite it with -1 so the public post retries; message may be null.
            response.status = ResponseStatus.RESPUNCONNECT;
            response.message = e.getMessage();
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so no attempt leaves a connection open.
                connection.disconnect();
            }
        }
        return response;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Bytes are decoded only after the whole body is collected, so a UTF-8 character split
        // across two 4096-byte reads is still decoded correctly.
        return bytes.toString("UTF-8");
    }
}
