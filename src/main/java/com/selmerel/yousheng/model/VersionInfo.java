package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * Carries an app version's number, download links and description as public serializable fields.
 */
public class VersionInfo implements Serializable {
    public String appVersion;
    public String downloadUrl;
    public String appUrl;
    public String versionDesc;
}
