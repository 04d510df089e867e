/*
 * Stand-in for Tencent IM SDK TIMManager (not served): the session with the backend stand-in's IM service.
 * login posts /im/login; once logged in a daemon thread polls /im/poll every 300 ms and delivers the new messages
 * on the main Looper to the message listeners, keeping one TIMConversation per peer (C2C: the sender, Group: the
 * group id) with unread counts. Each poll carries the login's userSig; answers 6206/70001 report an expired
 * signature, 6208 a forced logout (the user logged in elsewhere).
 */
package com.tencent.imsdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private static final long POLL_INTERVAL_MS = 300;

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** Last delivered seq per account, an account being a user id on one IM service (address). */
    private final Map<String, Long> lastSeqByUser = new LinkedHashMap<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMSdkConfig sdkConfig;
    private volatile String loginUser;
    private volatile Thread poller;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        // The context is ignored and nothing is checked, so init always returns true. The SDK's
        // init can fail and return false.
        this.sdkConfig = config;
        return true;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    public String getVersion() {
        return "4.x stand-in (backend IM service)";
    }

    /** The logged-in user id, or "" when nobody is logged in. */
    public String getLoginUser() {
        String user = loginUser;
        return user == null ? "" : user;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(final String identifier, final String userSig, final TIMCallBack cb) {
        ImHttp.background(() -> {
            stopPolling(); // the new login replaces the session: the old sig's polls would be answered 6208
            try {
                JSONObject body = new JSONObject();
                body.put("userId", identifier == null ? "" : identifier);
                body.put("userSig", userSig == null ? "" : userSig);
                ImHttp.Answer answer = ImHttp.post("/im/login", body);
                if (answer.code != 0) {
                    ImHttp.main(() -> cb.onError(answer.code, answer.msg));
                    return;
                }
                if (!identifier.equals(loginUser)) {
                    stopPolling();
                    synchronized (conversations) {
                        conversations.clear();
                    }
                }
                loginUser = identifier;
                startPolling(identifier, userSig);
                ImHttp.main(() -> {
                    cb.onSuccess();
                    TIMConnListener conn = userConfig.connectionListener;
                    if (conn != null) {
                        conn.onConnected();
                    }
                });
            } catch (IOException | JSONException e) {
                ImHttp.main(() -> cb.onError(ImHttp.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        final String user = loginUser;
        stopPolling();
        loginUser = null;
        synchronized (conversations) {
            conversations.clear();
        }
        ImHttp.background(() -> {
            int code = 0;
            String msg = "";
            if (user != null) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("userId", user);
                    ImHttp.Answer answer = ImHttp.post("/im/logout", body);
                    code = answer.code;
                    msg = answer.msg;
                } catch (IOException | JSONException e) {
                    code = ImHttp.ERR_NETWORK;
                    msg = String.valueOf(e.getMessage());
                }
            }
            final int c = code;
            final String m = msg;
            if (cb != null) {
                ImHttp.main(() -> {
                    if (c == 0) {
                        cb.onSuccess();
                    } else {
                        cb.onError(c, m);
                    }
                });
            }
        });
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type.name() + ":" + peer;
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    public List<TIMConversation> getConversationList() {
        synchronized (conversations) {
            return new ArrayList<>(conversations.values());
        }
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            return conversations.remove(type.name() + ":" + peer) != null;
        }
    }

    void notifyRefresh(List<TIMConversation> changed) {
        TIMRefreshListener refresh = userConfig.refreshListener;
        if (refresh != null) {
            refresh.onRefreshConversation(changed);
        }
    }

    private synchronized void startPolling(final String user, final String sig) {
        stopPolling();
        Thread t = new Thread(() -> pollLoop(user, sig), "imsdk-poll-" + user);
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private synchronized void stopPolling() {
        Thread t = poller;
        poller = null;
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * Messages come by polling rather than being pushed over a persistent connection as in the
     * SDK. Each message can arrive up to about one interval plus one request late.
     */
    private void pollLoop(String user, String sig) {
        boolean connected = true;
        while (poller == Thread.currentThread()) {
            try {
                long since;
                synchronized (lastSeqByUser) {
                    Long s = lastSeqByUser.get(ImHttp.server() + "|" + user);
                    since = s == null ? 0 : s;
                }
                JSONObject body = new JSONObject();
                body.put("userId", user);
                body.put("since", since);
                body.put("userSig", sig == null ? "" : sig);
                ImHttp.Answer answer = ImHttp.post("/im/poll", body);
                if (!connected) {
                    connected = true;
                    ImHttp.main(() -> {
                        TIMConnListener conn = userConfig.connectionListener;
                        if (conn != null) {
                            conn.onConnected();
                        }
                    });
                }
                if (answer.code == 6206 || answer.code == 70001 || answer.code == 6208) {
                    endSession(user, answer.code == 6208);
                    return;
                }
                if (answer.code == 0) {
                    JSONArray list = answer.data.optJSONArray("messages");
                    if (list != null && list.length() > 0) {
                        long max = since;
                        final List<JSONObject> fresh = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject m = list.getJSONObject(i);
                            long seq = m.optLong("seq");
                            if (seq > since) {
                                fresh.add(m);
                                max = Math.max(max, seq);
                            }
                        }
                        synchronized (lastSeqByUser) {
                            lastSeqByUser.put(ImHttp.server() + "|" + user, max);
                        }
                        if (!fresh.isEmpty()) {
                            ImHttp.main(() -> deliver(user, fresh));
                        }
                    }
                }
            } catch (IOException e) {
                if (connected) {
                    connected = false;
                    final String desc = String.valueOf(e.getMessage());
                    ImHttp.main(() -> {
                        TIMConnListener conn = userConfig.connectionListener;
                        if (conn != null) {
                            conn.onDisconnected(ImHttp.ERR_NETWORK, desc);
                        }
                    });
                }
            } catch (JSONException e) {
                // a malformed message list is skipped; the next poll asks again from the same seq
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void endSession(String user, boolean forced) {
        synchronized (this) {
            if (poller != Thread.currentThread()) {
                return; // a newer login's session: this answer is not its own
            }
            poller = null;
        }
        if (user.equals(loginUser)) {
            loginUser = null;
        }
        ImHttp.main(() -> {
            TIMUserStatusListener status = userConfig.userStatusListener;
            if (status != null) {
                if (forced) {
                    status.onForceOffline();
                } else {
                    status.onUserSigExpired();
                }
            }
        });
    }

    /** Runs on the main Looper: files each message in its conversation and tells the listeners. */
    private void deliver(String user, List<JSONObject> raw) {
        if (!user.equals(loginUser)) {
            return;
        }
        List<TIMMessage> msgs = new ArrayList<>();
        List<TIMConversation> changed = new ArrayList<>();
        for (JSONObject m : raw) {
            boolean group = "Group".equalsIgnoreCase(m.optString("convType"));
            String from = m.optString("from");
            TIMConversation conversation = group
                    ? getConversation(TIMConversationType.Group, m.optString("to"))
                    : getConversation(TIMConversationType.C2C, from);
            TIMMessage msg = new TIMMessage();
            msg.seq = m.optLong("seq");
            msg.sender = from;
            msg.self = user.equals(from);
            msg.timestamp = m.optLong("time", System.currentTimeMillis() / 1000);
            msg.addElement(toElem(m));
            conversation.addMessage(msg, !msg.self);
            msgs.add(msg);
            if (!changed.contains(conversation)) {
                changed.add(conversation);
            }
        }
        for (TIMMessageListener listener : messageListeners) {
            listener.onNewMessages(msgs);
        }
        notifyRefresh(changed);
    }

    private static TIMElem toElem(JSONObject m) {
        String elemType = m.optString("elemType");
        if ("custom".equalsIgnoreCase(elemType)) {
            TIMCustomElem custom = new TIMCustomElem();
            custom.setData(m.optString("data").getBytes(StandardCharsets.UTF_8));
            custom.setDesc(m.optString("desc"));
            return custom;
        }
        if ("groupSystem".equalsIgnoreCase(elemType)) {
            return new TIMGroupSystemElem(m.optString("to"), m.optString("data").getBytes(StandardCharsets.UTF_8));
        }
        if ("image".equalsIgnoreCase(elemType)) {
            TIMImageElem image = new TIMImageElem();
            image.setUrl(m.optString("text"));
            // The received URL also goes into path, the only public getter here. The SDK gives
            // received images through getImageList as original, large and thumbnail entries.
            image.setPath(m.optString("text"));
            return image;
        }
        TIMTextElem text = new TIMTextElem();
        text.setText(m.optString("text"));
        return text;
    }
}
