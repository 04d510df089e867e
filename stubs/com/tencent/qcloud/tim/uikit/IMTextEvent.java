/* Stand-in for the TUIKit fork's IMTextEvent (never published): EventBus event posted when a text is sent. */
package com.tencent.qcloud.tim.uikit;

public class IMTextEvent {
    private final String text;

    public IMTextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
