/*
 * Stand-in for Tencent IM SDK TIMMessage (not served): a message of elements, carried by the backend stand-in's
 * IM service. Custom int/string are local-only, as in the SDK.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;
    String sender = "";
    boolean self;
    long seq;
    long timestamp = System.currentTimeMillis() / 1000;
    private int customInt;
    private String customStr = "";
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    /** Deletes the message from its conversation's local store; false when it is in none. */
    public boolean remove() {
        return conversation != null && conversation.removeMessage(this);
    }

    public int getCustomInt() {
        return customInt;
    }

    public boolean setCustomInt(int value) {
        this.customInt = value;
        return true;
    }

    public String getCustomStr() {
        return customStr;
    }

    public boolean setCustomStr(String str) {
        this.customStr = str == null ? "" : str;
        return true;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    /** Server time in seconds (local time until sent). */
    public long timestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    @Override
    public String toString() {
        return "TIMMessage{seq=" + seq + ", sender=" + sender + ", elems=" + elements.size() + "}";
    }
}
