/* Stand-in for Xiaomi MiPush MiPushMessage (not served): a pushed message. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Xiaomi's class has setters and extra data; this stub has neither, so a message built in the app
 * stays empty.
 */
public class MiPushMessage implements Serializable {
    private String messageId = "";
    private String title = "";
    private String description = "";
    private String content = "";

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", description=" + description
                + ", content=" + content + "}";
    }
}
