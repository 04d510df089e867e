/* Stand-in for Tencent Cloud core ShortTimeCredentialProvider (COS SDK, not served): permanent key, short life. */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public class ShortTimeCredentialProvider extends BasicLifecycleCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long duration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDurationSeconds) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = keyDurationSeconds;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        long now = System.currentTimeMillis() / 1000;
        return new SessionQCloudCredentials(secretId, secretKey, "", now, now + duration);
    }
}
