/*
 * The report file holds one JSON record a line.
 */
package com.pelnotec.xinstall.util;

import com.pelnotec.xinstall.model.ReportRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Both methods are synchronized on the class, so appends and reads from threads in this process do
 * not interleave; only a record's content is stored, never its uploadNow flag.
 */
public class ReportFileUtils {

    public static synchronized void appendRecord(File file, ReportRecord record) {
        // Append mode creates the file when it is missing and keeps earlier lines;
        // JSONObject.toString escapes newlines, so each record stays on one line.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((record.content.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The record is lost and the caller gets no exception.
            LogUtils.e("保存日志失败 " + e.getMessage());
        }
    }

    /**
     * Never returns null; a missing file gives an empty array.
     */
    public static synchronized JSONArray readRecords(File file) {
        JSONArray records = new JSONArray();
        if (!file.exists()) {
            return records;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Blank lines are skipped and each bad line is logged and dropped, so a file
                // holding {"a":1} and a garbage line yields one record.
                if (!line.isEmpty()) {
                    try {
                        records.put(new JSONObject(line));
                    } catch (JSONException e) {
                        LogUtils.e("读取日志失败 " + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            // readAllLines fails before any line is parsed, so this path returns an empty array.
            LogUtils.e("读取日志失败 " + e.getMessage());
        }
        return records;
    }
}
