/* Stand-in for Xinstall's wake-up callback (not published; name as the app calls it): gets the XAppData. */
package com.xinstall.a;

import com.xinstall.model.XAppData;

public abstract class a_2 {
    public abstract void a(XAppData appData);
}
