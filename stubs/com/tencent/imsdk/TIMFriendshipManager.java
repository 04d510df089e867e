/*
 * Stand-in for Tencent IM SDK TIMFriendshipManager (not served): profiles from the IM service (/im/profiles),
 * kept in a local cache as the SDK does.
 */
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> cache = new ConcurrentHashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        getUsersProfile(Collections.singletonList(self), true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                if (profiles.isEmpty()) {
                    cb.onError(6011, "no profile for " + self);
                } else {
                    cb.onSuccess(profiles.get(0));
                }
            }
        });
    }

    /** The cached profile of a user, or null when none was fetched yet. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return identifier == null ? null : cache.get(identifier);
    }

    public void getUsersProfile(final List<String> identifiers, boolean forceUpdate,
                                final TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            ImHttp.main(() -> cb.onError(ImHttp.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        // forceUpdate is ignored, so every call asks the IM service. The SDK answers from its
        // local profile cache when forceUpdate is false.
        ImHttp.background(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("userIds", new JSONArray(identifiers));
                ImHttp.Answer answer = ImHttp.post("/im/profiles", body);
                if (answer.code != 0) {
                    ImHttp.main(() -> cb.onError(answer.code, answer.msg));
                    return;
                }
                List<TIMUserProfile> out = new ArrayList<>();
                JSONArray list = answer.data.optJSONArray("profiles");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject p = list.getJSONObject(i);
                    TIMUserProfile profile = new TIMUserProfile(p.optString("userId"),
                            p.optString("nickName"), p.optString("faceUrl"));
                    cache.put(profile.getIdentifier(), profile);
                    out.add(profile);
                }
                ImHttp.main(() -> cb.onSuccess(out));
            } catch (IOException | JSONException e) {
                ImHttp.main(() -> cb.onError(ImHttp.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }
}
