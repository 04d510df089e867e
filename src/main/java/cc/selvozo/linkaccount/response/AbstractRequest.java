/*
 * Holds one report as path plus JSON params. send POSTs them to the SDK server and returns status,
 * message and body, onResponse stores the answer's data object in LinkConfig, and toJson gives the
 * {path, params} form that CacheStore keeps and compares. isDisabled and isBlocked are checks for
 * callers; send does not consult them itself.
 */
package cc.selvozo.linkaccount.response;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.selvozo.linkaccount.common.JsonUtils;
import cc.selvozo.linkaccount.common.LinkConfig;
import cc.selvozo.linkaccount.common.LinkConstants;
import cc.selvozo.linkaccount.task.TaskScheduler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One report to the SDK server (path and JSON params), sent on the SDK's work thread.
 */
public class AbstractRequest {
    public final String path;
    public final JSONObject params;

    public AbstractRequest(String path, JSONObject params) {
        this.path = path;
        this.params = params;
    }

    /**
     * Reporting has been stopped (LinkConfig duration over).
     */
    public boolean isDisabled() {
        return TaskScheduler.getInstance().isStopped();
    }

    /**
     * No network to send it on.
     */
    public boolean isBlocked(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as blocked.
        return info == null || !info.isConnected();
    }

    public String getUrl() {
        return LinkConstants.accountBaseUrl + path;
    }

    /**
     * POSTs the params as JSON; throws IOException when the server can't be reached.
     */
    public ApiResponse send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
        try {
            connection.setConnectTimeout(LinkConstants.DEFAULT_TIMEOUT_MS);
            connection.setReadTimeout(LinkConstants.DEFAULT_READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // appendSource works on a copy made from params' text, so params, whose JSON
            // CacheStore matches, is left as it was; a JSONException there is rethrown below as
            // IOException.
            out.write(JsonUtils.appendSource(new JSONObject(params.toString())).getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, since getInputStream
            // throws for them; the error stream may be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // A 4xx or 5xx answer returns normally; only an IOException makes MessageHandler keep
            // the request for another try.
            ApiResponse response = new ApiResponse(connection.getResponseMessage(), status, body.toByteArray());
            try {
                // The body is decoded as UTF-8 whatever charset the server declares.
                response.setData(new JSONObject(body.toString("UTF-8")));
            } catch (JSONException ignored) {
                // not a JSON answer: data stays null
            }
            return response;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            // Runs on success and on every throw, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Applies the config the server answered with.
     */
    public void onResponse(Context context, ApiResponse response) {
        // A body without a "data" object leaves LinkConfig unchanged; update keeps any key the
        // object lacks.
        JSONObject body = response.getJsonObject();
        JSONObject data = body == null ? null : body.optJSONObject("data");
        if (data != null) {
            LinkConfig.getInstance(context).update(data);
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            // JSONObject.put stores params itself, so this JSON reflects params as it is when
            // toJson runs.
            json.put("params", params);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
