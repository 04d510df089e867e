/*
 * Stand-in for Tencent Cloud core BasicLifecycleCredentialProvider (COS SDK, not served): caches the credentials
 * fetchNewCredentials gives until they expire.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    @Override
    public synchronized QCloudCredentials getCredentials() throws QCloudClientException {
        if (credentials == null || !credentials.isValid()) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() throws QCloudClientException {
        QCloudLifecycleCredentials fresh = fetchNewCredentials();
        if (fresh == null) {
            throw new QCloudClientException("fetchNewCredentials returned null");
        }
        credentials = fresh;
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}
