/*
 * State of one SDK instance: its app key and report host, the device's install id, the local
 * report file and the reporting state that the report tasks read and update.
 */
package com.pelnotec.xinstall.core;

import android.content.Context;
import android.provider.Settings;

import com.pelnotec.xinstall.net.NetworkClient;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SdkContext {
    public final File reportFile;
    public volatile int reportState;
    public volatile long lastReportTime;
    private final Config config;
    private final String host;
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final ReportController reportController = new ReportController();
    private final InitState initState = new InitState();

    public SdkContext(Context context, String appKey, String host) {
        this.config = new Config(appKey);
        this.host = host;
        NetworkClient.init(context);
        this.reportFile = new File(context.getFilesDir(), "xinstall_report");
        this.deviceInfo.xinstallId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.initState.latch.countDown();
    }

    public Config getConfig() {
        return config;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ReportController getReportController() {
        return reportController;
    }

    public InitState initState() {
        return initState;
    }

    public String buildUrl(String path) {
        return host + "/xinstall/" + path;
    }

    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", config.getAppKey());
        return headers;
    }

    /** The server may hand the device a new install id with its answer. */
    public void handleResponseData(String data) throws Exception {
        if (data == null || data.isEmpty()) {
            return;
        }
        String xinstallId = new JSONObject(data).optString("xinstallId");
        if (!xinstallId.isEmpty()) {
            deviceInfo.xinstallId = xinstallId;
        }
    }

    public static class Config {
        private final String appKey;

        Config(String appKey) {
            this.appKey = appKey;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    public static class DeviceInfo {
        public String xinstallId;
    }

    /** Reporting stops for good once the server answers that it is off for this app. */
    public static class ReportController {
        private volatile boolean enabled = true;

        public void disable() {
            enabled = false;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class InitState {
        private final CountDownLatch latch = new CountDownLatch(1);

        public boolean await(long seconds) throws InterruptedException {
            return latch.await(seconds, TimeUnit.SECONDS);
        }
    }
}
