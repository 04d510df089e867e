/*
 * Stand-in for Tencent IM SDK TIMConversation (not served): one peer (user or group) with its local messages and
 * unread count. sendMessage posts to the IM service (/im/send); images are stored in the COS stand-in first.
 */
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    /** Marks every message as read (the SDK's read report); the callback may be null. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        // lastRead is ignored and no read report goes to the IM service; only the local count
        // drops to zero. The SDK instead marks messages as read on the server up to lastRead.
        synchronized (this) {
            unread = 0;
        }
        if (cb != null) {
            ImHttp.main(cb::onSuccess);
        }
    }

    public synchronized TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Local messages older than lastMsg (all when null), newest first, at most count. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        // Only this session's in-memory list is read, and TIMManager clears it on logout or on a
        // login as another user. The SDK reads its local database, which outlives sessions.
        List<TIMMessage> out = new ArrayList<>();
        synchronized (this) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) {
                end = messages.size();
            }
            for (int i = end - 1; i >= 0 && out.size() < count; i--) {
                out.add(messages.get(i));
            }
        }
        ImHttp.main(() -> cb.onSuccess(out));
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager manager = TIMManager.getInstance();
        final String from = manager.getLoginUser();
        if (from == null || from.isEmpty()) {
            ImHttp.main(() -> cb.onError(ImHttp.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        ImHttp.background(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("from", from);
                body.put("convType", type == TIMConversationType.Group ? "Group" : "C2C");
                body.put("to", peer);
                fillElement(body, msg, from);
                TIMMessageOfflinePushSettings push = msg.getOfflinePushSettings();
                body.put("desc", push == null ? "" : push.getDescr());
                body.put("ext", push == null ? "" : new String(push.getExt(), StandardCharsets.UTF_8));
                ImHttp.Answer answer = ImHttp.post("/im/send", body);
                if (answer.code != 0) {
                    ImHttp.main(() -> cb.onError(answer.code, answer.msg));
                    return;
                }
                ImHttp.main(() -> {
                    msg.seq = answer.data.optLong("seq");
                    msg.timestamp = answer.data.optLong("time", System.currentTimeMillis() / 1000);
                    msg.sender = from;
                    msg.self = true;
                    addMessage(msg, false);
                    cb.onSuccess(msg);
                    manager.notifyRefresh(Collections.singletonList(TIMConversation.this));
                });
            } catch (IOException | JSONException e) {
                ImHttp.main(() -> cb.onError(ImHttp.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    private static void fillElement(JSONObject body, TIMMessage msg, String from) throws JSONException, IOException {
        // Only the first element is sent and any others are dropped, and a custom element's ext is
        // not sent either. The SDK sends every element of a message.
        TIMElem elem = msg.getElementCount() > 0 ? msg.getElement(0) : null;
        if (elem instanceof TIMCustomElem) {
            TIMCustomElem custom = (TIMCustomElem) elem;
            body.put("elemType", "custom");
            body.put("data", new String(custom.getData(), StandardCharsets.UTF_8));
            body.put("text", custom.getDesc());
        } else if (elem instanceof TIMImageElem) {
            TIMImageElem image = (TIMImageElem) elem;
            if (image.getUrl().isEmpty()) {
                image.setUrl(storeImage(image.getPath(), from));
            }
            body.put("elemType", "image");
            body.put("text", image.getUrl());
        } else if (elem instanceof TIMTextElem) {
            body.put("elemType", "text");
            body.put("text", ((TIMTextElem) elem).getText());
        } else {
            throw new IOException("message has no element the IM service carries");
        }
    }

    /** PUTs the image into the COS stand-in and answers its URL. */
    private static String storeImage(String path, String from) throws IOException {
        File file = new File(path);
        byte[] bytes = Files.readAllBytes(file.toPath());
        String url = ImHttp.server() + "/cos/im/" + from + "/" + System.currentTimeMillis() + "_" + file.getName();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("image store answered HTTP " + conn.getResponseCode());
            }
        } finally {
            conn.disconnect();
        }
        return url;
    }

    synchronized void addMessage(TIMMessage msg, boolean unreadIncoming) {
        msg.conversation = this;
        if (!messages.contains(msg)) {
            messages.add(msg);
            if (unreadIncoming) {
                unread++;
            }
        }
    }

    synchronized boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }
}
