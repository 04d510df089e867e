/*
 * Counts successful REGISTER reports of one kind that the backend received, and checks that one
 * phone login adds exactly one of kind 4.
 */
package com.selmerel.yousheng.infra;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.TestBaseApplication;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A phone login is reported to the attribution host as a registration of kind 4. */
public class PapRegisterTest extends InfraTestBase {

    private static int registrations(String kind) {
        List<JsonObject> all;
        // The list is copied under its own lock because other threads may add reports while the
        // test reads it.
        synchronized (TestBaseApplication.server.sdkReports) {
            all = new ArrayList<>(TestBaseApplication.server.sdkReports);
        }
        int n = 0;
        for (JsonObject r : all) {
            if ("REGISTER".equals(r.get("action").getAsString()) && kind.equals(r.get("register_type").getAsString())
                    && "true".equals(r.get("success").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void phoneLoginIsReportedAsARegistration() {
        int before = registrations("4");
        login();
        // Counting from before keeps earlier logins on the same server from affecting the result.
        phone.waitFor("the registration report", 10_000, () -> registrations("4") == before + 1);
    }
}
