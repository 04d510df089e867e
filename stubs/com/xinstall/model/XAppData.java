/* Stand-in for Xinstall XAppData (not published): the channel, custom parameters and bind time of a wake-up. */
package com.xinstall.model;

import java.util.HashMap;
import java.util.Map;

public class XAppData {
    private final String channelCode;
    private final Map<String, String> extraData;
    private final String timeSpan;

    public XAppData(String channelCode, Map<String, String> extraData, String timeSpan) {
        this.channelCode = channelCode == null ? "" : channelCode;
        this.extraData = extraData == null ? new HashMap<>() : extraData;
        this.timeSpan = timeSpan == null ? "" : timeSpan;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public String getTimeSpan() {
        return timeSpan;
    }
}
