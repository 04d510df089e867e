/*
 * One event record kept in the report file until it is uploaded.
 */
package com.pelnotec.xinstall.model;

import org.json.JSONObject;

public class ReportRecord {
    public final JSONObject content;
    public boolean uploadNow;

    public ReportRecord(JSONObject content, boolean uploadNow) {
        this.content = content;
        this.uploadNow = uploadNow;
    }
}
