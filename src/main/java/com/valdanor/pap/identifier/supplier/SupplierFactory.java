/*
 * Picks the OAID supplier by Build.MANUFACTURER, compared without regard to case. Huawei devices
 * get HuaweiSupplier, Xiaomi gets AltOaidProvider and OPPO gets OaidProvider; every other maker
 * gets MdidSupplier. Each call returns a new instance.
 */
package com.valdanor.pap.identifier.supplier;

import android.os.Build;

import com.valdanor.pap.d.c.alt.AltOaidProvider;
import com.valdanor.pap.identifier.supplier.huawei.HuaweiSupplier;
import com.valdanor.pap.identifier.supplier.mdid.MdidSupplier;
import com.valdanor.pap.d.c.oaid.OaidProvider;

public class SupplierFactory {
    public static OaidSupplier create() {
        String manufactureName = Build.MANUFACTURER;
        OaidSupplier result;
        if ("huawei".equalsIgnoreCase(manufactureName)) {
            result = new HuaweiSupplier();
        } else if ("xiaomi".equalsIgnoreCase(manufactureName)) {
            result = new AltOaidProvider();
        } else if ("oppo".equalsIgnoreCase(manufactureName)) {
            result = new OaidProvider();
        } else {
            result = new MdidSupplier();
        }
        return result;
    }
}
