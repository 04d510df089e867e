/*
 * Runs the report pipeline against a StubServer started for each test. RecordSaveTask writes event
 * records to the context's report file. ReportUploadTask then sends them to the server, deletes
 * the file and updates the context's report time and state. Both tasks are run directly with
 * run(), so each finishes before the next assertion.
 */
package com.pelnotec.xinstall.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.pelnotec.xinstall.core.SdkContext;
import com.pelnotec.xinstall.model.ReportRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** Event records are saved to the report file, then uploaded to the report host, which the file is cleared for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportTasksTest {
    private StubServer server;
    private SdkContext context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The server's base URL goes into the context, so uploads reach this test's server.
        context = new SdkContext(RuntimeEnvironment.getApplication(), "app-key", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Stopped after each test, so the next setUp starts its own.
        server.stop();
    }

    @Test
    public void savedRecordsAreUploadedOnceAndTheFileCleared() throws Exception {
        List<String> states = new ArrayList<>();
        new RecordSaveTask(context.reportFile, Arrays.asList(
                new ReportRecord(new JSONObject().put("event", "open"), false),
                new ReportRecord(new JSONObject().put("event", "register"), true)),
                (state, uploadNow) -> states.add(state + ":" + uploadNow)).run();
        assertEquals(Arrays.asList("1:false", "0:true"), states);
        assertTrue(context.reportFile.exists());

        new ReportUploadTask(context).run();

        assertEquals(1, server.sdkReports.size());
        JsonObject report = server.sdkReports.get(0);
        assertEquals("/xinstall/report2", report.get("path").getAsString());
        // The records go up as one "report" array in the order they were saved, so index 1 is the
        // second record.
        assertEquals("register", report.getAsJsonArray("report").get(1).getAsJsonObject().get("event").getAsString());
        assertFalse("uploaded records are deleted", context.reportFile.exists());
        assertTrue(context.lastReportTime > 0);
        assertEquals(0, context.reportState);

        new ReportUploadTask(context).run();
        assertEquals("nothing left to send", 1, server.sdkReports.size());
    }
}
