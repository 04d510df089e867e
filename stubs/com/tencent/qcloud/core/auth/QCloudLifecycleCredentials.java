/* Stand-in for Tencent Cloud core QCloudLifecycleCredentials (COS SDK, not served): credentials with a lifetime. */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    boolean isValid();
}
