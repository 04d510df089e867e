/* Stand-in for Tencent Cloud core QCloudCredentials (COS SDK, not served): a secret id. */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
