/*
 * Stand-in for Tencent IM SDK TIMMessageOfflinePushSettings (not served): offline push text of a message; the
 * description and ext travel with the message to the IM service ("desc", "ext").
 */
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    private boolean enabled = true;
    private String descr = "";
    private byte[] ext = new byte[0];
    private final AndroidSettings androidSettings = new AndroidSettings();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr == null ? "" : descr;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext == null ? new byte[0] : ext;
    }

    public AndroidSettings getAndroidSettings() {
        return androidSettings;
    }

    public static class AndroidSettings {
        private String title = "";
        private String oppoChannelId = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title == null ? "" : title;
        }

        public String getOPPOChannelID() {
            return oppoChannelId;
        }

        public void setOPPOChannelID(String id) {
            this.oppoChannelId = id == null ? "" : id;
        }
    }
}
