package com.valdanor.pap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.utils.PrefsManager;
import com.valdanor.pap.action.cache.ActivateAction;
import com.valdanor.pap.identifier.OaidManager;
import com.valdanor.pap.identifier.supplier.SupplierFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The activation report is retried every ten seconds until the phone has an identifier; the OAID supplier. */
@RunWith(RobolectricTestRunner.class)
public class ActivateActionTest {
    private final Phone phone = new Phone();
    private String androidId;

    /** This phone's ACTIVATE reports at the attribution host: how many without and with an OAID. */
    private int[] reports() {
        int[] counts = new int[2];
        List<JsonObject> all;
        synchronized (TestBaseApplication.server.sdkReports) {
            all = new ArrayList<>(TestBaseApplication.server.sdkReports);
        }
        for (JsonObject r : all) {
            if ("ACTIVATE".equals(r.has("action") ? r.get("action").getAsString() : "")
                    && androidId.equals(r.has("sub_op") ? r.get("sub_op").getAsString() : "")) {
                counts[r.has("oaid") && !r.get("oaid").getAsString().isEmpty() ? 1 : 0]++;
            }
        }
        return counts;
    }

    @Test
    public void activationRetriesUntilAnOaidIsKnownThenStops() throws Exception {
        // a fresh process on a phone whose identifier supplier has not answered yet
        androidId = "aid" + System.nanoTime();
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        reset(OaidManager.class, OaidManager.getInstance(), "oaid", null);
        reset(ActivateAction.class, null, "instance", null);
        PrefsManager.getInstance().putString("identifier_oaid", "");
        PrefsManager.getInstance().putBoolean("activate_result_key", false);
        PrefsManager.getInstance().putBoolean("activate_retry_key", true);

        ActivateAction.getInstance().activate();
        phone.waitFor("the first report", 20_000, () -> reports()[0] >= 1);
        int withoutId = reports()[0];
        // the retries find no identifier and, the first report having been taken, stay silent
        phone.idle(10_500);
        assertEquals(withoutId, reports()[0]);

        // the supplier answers: OaidManager keeps the OAID in preferences
        PrefsManager.getInstance().putString("identifier_oaid", "oaid-" + androidId);
        phone.idle(10_500);
        phone.waitFor("the report with the OAID", 10_000, () -> reports()[1] >= 1);
        assertTrue(!PrefsManager.getInstance().getBoolean("activate_retry_key", true));
        int withId = reports()[1];
        // an identifier is known: the retries stop
        phone.idle(25_000);
        assertEquals(withoutId, reports()[0]);
        assertEquals(withId, reports()[1]);
    }

    @Test
    public void theOaidSupplierIsPickedByTheMaker() {
        String[][] cases = {{"HUAWEI", "HuaweiSupplier"}, {"Xiaomi", "AltOaidProvider"}, {"OPPO", "OaidProvider"},
                {"samsung", "MdidSupplier"}};
        for (String[] c : cases) {
            ShadowBuild.setManufacturer(c[0]);
            assertEquals(c[1], SupplierFactory.create().getClass().getSimpleName());
        }
    }

    private static void reset(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
