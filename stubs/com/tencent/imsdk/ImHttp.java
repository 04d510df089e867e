/*
 * Stand-in for the Tencent IM SDK's network layer (not served): talks to the backend stand-in's IM service
 * (POST <server>/im/..., JSON body, answer {"code","msg","data"}). The server address is the system property
 * "yousheng.server". Also holds the SDK's background executor and the main-Looper handler for callbacks.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImHttp {

    static final int ERR_NETWORK = 6012;
    static final int ERR_NOT_LOGGED_IN = 6014;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imsdk-worker");
        t.setDaemon(true);
        return t;
    });

    private ImHttp() {
    }

    static String server() {
        String s = System.getProperty("yousheng.server", "http://127.0.0.1:8086");
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    static void background(Runnable r) {
        WORKER.execute(r);
    }

    static void main(Runnable r) {
        MAIN.post(r);
    }

    /** Envelope answer of one IM call: code, msg and data (never null). */
    static final class Answer {
        final int code;
        final String msg;
        final JSONObject data;

        Answer(int code, String msg, JSONObject data) {
            this.code = code;
            this.msg = msg;
            this.data = data == null ? new JSONObject() : data;
        }
    }

    static Answer post(String path, JSONObject body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server() + path).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int http = conn.getResponseCode();
            InputStream in = http >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (http != 200) {
                throw new IOException("HTTP " + http + " from " + path);
            }
            try {
                JSONObject env = new JSONObject(text);
                return new Answer(env.optInt("code", -1), env.optString("msg", ""), env.optJSONObject("data"));
            } catch (JSONException e) {
                throw new IOException("bad answer from " + path + ": " + text, e);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
