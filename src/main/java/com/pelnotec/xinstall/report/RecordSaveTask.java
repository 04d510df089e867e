/*
 * Appends a batch of report records to a file and tells a listener when the write starts and ends.
 * The end call passes whether any record asked to be uploaded now.
 */
package com.pelnotec.xinstall.report;

import com.pelnotec.xinstall.callback.ReportListener;
import com.pelnotec.xinstall.model.ReportRecord;
import com.pelnotec.xinstall.util.ReportFileUtils;

import java.io.File;
import java.util.List;

public final class RecordSaveTask implements Runnable {
    private File file;
    private List<ReportRecord> records;
    private ReportListener listener;

    public RecordSaveTask(File file, List<ReportRecord> records, ReportListener listener) {
        this.file = file;
        this.records = records;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onStateChanged(1, false);
        // This becomes true once any record has uploadNow set. With an empty list, the listener
        // gets 1 then 0 with false.
        boolean is = false;
        for (ReportRecord record : records) {
            ReportFileUtils.appendRecord(file, record);
            is = is || record.uploadNow;
        }
        listener.onStateChanged(0, is);
    }
}
