/*
 * Returns the OAID from three sources in order: the in-memory field, the stored preference, then
 * one blocking fetch through OaidFetcher. init starts the supplier with a callback that stores any
 * OAID it delivers later, so later getOaid calls find it in preferences.
 */
package com.valdanor.pap.identifier;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.valdanor.pap.identifier.supplier.IdentifierCallback;
import com.selmerel.yousheng.utils.PrefsManager;

public class OaidManager {
    private static volatile OaidManager instance;
    private volatile String             oaid;
    private boolean                     canFetch = true;

    private OaidManager() {
    }

    private synchronized boolean claimFetch() {
        if (!canFetch) {
            return false;
        }
        canFetch = false;
        return true;
    }

    private void saveOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            PrefsManager.getInstance().putString("identifier_oaid", oaid);
        }
    }

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        oaid = PrefsManager.getInstance().getString("identifier_oaid", "");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        // The blocking fetch runs at most once and never on the main thread. canFetch is cleared
        // first, so a failed attempt is not repeated and later callers get an empty string; the
        // fetching caller gets the result, which may be null.
        if (Looper.getMainLooper() != Looper.myLooper() && claimFetch()) {
            oaid = OaidFetcher.getInstance().fetchOaid();
            if (!TextUtils.isEmpty(oaid)) {
                saveOaid(oaid);
            }
            return oaid;
        }

        return "";
    }


    public void init(Context context) {
        OaidFetcher.getInstance().init(context, new IdentifierCallback() {
            @Override
            public void onResult(String oaid) {
                saveOaid(oaid);
            }
        });
    }
}
