package com.selmerel.yousheng;

import cc.selvozo.linkaccount.common.LinkConstants;

import com.selmerel.yousheng.net.HttpApi;
import com.selmerel.yousheng.net.ServerApi;

import java.io.IOException;

import server.StubServer;

/**
 * The app as Robolectric creates it from the manifest (it picks Test + the application's name),
 * pointed at the backend stand-in (also the one-key SDK's server) before it starts: the one at the
 * `yousheng.server` address if that is set, else one started in this process on a free loopback port.
 */
public class TestBaseApplication extends BaseApplication {
    public static StubServer server;

    public static synchronized String serverUrl() {
        String url = System.getProperty("yousheng.server");
        // Each Robolectric sandbox loads this class anew, so each starts its own in-process server;
        // only an address given from outside is shared.
        if (url == null || url.isEmpty() || url.equals(System.getProperty("yousheng.server.inprocess"))) {
            if (server == null) {
                try {
                    server = StubServer.start(0);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            url = server.getBaseUrl();
            System.setProperty("yousheng.server", url);
            System.setProperty("yousheng.server.inprocess", url);
        }
        return url;
    }

    @Override
    public void onCreate() {
        String url = serverUrl();
        ServerApi.getInstance().setBaseUrl(url);
        HttpApi.baseUrl = url;
        LinkConstants.accountBaseUrl = url;
        super.onCreate();
    }
}
