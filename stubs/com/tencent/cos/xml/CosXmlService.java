/*
 * Stand-in for Tencent COS CosXmlService (not served): holds the config and credential provider; the objects go to
 * the backend stand-in's COS store at <server>/cos/<key> (system property "yousheng.server").
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** The object URL in the store. */
    public String getObjectUrl(String bucket, String region, String key) {
        String server = System.getProperty("yousheng.server", "http://127.0.0.1:8086");
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/cos/" + (key.startsWith("/") ? key.substring(1) : key);
    }
}
