/*
 * Sends all locally stored report records in one POST once the SDK has initialised and the network
 * is up. The records are wrapped with the device's xinstallId and posted to the report2 endpoint,
 * and the response data goes back to the context. On success the file is deleted and
 * lastReportTime is set. A 588 status disables reporting through the controller. reportState is 1
 * from just before the request until every later path sets it back to 0.
 */
package com.pelnotec.xinstall.report;

import com.pelnotec.xinstall.core.SdkContext;
import com.pelnotec.xinstall.model.HttpResponse;
import com.pelnotec.xinstall.net.NetworkClient;
import com.pelnotec.xinstall.net.ResponseStatus;
import com.pelnotec.xinstall.util.LogUtils;
import com.pelnotec.xinstall.util.ReportFileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportUploadTask implements Runnable {
    private SdkContext context;

    public ReportUploadTask(SdkContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // If initialisation isn't done within the wait, the task returns early and leaves the
            // file and reportState unchanged.
            if (!context.initState().await(10L)) {
                LogUtils.d("未初始化:" + context.getConfig().getAppKey());
                return;
            }
            if (!NetworkClient.isNetworkAvailable()) {
                LogUtils.d("日志上报失败，当前网络不可用");
                return;
            }

            JSONArray laterJObjs = ReportFileUtils.readRecords(context.reportFile);
            // With no stored records, no request is made.
            if (laterJObjs.length() == 0) {
                return;
            }

            LogUtils.d("本次上报:" + laterJObjs.length() + "条");
            context.reportState = 1;

            JSONObject postObj = new JSONObject();
            try {
                postObj.put("xinstallId", context.getDeviceInfo().xinstallId);
                postObj.put("report", laterJObjs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The current time in milliseconds is used as the request tag.
            String tag = String.valueOf(System.currentTimeMillis());
            NetworkClient.setRetryEnabled(false);
            HttpResponse rp = NetworkClient.post(context.buildUrl("report2"), context.getRequestHeaders(), postObj.toString(), tag);
            try {
                // Response data goes to the context before the status is checked. An error here is
                // only logged, so the status handling below still runs.
                context.handleResponseData(rp.data);
            } catch (Exception e) {
                LogUtils.d("上报出错" + e.getMessage());
            }
            try {
                if (rp.status == ResponseStatus.SUCCESS || rp.status == ResponseStatus.RESP200) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.d("上报成功:" + rp.message);
                    }
                    // uploaded records are no longer needed locally
                    if (context.reportFile.exists()) {
                        context.reportFile.delete();
                    }
                    context.lastReportTime = System.currentTimeMillis();
                } else if (rp.status == ResponseStatus.RESP588) {
                    LogUtils.e("上报失败: " + rp.message);
                    context.getReportController().disable();
                } else {
                    if (LogUtils.debugEnabled) {
                        LogUtils.e("上报失败: " + rp.message);
                    }
                }
                // This check is separate from the chain above, so an unconnected status also
                // reaches the generic failure branch.
                if (rp.status == ResponseStatus.RESPUNCONNECT) {
                    LogUtils.d("日志上报失败，当前网络不可用");
                }
                context.reportState = 0;
            } catch (Exception ex) {
                context.reportState = 0;
                LogUtils.e("上报出现问题，可能导致事件重复传递 " + rp.message);
            }
        } catch (Exception e) {
            context.reportState = 0;
            LogUtils.e("上报出现问题， " + e.getMessage());
        }
    }
}
