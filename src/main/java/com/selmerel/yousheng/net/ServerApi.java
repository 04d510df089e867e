/*
 * Sends requests to the backend server, mostly one public method per endpoint, through one shared
 * instance returned by getInstance(). Each endpoint method builds a JsonObject of parameters,
 * often adding the current user's id from User.get(), and passes it to doPost or doGet, which both
 * lead into sendRequest. sendRequest checks connectivity and VPN state, wraps the parameters in an
 * envelope with app version and platform, can AES-encrypt it with the key that exchangeAesKey
 * stores in preferences, adds the stored token and user id as headers, and sends it through
 * xUtils. A few methods wrap the caller's ResponseCallback so that the response is cached in
 * preferences or in the User, Account or AppConfig holders. The constructor chooses between two
 * hosts by the debug flag, so the static page URLs hold their final values only after
 * getInstance() has run once.
 */
package com.selmerel.yousheng.net;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.AesUtil;
import com.selmerel.yousheng.utils.DeviceUtil;
import com.selmerel.yousheng.utils.NetworkUtil;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.RsaUtils;
import com.selmerel.yousheng.utils.ToastUtils;

import java.net.Proxy;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServerApi {

    /**
     * Root that each endpoint method prepends to its path when the method is called. The
     * constructor overwrites this initial value in both branches, and setBaseUrl can change it
     * later, so requests built after such a change go to the new host.
     */
    public String baseUrl = "https://api-test.voiceroom.example";
    /**
     * Host that the constructor copies into baseUrl when the debug flag is off.
     */
    public String fallbackBaseUrl = "https://api.voiceroom.example";

    /**
     * Page URLs shared as static fields. Until the first getInstance() call they hold these
     * initial values. In non-debug builds the constructor then rewrites each of them to the other
     * host, so code that reads them before the singleton exists sees the initial host.
     */
    public static String yylPageUrl = "https://api-test.voiceroom.example/home/h5/yyl/yyl.html";
    public static String bgListUrl = "https://api-test.voiceroom.example/home/h5/bg_list";
    public static String rankingListUrl = "https://api-test.voiceroom.example/home/h5/rankingList";
    public static String rankingRoomUrl = "https://api-test.voiceroom.example/home/h5/ranking_room";
    public static String roomRankingListUrl = "https://api-test.voiceroom.example/home/h5/roomRankingList";
    public static String h5TwelveUrl = "https://api-test.voiceroom.example/home/h5/12";
    public static String cartListUrl = "https://api-test.voiceroom.example/home/h5/room/cart_list.html";
    public static String levelUrl = "https://api-test.voiceroom.example/home/h5/dist/#/level";
    public static String adminListUrl = "https://api-test.voiceroom.example/home/h5/admin_list";
    public static String adminAddUrl = "https://api-test.voiceroom.example/home/h5/admin_add";
    public static String giftBoxUrl = "https://api-test.voiceroom.example/home/h5/room/gift_box.html";
    public static String homeActUrl = "https://api-test.voiceroom.example/home/h5/home/home_act.html";
    public static String headListUrl = "https://api-test.voiceroom.example/home/h5/room/head_list.html";
    public static String sceneMallUrl = "https://api-test.voiceroom.example/home/h5/dist/#/sceneMall";
    public static String blackListUrl = "https://api-test.voiceroom.example/home/h5/dist/#/black-list";
    public static String guildUrl = "https://api-test.voiceroom.example/home/h5/dist/#/Guild";
    public static String contactUsUrl = "https://api-test.voiceroom.example/home/h5/dist/#/contactus";
    public static String digOreUrl = "https://api-test.voiceroom.example/home/h5/digOre";
    public static String minorsAgreementUrl = "https://api-test.voiceroom.example/home/h5/home/minorsAgreement.html";

    /**
     * Shared no-op callback that sendRequest uses when a caller passes null. Because it is one
     * object, sendRequest overwrites its url field on every such request, so that field only holds
     * the most recent URL.
     */
    public ResponseCallback emptyCallback = new ResponseCallback() {
        @Override
        public void onDataReceived(JsonObject data) {

        }
    };

    /**
     * Changes only the API root. The static page URLs keep whatever host the constructor gave
     * them.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private ServerApi() {
        // Reads the debug flag once, when the singleton is created. Changing the flag later does
        // not switch hosts.
        if (ToastUtils.getInstance().debug) {
            baseUrl = "https://api-test.voiceroom.example";
        } else {
            // Non-debug branch: the API root becomes fallbackBaseUrl, and every static page URL,
            // including sceneMallUrl, is reassigned to the same host. A new page URL field must
            // also be added here, or release builds keep its initial host.
            baseUrl = fallbackBaseUrl;
            yylPageUrl = "https://api.voiceroom.example/home/h5/yyl/yyl.html";
            bgListUrl = "https://api.voiceroom.example/home/h5/bg_list";
            rankingListUrl = "https://api.voiceroom.example/home/h5/rankingList";
            rankingRoomUrl = "https://api.voiceroom.example/home/h5/ranking_room";
            roomRankingListUrl = "https://api.voiceroom.example/home/h5/roomRankingList";
            h5TwelveUrl = "https://api.voiceroom.example/home/h5/12";
            cartListUrl = "https://api.voiceroom.example/home/h5/room/cart_list.html";
            levelUrl = "https://api.voiceroom.example/home/h5/dist/#/level";
            adminListUrl = "https://api.voiceroom.example/home/h5/admin_list";
            adminAddUrl = "https://api.voiceroom.example/home/h5/admin_add";
            giftBoxUrl = "https://api.voiceroom.example/home/h5/room/gift_box.html";
            homeActUrl = "https://api.voiceroom.example/home/h5/home/home_act.html";
            headListUrl = "https://api.voiceroom.example/home/h5/room/head_list.html";
            blackListUrl = "https://api.voiceroom.example/home/h5/dist/#/black-list";
            guildUrl = "https://api.voiceroom.example/home/h5/dist/#/Guild";
            sceneMallUrl = "https://api.voiceroom.example/home/h5/dist/#/sceneMall";
            contactUsUrl = "https://api.voiceroom.example/home/h5/dist/#/contactus";
            digOreUrl = "https://api.voiceroom.example/home/h5/digOre";
            minorsAgreementUrl = "https://api.voiceroom.example/home/h5/home/minorsAgreement.html";
        }
    }

    private static ServerApi instance;

    /**
     * Creates the instance on the first call and returns that same object after that. The first
     * call is therefore also the moment the host and page URLs are fixed.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    /**
     * Sends the request as POST. Most endpoint methods use this one.
     */
    private Callback.Cancelable doPost(String url, JsonObject param, ResponseCallback callback) {
        return sendRequest(true, url, param, callback);
    }

    /**
     * Sends the request as GET with the same envelope and headers as doPost. In this class only
     * exchangeAesKey uses it.
     */
    private Callback.Cancelable doGet(String url, JsonObject param, ResponseCallback callback) {
        return sendRequest(false, url, param, callback);
    }

    /**
     * Returned whenever sendRequest decides not to send, so callers that keep the Cancelable can
     * still call cancel() without a null check. cancel() does nothing and isCancelled() always
     * reports false.
     */
    private Callback.Cancelable noopCancelable = new Callback.Cancelable() {
        @Override
        public void cancel() { }
        @Override
        public boolean isCancelled() { return false; }
    };

    /**
     * Single path for every request. The order is: connectivity check, VPN check, transport
     * settings, headers, envelope, optional encryption, logging, callback substitution, dispatch.
     * param must be non-null, because param.has is called on it. The returned Cancelable is either
     * the xUtils handle or noopCancelable.
     */
    private Callback.Cancelable sendRequest(boolean post, String url, JsonObject param, ResponseCallback callback) {
        // No network: shows a toast telling the user to connect and try again, then calls
        // onFinished so that the caller's loading state can end. Nothing is sent.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showToast("你的网络不可用，请连接后再试");
            if (callback != null) {
                callback.onFinished();
            }
            return noopCancelable;
        }
        // With an active VPN the request is dropped silently: no toast, and unlike the offline
        // branch, onFinished is not called, so the caller's callback receives nothing.
        if (ToastUtils.isVpnActive(BaseApplication.getInstance())) {
            return noopCancelable;
        }
        RequestParams requestParams = new RequestParams(url);
        // Connects directly, ignoring any system proxy, and marks the body as JSON.
        requestParams.setProxy(Proxy.NO_PROXY);
        requestParams.setAsJsonContent(true);
        // Both the connect timeout and the read timeout are 5000 ms, so a request can take about
        // ten seconds before xUtils reports a timeout.
        requestParams.setConnectTimeout(5000);
        requestParams.setReadTimeout(5000);
        // The token comes from preferences, and an empty string is sent when none is stored, so
        // the header is present even before login.
        String token = PrefsManager.getInstance().getString("user_token", "");
        ToastUtils.logInfo("hahah");
        requestParams.addHeader("token", token);
        // The userId header comes from the in-memory User, not from preferences, so it reflects
        // whatever User.set last stored.
        requestParams.addHeader("userId", User.get().getId());
        // Envelope around the endpoint parameters, for example
        // {"version":<versionCode>,"platform":1,"param":{"roomId":5}}. Some endpoints also put
        // their own platform or version fields inside param. Those stay separate from these
        // envelope fields.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", BaseApplication.getInstance().getVersionCode());
        jsonObject.addProperty("platform", 1);

        jsonObject.add("param", param);
        // Serialized here, before the encryption check, so that when encryption happens it covers
        // the whole envelope, version and platform included, and not only param.
        String data = jsonObject.toString();
        // Requests flagged with "aes_xx" are sent encrypted with the negotiated AES key
        if (param.has("aes_xx")) {
            // Uses whatever "aes" value is in preferences at this moment. The key is written
            // asynchronously by exchangeAesKey, so a flagged request sent before that exchange
            // finishes uses any earlier stored value.
            data = AesUtil.encrypt(data, PrefsManager.getInstance().getString("aes"));
        }

        // Logs the final body, which is the ciphertext when encryption applied and the plain JSON
        // otherwise.
        ToastUtils.getInstance().log("Request - " + url + "-" + data);

        requestParams.setBodyContent(data);

        // A null callback is replaced by the shared no-op one, so xUtils always gets a listener
        // and the url assignment below cannot fail on null.
        if (callback == null) {
            callback = emptyCallback;
        }
        // Stores the endpoint on the callback object. A callback instance reused across requests
        // keeps only the last URL.
        callback.url = url;

        // The returned handle lets callers cancel the request. Only some public methods pass it
        // on; the void ones discard it.
        return post ? x.http().post(requestParams, callback)
                : x.http().get(requestParams, callback);
    }

    /**
     * Phone-number login: the number and the SMS code go to the shared doLogin endpoint with
     * loginType "TEL". The device id and install channel are added for the server, and subChannel
     * is always an empty string.
     */
    public void login(String phoneNum, String verifyNum, ResponseCallback callback) {
        String url = baseUrl + "/login/doLogin";
        JsonObject param = new JsonObject();
        param.addProperty("phoneNumber", phoneNum);
        param.addProperty("code", verifyNum);
        param.addProperty("loginType", "TEL");
        param.addProperty("phoneImei", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
        param.addProperty("drainageChannel", BaseApplication.getInstance().getChannel());
        param.addProperty("subChannel", "");
        doPost(url, param, callback);
    }

    /**
     * Requests an SMS code. resend and smsType are passed through unchanged as integers.
     */
    public void sendSms(String phoneNum, int resend, int smsType, ResponseCallback callback) {
        String url = baseUrl + "/login/sendSms";
        JsonObject param = new JsonObject();
        param.addProperty("phoneNumber", phoneNum);
        param.addProperty("resend", resend);
        param.addProperty("smsType", smsType);
        doPost(url, param, callback);
    }

    /**
     * Same doLogin endpoint as login(), but with a caller-chosen loginType and no phone number, so
     * the code alone identifies the user.
     */
    public void loginByCode(String code, String type, ResponseCallback callback) {
        String url = baseUrl + "/login/doLogin";
        JsonObject param = new JsonObject();
        param.addProperty("code", code);
        param.addProperty("loginType", type);
        param.addProperty("phoneImei", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
        param.addProperty("drainageChannel", BaseApplication.getInstance().getChannel());
        param.addProperty("subChannel", "");
        doPost(url, param, callback);
    }

    /**
     * One-key login through doLogin. accessToken travels as "code". The call also adds channel, a
     * second token field and platform 1 inside param, in addition to the envelope's own platform.
     */
    public void loginOneKey(String accessToken, int channel, String token, ResponseCallback callback) {
        String url = baseUrl + "/login/doLogin";
        JsonObject param = new JsonObject();
        param.addProperty("code", accessToken);
        param.addProperty("loginType", "ONEKEY");
        param.addProperty("phoneImei", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
        param.addProperty("drainageChannel", BaseApplication.getInstance().getChannel());
        param.addProperty("channel", channel);
        param.addProperty("platform", 1);
        param.addProperty("token", token);
        param.addProperty("subChannel", "");
        doPost(url, param, callback);
    }

    /**
     * Fetches the current user's profile and caches it. The wrapper callback forwards only
     * onFinished and onDataReceived to the caller.
     */
    public void getUserBasicInfo(ResponseCallback callback) {
        String url = baseUrl + "/user/getUserBasicInfoById";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, new ResponseCallback() {
            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
            @Override
            public void onDataReceived(JsonObject data) {
                // Responses without a "user" object are not passed to the caller's onDataReceived
                // and do not touch the cache.
                if (data.has("user")) {
                    if (callback != null) {
                        // The caller is notified before the cache is updated, so inside its
                        // onDataReceived User.get() still returns the previous user, and the new
                        // values have to be read from data.
                        callback.onDataReceived(data);
                    }
                    JsonObject userObject = data.getAsJsonObject("user");
                    // The raw user JSON is saved under "user_info" in preferences and also parsed
                    // into the in-memory User, which sendRequest then uses for the userId header
                    // of later requests.
                    PrefsManager.getInstance().putString("user_info", userObject.toString());
                    User.set(new Gson().fromJson(userObject, User.class));
                }
            }

        });
    }

    /**
     * The caller builds the whole parameter object. It must not be null, because sendRequest
     * inspects it, and if it contains "aes_xx" the request is encrypted.
     */
    public void updateUserBasicInfo(JsonObject params, ResponseCallback callback) {
        String url = baseUrl + "/user/updateUserBasicInfoById";
        doPost(url, params, callback);
    }

    /**
     * Same endpoint as getMyPhoto, but for any user id passed in.
     */
    public void getPhotoByUserId(String userId, ResponseCallback callback) {
        String url = baseUrl + "/user/getPhotoByUserId";
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        doPost(url, param, callback);
    }

    public void getMyPhoto(ResponseCallback callback) {
        String url = baseUrl + "/user/getPhotoByUserId";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * Sends the photo list in display order with 1-based sort numbers, for example ["a","b"]
     * becomes [{"resourceUrl":"a","sort":1},{"resourceUrl":"b","sort":2}]. An empty list sends an
     * empty "photos" array, and a null list throws before any request is made.
     */
    public void saveUserPhoto(List<String> photoUrls, ResponseCallback callback) {
        String url = baseUrl + "/user/saveUserPhoto";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        JsonArray array = new JsonArray();
        for (int i = 0; i < photoUrls.size(); i++) {
            JsonObject object = new JsonObject();
            object.addProperty("resourceUrl", photoUrls.get(i));
            object.addProperty("sort", i + 1);
            array.add(object);
        }
        param.add("photos", array);
        doPost(url, param, callback);
    }

    /**
     * Requests a user signature for the current user, without a type field.
     */
    public void getUserSig(ResponseCallback callback) {
        String url = baseUrl + "/user/getUserSig";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * Same endpoint as getUserSig, plus "type" sent as the string "1", not as a number.
     */
    public void getUserSigOfType(ResponseCallback callback) {
        String url = baseUrl + "/user/getUserSig";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("type", "1");
        doPost(url, param, callback);
    }

    /**
     * byUserId carries the chat partner's id, and userId carries the current user.
     */
    public void queryUserByChatUser(String chatUserId, ResponseCallback callback) {
        String url = baseUrl + "/user/queryUserByChatUser";
        JsonObject param = new JsonObject();
        param.addProperty("byUserId", chatUserId);
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * Same endpoint as getUserBasicInfo, but the other user goes in userId and the current user in
     * byUserId. The response is passed straight to the callback and is not cached.
     */
    public void getOtherUserBasicInfo(String otherUserId, ResponseCallback callback) {
        String url = baseUrl + "/user/getUserBasicInfoById";
        JsonObject param = new JsonObject();
        param.addProperty("userId", otherUserId);
        param.addProperty("byUserId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * Paged room list. tagId is left out when roomLabel is 0, so 0 means no tag filter; any other
     * value, such as 3, is sent as "tagId":3.
     */
    public void getRoomList(int roomLabel, int type, int page, int size, ResponseCallback callback) {
        String url = baseUrl + "/room/getRoomList2";
        JsonObject param = new JsonObject();
        param.addProperty("locationType", type);
        param.addProperty("startPage", page);
        param.addProperty("pageSize", size);
        if (roomLabel != 0) {
            param.addProperty("tagId", roomLabel);
        }
        doPost(url, param, callback);
    }

    /**
     * Creates a room for the given user id. platform 1 is set inside param as well as in the
     * envelope.
     */
    public Callback.Cancelable createRoom(String userId, ResponseCallback callback) {
        String url = baseUrl + "/room/roomCreate";
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        param.addProperty("platform", 1);
        return doPost(url, param, callback);
    }

    /**
     * The first argument travels as userId, together with the room to close.
     */
    public void closeRoom(String cancellationUserId, int roomId, ResponseCallback callback) {
        String url = baseUrl + "/room/roomClose";
        JsonObject param = new JsonObject();
        param.addProperty("userId", cancellationUserId);
        param.addProperty("roomId", roomId);
        doPost(url, param, callback);
    }

    /**
     * roomCreatorId is sent as userId, roomIndex as roomId, and roomPassword and priceId as given.
     * The returned handle lets the caller cancel a pending join.
     */
    public Callback.Cancelable joinRoom(String roomCreatorId, String roomPassword, int roomIndex, int uid, int priceId, ResponseCallback callback) {
        String url = baseUrl + "/room/roomJoin";
        JsonObject param = new JsonObject();
        param.addProperty("userId", roomCreatorId);
        param.addProperty("password", roomPassword);
        param.addProperty("roomId", roomIndex);
        param.addProperty("priceId", priceId);
        return doPost(url, param, callback);
    }

    /**
     * resName is sent as userId and resType as micLocation.
     */
    public void exitRoom(String resName, int roomId, int resType, ResponseCallback callback) {
        String url = baseUrl + "/room/roomExit";
        JsonObject param = new JsonObject();
        param.addProperty("userId", resName);
        param.addProperty("micLocation", resType);
        param.addProperty("roomId", roomId);
        doPost(url, param, callback);
    }

    /**
     * Fetches the details of one room by its numeric id.
     */
    public void getRoomInfo(int roomIndex, ResponseCallback callback) {
        String url = baseUrl + "/room/getRoomInfo";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomIndex);
        doPost(url, param, callback);
    }

    /**
     * The current user is the acting userId. fromUserId is sent as kickIdUserId and the integer
     * toUserId as micLocation.
     */
    public void kickUser(int roomId, String fromUserId, int toUserId, ResponseCallback callback) {
        String url = baseUrl + "/room/roomKicked";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        param.addProperty("userId", User.get().getId());
        param.addProperty("kickIdUserId", fromUserId);
        param.addProperty("micLocation", toUserId);
        doPost(url, param, callback);
    }

    /**
     * Copies the editable fields of the RoomInfo into the request. micCounts and privateState are
     * read directly as fields, the others through getters.
     */
    public void updateRoom(RoomInfo room, ResponseCallback callback) {
        String url = baseUrl + "/room/roomUpdate";
        JsonObject param = new JsonObject();
        param.addProperty("id", room.getId());
        param.addProperty("userId", User.get().getId());
        param.addProperty("name", room.getName());
        param.addProperty("tags", room.getTags());
        param.addProperty("examDesc", room.getExamDesc());
        param.addProperty("password", room.getPassword());
        param.addProperty("examUrl", room.getExamUrl());
        param.addProperty("micCounts", room.micCounts);
        param.addProperty("privateState", room.privateState);
        // The avatar is added only when it is non-empty, so a RoomInfo without an avatar does not
        // send an avatarUrl field.
        if (!TextUtils.isEmpty(room.getAvatarUrl())) {
            param.addProperty("avatarUrl", room.getAvatarUrl());
        }
        doPost(url, param, callback);
    }

    /**
     * Puts the current user on the given mic position in the room.
     */
    public void upperWheat(int roomId, int position, ResponseCallback callback) {
        String url = baseUrl + "/room/upperWheat";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        param.addProperty("micUserId", User.get().getId());
        param.addProperty("micLocation", position);
        doPost(url, param, callback);
    }

    /**
     * Takes a user off a mic position. When self is true the userId field is left out and only
     * micUserId names the user. When self is false the current user is also sent as userId, the
     * one performing the action.
     */
    public void lowerWheat(boolean self, int roomId, String userId, int position, ResponseCallback callback) {
        String url = baseUrl + "/room/lowerWheat";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        if (!self) {
            param.addProperty("userId", User.get().getId());
        }
        param.addProperty("micUserId", userId);
        param.addProperty("micLocation", position);
        doPost(url, param, callback);
    }

    /**
     * The flag selects stopWheat (true) or openWheat (false). Both send the same payload, so only
     * the path differs.
     */
    public void switchWheatState(boolean isStop, int roomId, int position, ResponseCallback callback) {
        String url = isStop ? baseUrl + "/room/stopWheat" : baseUrl + "/room/openWheat";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        param.addProperty("userId", User.get().getId());
        param.addProperty("micLocation", position);
        doPost(url, param, callback);
    }

    /**
     * Same pattern: true calls forbidWheat and false calls releaseWheat, with identical
     * parameters.
     */
    public void forbidOrReleaseWheat(boolean isForbid, int roomId, int position, ResponseCallback callback) {
        String url = isForbid ? baseUrl + "/room/forbidWheat" : baseUrl + "/room/releaseWheat";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        param.addProperty("userId", User.get().getId());
        param.addProperty("micLocation", position);
        doPost(url, param, callback);
    }

    /**
     * Paged room member search. A null name is added as a JSON null, because Gson's addProperty
     * turns a null string into JsonNull.
     */
    public Callback.Cancelable getRoomUsers(int page, int size, int roomId, String name, ResponseCallback callback) {
        String url = baseUrl + "/room/getRoomUserById";
        JsonObject param = new JsonObject();
        param.addProperty("startPage", page);
        param.addProperty("pageSize", size);
        param.addProperty("roomId", roomId);
        param.addProperty("nickname", name);
        return doPost(url, param, callback);
    }

    /**
     * true adds a follow through saveConcern, false removes it through delConcern. The payload is
     * the same in both cases.
     */
    public void concernUser(boolean concern, String id, ResponseCallback callback) {
        String url = concern ? baseUrl + "/user/saveConcern" : baseUrl + "/user/delConcern";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("toUserId", id);
        doPost(url, param, callback);
    }

    /**
     * The current user is sent both as the acting user and as the mic user.
     */
    public void randomMic(int roomId, int position, ResponseCallback callback) {
        String url = baseUrl + "/room/roomRandomMic";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("micUserId", User.get().getId());
        param.addProperty("roomId", roomId);
        param.addProperty("micLocation", position);
        doPost(url, param, callback);
    }

    /**
     * The parameter named url is the image URL, so the endpoint is kept in url1. uid is sent as
     * "type" and price as "playLength".
     */
    public void sendNotice(int roomId, String content, String url, int uid, int price, ResponseCallback callback) {
        String url1 = baseUrl + "/room/sendNotice";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("imgUrl", url);
        param.addProperty("roomId", roomId);
        param.addProperty("msg", content);
        param.addProperty("type", uid);
        param.addProperty("playLength", price);
        doPost(url1, param, callback);
    }

    /**
     * The current user acts, and the userId argument names the user placed on the mic position.
     */
    public void holdWheat(int roomId, String userId, int position, ResponseCallback callback) {
        String url = baseUrl + "/room/holdWheat";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("micUserId", userId);
        param.addProperty("roomId", roomId);
        param.addProperty("micLocation", position);
        doPost(url, param, callback);
    }

    /**
     * Fields are forwarded one to one. A null redpacketDesc or toUserId becomes a JSON null, not
     * an omitted field.
     */
    public void createRedpacket(int roomId, int redpacketNum, int amount, String redpacketDesc, int bestowCondition, int giftId, int type, String toUserId, ResponseCallback callback) {
        String url = baseUrl + "/redpacket/createRedpacket";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("roomId", roomId);
        param.addProperty("redpacketNum", redpacketNum);
        param.addProperty("amount", amount);
        param.addProperty("redpacketDesc", redpacketDesc);
        param.addProperty("bestowCondition", bestowCondition);
        param.addProperty("giftId", giftId);
        param.addProperty("type", type);
        param.addProperty("toUserId", toUserId);
        doPost(url, param, callback);
    }

    /**
     * Grabs the red packet whose id is passed as configId, for the current user.
     */
    public Callback.Cancelable grabRedpacket(int configId, ResponseCallback callback) {
        String url = baseUrl + "/redpacket/grabRedpacket";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("redpacketId", configId);
        return doPost(url, param, callback);
    }

    /**
     * Fetches the grab records of one red packet for the current user.
     */
    public Callback.Cancelable getRedpacketRecords(int configId, ResponseCallback callback) {
        String url = baseUrl + "/redpacket/getRecordListByRedId";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("redpacketId", configId);
        return doPost(url, param, callback);
    }

    /**
     * Sends an empty param object, so the envelope carries only version and platform.
     */
    public Callback.Cancelable getGiftList(ResponseCallback callback) {
        String url = baseUrl + "/room/getGiftList";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    public Callback.Cancelable getGiftListInit(ResponseCallback callback) {
        String url = baseUrl + "/room/getGiftListInit";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    /**
     * toUserIds is one string, sent as given. roomId is left out when it is 0, which lets the same
     * call be used outside a room.
     */
    public Callback.Cancelable sendGift(String toUserIds, int giftId, int giftNum, int giveChannel, int roomId, int type, ResponseCallback callback) {
        String url = baseUrl + "/gift/sendGift";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("toUserIds", toUserIds);
        param.addProperty("giftId", giftId);
        param.addProperty("giftNum", giftNum);
        param.addProperty("giveChannel", giveChannel);
        param.addProperty("type", type);
        if (roomId != 0) {
            param.addProperty("roomId", roomId);
        }
        return doPost(url, param, callback);
    }

    /**
     * Sends a gift to the mic positions of a room. Unlike sendGift, roomId is always included.
     */
    public Callback.Cancelable sendGiftForMic(int giftId, int giftNum, int roomId, int type, ResponseCallback callback) {
        String url = baseUrl + "/gift/sendGiftForMic";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("giftId", giftId);
        param.addProperty("giftNum", giftNum);
        param.addProperty("roomId", roomId);
        param.addProperty("type", type);
        return doPost(url, param, callback);
    }

    /**
     * Refreshes the cached Account before passing the response on. Only onDataReceived is
     * overridden in the wrapper.
     */
    public Callback.Cancelable getUserAccountInfo(ResponseCallback callback) {
        String url = baseUrl + "/user/getUserAccountInfoById";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        return doPost(url, param, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                // When "userAccount" is missing, data.get returns null, Gson turns that into a
                // null Account, and Account.update receives null.
                Account.update(new Gson().fromJson(data.get("userAccount"), Account.class));
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }
        });
    }

    /**
     * Uses the same Account refresh as getUserAccountInfo, reading "userAccount" from the
     * withdrawal configuration response.
     */
    public Callback.Cancelable getWithdrawalConf(ResponseCallback callback) {
        String url = baseUrl + "/withdrawal/getWithdrawalConf";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        return doPost(url, param, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                Account.update(new Gson().fromJson(data.get("userAccount"), Account.class));
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }
        });
    }

    /**
     * The request is built only when the current user has a non-empty id. Otherwise the method
     * returns without sending anything and the callback is never called.
     */
    public void getCosKey(ResponseCallback callback) {
        String url = baseUrl + "/user/getCosKey";
        JsonObject param = new JsonObject();
        if (!TextUtils.isEmpty(User.get().getId())) {
            param.addProperty("allowPrefix", "*");
            doPost(url, param, callback);
        }
    }

    /**
     * Generic tag query. getOrderTags and getGameTags call the same endpoint with fixed tag types.
     */
    public Callback.Cancelable queryTagsByType(String labelId, ResponseCallback callback) {
        String url = baseUrl + "/user/queryTagsByType";
        JsonObject param = new JsonObject();
        param.addProperty("tagType", labelId);
        return doPost(url, param, callback);
    }

    public Callback.Cancelable getOrderTags(ResponseCallback callback) {
        String url = baseUrl + "/user/queryTagsByType";
        JsonObject param = new JsonObject();
        // "type" is the string "2" here, while getGameTags sends the number 1. Gson writes them
        // differently ("2" as a string, 1 as a number).
        param.addProperty("tagType", "order");
        param.addProperty("type", "2");
        return doPost(url, param, callback);
    }

    public Callback.Cancelable getGameTags(ResponseCallback callback) {
        String url = baseUrl + "/user/queryTagsByType";
        JsonObject param = new JsonObject();
        param.addProperty("tagType", "game_list");
        param.addProperty("type", 1);
        return doPost(url, param, callback);
    }

    /**
     * content is sent as "type", type as "typeTagId" and userId as "accusationId". Evidence URLs
     * become numbered fields starting at 1: two URLs give img1 and img2. An empty list adds none.
     */
    public Callback.Cancelable makeAccusation(int content, int type, String userId, List<String> urls, ResponseCallback callback) {
        String url = baseUrl + "/user/makeAccusation";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("type", content);
        param.addProperty("typeTagId", type);
        param.addProperty("accusationId", userId);
        for (int i = 0; i < urls.size(); i++) {
            param.addProperty("img" + (i + 1), urls.get(i));
        }
        return doPost(url, param, callback);
    }

    /**
     * Sends an empty param object and passes the server's answer to the callback.
     */
    public Callback.Cancelable get1v1Price(ResponseCallback callback) {
        String url = baseUrl + "/room/get1v1price";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    public Callback.Cancelable doNewUserGift(ResponseCallback callback) {
        String url = baseUrl + "/user/doNewUserGift";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    /**
     * platform 1 is repeated inside param, next to the envelope's platform.
     */
    public Callback.Cancelable getRechargeConf(ResponseCallback callback) {
        String url = baseUrl + "/recharge/getRechargeConf";
        JsonObject param = new JsonObject();
        param.addProperty("platform", 1);
        return doPost(url, param, callback);
    }

    /**
     * hornCount is sent as "hornAmount" and hornContent as "content".
     */
    public Callback.Cancelable sendHorn(int roomId, String hornContent, int hornCount, ResponseCallback callback) {
        String url = baseUrl + "/notice/sendHorn";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("roomId", roomId);
        param.addProperty("hornAmount", hornCount);
        param.addProperty("content", hornContent);
        return doPost(url, param, callback);
    }

    public Callback.Cancelable getGiftListByBestowed(ResponseCallback callback) {
        String url = baseUrl + "/room/getGiftListByBestowed";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    public Callback.Cancelable getExpression(ResponseCallback callback) {
        String url = baseUrl + "/user/getExpression";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    /**
     * position is sent as "rechargeConfId" and pageSize as "rechargeChannelId".
     */
    public Callback.Cancelable startRecharge(int position, int pageSize, ResponseCallback callback) {
        String url = baseUrl + "/recharge/startRecharge";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("rechargeConfId", position);
        param.addProperty("rechargeChannelId", pageSize);
        return doPost(url, param, callback);
    }

    public Callback.Cancelable getBanners(ResponseCallback callback) {
        String url = baseUrl + "/user/getBanners";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    public Callback.Cancelable getRecommendRoomList(ResponseCallback callback) {
        String url = baseUrl + "/room/getRecommendRoomList";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    /**
     * id is sent as the search "content", cursorIndex as "startPage" and type as "pageSize".
     * Several list methods below map cursorIndex and type the same way.
     */
    public Callback.Cancelable queryUserByIndex(String id, int cursorIndex, int type, ResponseCallback callback) {
        String url = baseUrl + "/user/queryUserInfoByIndex";
        JsonObject param = new JsonObject();
        param.addProperty("content", id);
        param.addProperty("startPage", cursorIndex);
        param.addProperty("pageSize", type);
        return doPost(url, param, callback);
    }

    /**
     * Paged list of users the current user follows, with the same cursorIndex and type mapping.
     */
    public Callback.Cancelable getConcernUserList(int cursorIndex, int type, ResponseCallback callback) {
        String url = baseUrl + "/user/getConcernUserList";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("startPage", cursorIndex);
        param.addProperty("pageSize", type);
        return doPost(url, param, callback);
    }

    /**
     * Paged list of the current user's fans, with the same mapping.
     */
    public Callback.Cancelable getFansList(int cursorIndex, int type, ResponseCallback callback) {
        String url = baseUrl + "/user/getFansList";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("startPage", cursorIndex);
        param.addProperty("pageSize", type);
        return doPost(url, param, callback);
    }

    /**
     * Sends only the current user id to the heart endpoint.
     */
    public Callback.Cancelable heart(ResponseCallback callback) {
        String url = baseUrl + "/user/heart";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        return doPost(url, param, callback);
    }

    /**
     * Tells the server the current user is logging out. Nothing local is cleared here.
     */
    public Callback.Cancelable logout(ResponseCallback callback) {
        String url = baseUrl + "/user/logout";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        return doPost(url, param, callback);
    }

    /**
     * action is sent as "roomId" and code as "type". The userId argument becomes the search
     * "content" only when it is non-empty, so null or "" means no search text.
     */
    public Callback.Cancelable getInvitationUserList(int cursorIndex, int type, int action, int code, String userId, ResponseCallback callback) {
        String url = baseUrl + "/user/getInvitationUserList";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("roomId", action);
        param.addProperty("startPage", cursorIndex);
        param.addProperty("pageSize", type);
        param.addProperty("type", code);
        if (!TextUtils.isEmpty(userId)) {
            param.addProperty("content", userId);
        }
        return doPost(url, param, callback);
    }

    /**
     * Paged room member list. name is sent as "nickname" even when null, which becomes a JSON
     * null.
     */
    public Callback.Cancelable getRoomUserAll(int cursorIndex, int type, int roomId, String name, ResponseCallback callback) {
        String url = baseUrl + "/room/getRoomUserByIdAll";
        JsonObject param = new JsonObject();
        param.addProperty("nickname", name);
        param.addProperty("roomId", roomId);
        param.addProperty("startPage", cursorIndex);
        param.addProperty("pageSize", type);
        return doPost(url, param, callback);
    }

    /**
     * Sends only the current user id to the game endpoint.
     */
    public Callback.Cancelable getYaoyaoShowConf(ResponseCallback callback) {
        String url = baseUrl + "/game/getYaoyaoShowConf";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        return doPost(url, param, callback);
    }

    // Fetches the server's RSA public key, then obtains and stores the session AES key
    public Callback.Cancelable exchangeAesKey() {
        // First step of the exchange. It is a plain GET with an empty param object, so it is not
        // encrypted, and no caller callback is involved: the only visible result is the "aes"
        // preference.
        String url = baseUrl + "/login/getServerPublicKey";
        JsonObject param = new JsonObject();
        return doGet(url, param, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                // The "serverPublicKey" value is encrypted with the public key returned by
                // RsaUtils.getPublicKey(), and the result is posted as "clientPublicKey" in the
                // second step.
                String info = data.get("serverPublicKey").getAsString();
                try {
                    String s = RsaUtils.encryptRsa(RsaUtils.getPublicKey(), info);
                    // Second request, started from inside the first callback. The Cancelable
                    // returned by exchangeAesKey belongs to the first request only, so cancelling
                    // it after this point does not stop this one.
                    getInstance().getAesKey(s, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            String info2 = data.get("encryptAesKey").getAsString();
                            try {
                                // "encryptAesKey" is decrypted with the local private key and
                                // stored under "aes", where sendRequest reads it for flagged
                                // requests. Failures in either step are printed and swallowed,
                                // which leaves any earlier stored key in place.
                                String ss = RsaUtils.decryptRsa(info2, RsaUtils.getPrivateKey());
                                ToastUtils.logInfo("xxx -- 解密 aes");
                                PrefsManager.getInstance().putString("aes", ss);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the client value as "clientPublicKey". Besides exchangeAesKey, any caller can use it
     * to get the raw response.
     */
    public Callback.Cancelable getAesKey(String info, ResponseCallback callback) {
        String url = baseUrl + "/login/getAesKey";
        JsonObject param = new JsonObject();
        param.addProperty("clientPublicKey", info);
        return doPost(url, param, callback);
    }

    /**
     * Saves the raw configuration JSON under "config" and parses it into AppConfig, both before
     * the caller is notified, so the caller's onDataReceived already sees the new AppConfig.
     */
    public Callback.Cancelable getGlobalConfig(ResponseCallback callback) {
        String url = baseUrl + "/login/getGlobalConfig";
        JsonObject param = new JsonObject();
        return doPost(url, param, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                PrefsManager.getInstance().putString("config", data.toString());
                AppConfig.set(new Gson().fromJson(data, AppConfig.class));
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }
        });
    }

    public Callback.Cancelable checkVersion(ResponseCallback callback) {
        String url = baseUrl + "/login/checkVersion";
        JsonObject param = new JsonObject();
        ToastUtils.logInfo(BaseApplication.getInstance().getVersionCode() +"==========");
        // platform here is the string "ANDROID" inside param, while the envelope still carries the
        // numeric platform 1. appVersion repeats the envelope's version code.
        param.addProperty("platform", "ANDROID");
        param.addProperty("appVersion", BaseApplication.getInstance().getVersionCode());
        return doPost(url, param, callback);
    }

    /**
     * Fetches the room background list for the current user.
     */
    public Callback.Cancelable getBackgroundList(ResponseCallback callback) {
        String url = baseUrl + "/room/getBackgroundList";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        return doPost(url, param, callback);
    }

    /**
     * Sends only the current user id to the install info endpoint.
     */
    public Callback.Cancelable getInstallInfo(ResponseCallback callback) {
        String url = baseUrl + "/user/getInstallInfo";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        return doPost(url, param, callback);
    }

    /**
     * The openId argument is sent as "code", together with the caller's type.
     */
    public Callback.Cancelable bindWeixin(String openId, int type, ResponseCallback callback) {
        String url = baseUrl + "/user/bindWeixin";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("code", openId);
        param.addProperty("type", type);
        return doPost(url, param, callback);
    }

    /**
     * Same shape as bindWeixin, sent to the QQ binding endpoint.
     */
    public Callback.Cancelable bindQQ(String openId, int type, ResponseCallback callback) {
        String url = baseUrl + "/user/bindQQ";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("code", openId);
        param.addProperty("type", type);
        return doPost(url, param, callback);
    }

    /**
     * Binds a phone number with an SMS code. platform 1 and bindType 2 are fixed values.
     */
    public Callback.Cancelable bindPhoneNumber(String phoneNum, String verifyNum, ResponseCallback callback) {
        String url = baseUrl + "/user/bindPhoneNumber";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("phoneNumber", phoneNum);
        param.addProperty("code", verifyNum);
        param.addProperty("platform", 1);
        param.addProperty("bindType", 2);
        return doPost(url, param, callback);
    }

    /**
     * The old number is taken from the cached User, so it is only as current as the last User.set.
     */
    public Callback.Cancelable updatePhoneNumber(String newPhone, String verifyNum, ResponseCallback callback) {
        String url = baseUrl + "/user/updatePhoneNumber";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("oldPhoneNumber", User.get().getPhoneNumber());
        param.addProperty("newPhoneNumber", newPhone);
        param.addProperty("code", verifyNum);
        return doPost(url, param, callback);
    }

    /**
     * Sends an empty param object to the customer service endpoint.
     */
    public Callback.Cancelable getCustomerService(ResponseCallback callback) {
        String url = baseUrl + "/login/getCustomerService";
        JsonObject param = new JsonObject();
        return doPost(url, param, callback);
    }

    /**
     * Full identity check: name, ID card, bank card and verification code. validUserIdentityNoCard
     * uses the same endpoint without the last two fields.
     */
    public Callback.Cancelable validUserIdentity(String realName, String idCardNum, String bankCardNum, String codeAndVoice, ResponseCallback callback) {
        String url = baseUrl + "/user/userValid";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("fullname", realName);
        param.addProperty("identityCard", idCardNum);
        param.addProperty("depositCard", bankCardNum);
        param.addProperty("code", codeAndVoice);
        return doPost(url, param, callback);
    }

    /**
     * Checks an SMS code against the current user's cached phone number.
     */
    public Callback.Cancelable validPhone(String codeAndVoice, ResponseCallback callback) {
        String url = baseUrl + "/user/validPhone";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("oldPhoneNumber", User.get().getPhoneNumber());
        param.addProperty("code", codeAndVoice);
        return doPost(url, param, callback);
    }

    /**
     * Paged list of gifts for the given user, with startPage and pageSize as passed in.
     */
    public void getGiftsByUserId(String userId, int currentPage, int pageSize, ResponseCallback callback) {
        String url = baseUrl + "/gift/getGiftsByUserId";
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        doPost(url, param, callback);
    }

    /**
     * Sends only the chosen priceId.
     */
    public void doMatch(int priceId, ResponseCallback callback) {
        String url = baseUrl + "/room/doMatch";
        JsonObject param = new JsonObject();
        param.addProperty("priceId", priceId);
        doPost(url, param, callback);
    }

    /**
     * from and to are passed as given strings, and count is sent as "amount".
     */
    public void diamondConvert(String from, String to, int count, ResponseCallback callback) {
        String url = baseUrl + "/user/diamondConvert";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("from", from);
        param.addProperty("to", to);
        param.addProperty("amount", count);
        doPost(url, param, callback);
    }

    /**
     * Sends only the current user id to the withdrawal info endpoint.
     */
    public void getWithdrawInfo(ResponseCallback callback) {
        String url = baseUrl + "/user/getWithdralInfo";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * mCoins is sent as "blackAmount", mRMBs as "preRmbAmount", count as "preChannelAmount" and
     * price1 as "amount".
     */
    public void startWithdrawal(int mCoins, int mRMBs, int count, int price1, ResponseCallback callback) {
        String url = baseUrl + "/withdrawal/startWithdrawal";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("blackAmount", mCoins);
        param.addProperty("preRmbAmount", mRMBs);
        param.addProperty("preChannelAmount", count);
        param.addProperty("amount", price1);
        doPost(url, param, callback);
    }

    /**
     * queryDate is passed through as a string, and position is sent as "type".
     */
    public void getRedpacketForPage(int currentPage, int pageSize, String queryDate, int position, ResponseCallback callback) {
        String url = baseUrl + "/redpacket/getRedpacketForPage";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        param.addProperty("queryDate", queryDate);
        param.addProperty("type", position);
        doPost(url, param, callback);
    }

    /**
     * Fetches the game list for a room, together with the current user id.
     */
    public void getGameList(int roomId, ResponseCallback callback) {
        String url = baseUrl + "/game/getGameList";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("roomId", roomId);
        doPost(url, param, callback);
    }

    /**
     * Fetches the current user's knapsack.
     */
    public void getKnapsack(ResponseCallback callback) {
        String url = baseUrl + "/user/getUserKnapsackByUserId";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * Sends an empty param object to the box list endpoint.
     */
    public void getBoxList(ResponseCallback callback) {
        String url = baseUrl + "/gift/getBoxList";
        JsonObject param = new JsonObject();
        doPost(url, param, callback);
    }

    /**
     * Paged system notices for the current user.
     */
    public void getSystemNoticeList(int currentPage, int pageSize, ResponseCallback callback) {
        String url = baseUrl + "/notice/getSystemNoticeList";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        doPost(url, param, callback);
    }

    /**
     * Sends only the current user id; no notice id is included.
     */
    public void readNotice(ResponseCallback callback) {
        String url = baseUrl + "/notice/readNotice";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * Sends only the current user id to the sign endpoint.
     */
    public void doSign(ResponseCallback callback) {
        String url = baseUrl + "/user/doSign";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    /**
     * true calls startMusicAuth and false calls cancelMusicAuth. index is sent as "roomId" and
     * type as "micLocation".
     */
    public void startOrCancelMusicAuth(boolean auth, int index, int type, ResponseCallback callback) {
        String url = auth ? baseUrl + "/room/startMusicAuth" : baseUrl + "/room/cancelMusicAuth";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        param.addProperty("micLocation", type);
        doPost(url, param, callback);
    }

    /**
     * Leaves the game for the room whose id is passed in.
     */
    public void exitGame21(int index, ResponseCallback callback) {
        String url = baseUrl + "/game21/exitGame";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        doPost(url, param, callback);
    }

    /**
     * Opens the game in the given room.
     */
    public void openGame21(int id, ResponseCallback callback) {
        String url = baseUrl + "/game21/openGame";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", id);
        doPost(url, param, callback);
    }

    /**
     * Time of the last startGame21 request that was actually sent, in milliseconds. It starts at
     * 0, and it is shared by all rooms because there is only one instance.
     */
    long lastStartGameTime;

    public void startGame21(int index, ResponseCallback callback) {
        // Ignore repeated start requests within 3 seconds
        if (System.currentTimeMillis() - lastStartGameTime < 3000) return;
        // The timestamp is updated before sending, so the 3-second window runs from the attempt
        // and not from the response. Example: a call at 10000 ms is sent, one at 11500 ms returns
        // at once without calling the callback, and one at 13000 ms is sent because 3000 is not
        // less than 3000.
        lastStartGameTime = System.currentTimeMillis();
        String url = baseUrl + "/game21/startGame";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        doPost(url, param, callback);
    }

    /**
     * range is sent as "micLocation".
     */
    public void doGetPoker(int index, int range, ResponseCallback callback) {
        String url = baseUrl + "/game21/doGetPoker";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        param.addProperty("micLocation", range);
        doPost(url, param, callback);
    }

    /**
     * Stops drawing cards for the given mic position in a room.
     */
    public void doStopPoker(int roomId, int micPosition, ResponseCallback callback) {
        String url = baseUrl + "/game21/doStopPoker";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        param.addProperty("micLocation", micPosition);
        doPost(url, param, callback);
    }

    /**
     * Fetches the current game state for a room.
     */
    public void getGame21Info(int roomId, ResponseCallback callback) {
        String url = baseUrl + "/game21/getGameInfo";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        doPost(url, param, callback);
    }

    /**
     * The game123 methods send only the room id. startGame123 has no repeat guard like
     * startGame21.
     */
    public void openGame123(int index, ResponseCallback callback) {
        String url = baseUrl + "/game123/openGame";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        doPost(url, param, callback);
    }

    public void exitGame123(int index, ResponseCallback callback) {
        String url = baseUrl + "/game123/exitGame";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        doPost(url, param, callback);
    }

    public void startGame123(int index, ResponseCallback callback) {
        String url = baseUrl + "/game123/startGame";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        doPost(url, param, callback);
    }

    /**
     * Clears the game values for a whole room; clearUserVal clears them for one user.
     */
    public void clearGame123Val(int index, ResponseCallback callback) {
        String url = baseUrl + "/game123/clearVal";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", index);
        doPost(url, param, callback);
    }

    /**
     * param1 is the search "content", param2 "startPage" and param3 "pageSize".
     */
    public Callback.Cancelable getHotMusics(String param1, int param2, int param3, ResponseCallback callback) {
        String url = baseUrl + "/music/getMusicsHot";
        JsonObject param = new JsonObject();
        param.addProperty("content", param1);
        param.addProperty("startPage", param2);
        param.addProperty("pageSize", param3);
        return doPost(url, param, callback);
    }

    /**
     * param1 is sent as "musicTagIds" and param2 as the search "content", the opposite order from
     * the field list, and then the paging values follow.
     */
    public Callback.Cancelable getMyMusics(String param1, String param2, int param3, int param4, ResponseCallback callback) {
        String url = baseUrl + "/music/getMyMusics";
        JsonObject param = new JsonObject();
        param.addProperty("content", param2);
        param.addProperty("musicTagIds", param1);
        param.addProperty("startPage", param3);
        param.addProperty("pageSize", param4);
        return doPost(url, param, callback);
    }

    /**
     * Sends the music id to download.
     */
    public void downloadMusic(int musicId, ResponseCallback callback) {
        String url = baseUrl + "/music/downloadMusic";
        JsonObject param = new JsonObject();
        param.addProperty("musicId", musicId);
        doPost(url, param, callback);
    }

    /**
     * The argument is sent as "userMusicId", the user's copy, not as "musicId".
     */
    public void delMusic(int musicId, ResponseCallback callback) {
        String url = baseUrl + "/music/delMusic";
        JsonObject param = new JsonObject();
        param.addProperty("userMusicId", musicId);
        doPost(url, param, callback);
    }

    /**
     * Creates a tag with the given name.
     */
    public void addMusicTag(String content, ResponseCallback callback) {
        String url = baseUrl + "/music/addMusicTag";
        JsonObject param = new JsonObject();
        param.addProperty("tagName", content);
        doPost(url, param, callback);
    }

    /**
     * Sends an empty param object to the music tag list endpoint.
     */
    public void getMusicTags(ResponseCallback callback) {
        String url = baseUrl + "/music/getMusicTags";
        JsonObject param = new JsonObject();
        doPost(url, param, callback);
    }

    /**
     * Sends the argument as "userMusicId".
     */
    public void editMusicTag(int musicId, ResponseCallback callback) {
        String url = baseUrl + "/music/editMusicTag";
        JsonObject param = new JsonObject();
        param.addProperty("userMusicId", musicId);
        doPost(url, param, callback);
    }

    /**
     * id is sent as "userMusicId", and the string musicId as "tagIds".
     */
    public void updateMusicTag(int id, String musicId, ResponseCallback callback) {
        String url = baseUrl + "/music/updateMusicTag";
        JsonObject param = new JsonObject();
        param.addProperty("userMusicId", id);
        param.addProperty("tagIds", musicId);
        doPost(url, param, callback);
    }

    /**
     * Sends the argument as "musicTagId".
     */
    public void delMusicTag(int musicId, ResponseCallback callback) {
        String url = baseUrl + "/music/delMusicTag";
        JsonObject param = new JsonObject();
        param.addProperty("musicTagId", musicId);
        doPost(url, param, callback);
    }

    /**
     * Renames the tag with the given id.
     */
    public void updateMusicTagName(int id, String name, ResponseCallback callback) {
        String url = baseUrl + "/music/updateMusicTagName";
        JsonObject param = new JsonObject();
        param.addProperty("musicTagId", id);
        param.addProperty("tagName", name);
        doPost(url, param, callback);
    }

    /**
     * Reports a point without a callback, so sendRequest uses the shared no-op one.
     */
    public void reportPointSimple(String s) {
         reportPoint(s, null);
    }

    /**
     * Tracking call: the point name plus the user id, channel and device identifiers. "os" is
     * fixed at 0 inside param.
     */
    public void reportPoint(String s, ResponseCallback callback) {
        String url = baseUrl + "/login/doPoint";
        JsonObject param = new JsonObject();
        param.addProperty("point", s);
        param.addProperty("userId", User.get().getId());
        param.addProperty("os", 0);

        // On the first report after the preference is cleared or the app is installed,
        // "firstAction":1 is added and the flag is set at once, before the request completes.
        // Every later report omits the field, even if that first request was never delivered.
        if (!PrefsManager.getInstance().getBoolean("firstAction", false)) {
            param.addProperty("firstAction", 1);
            PrefsManager.getInstance().putBoolean("firstAction", true);
        }

        param.addProperty("channel", BaseApplication.getInstance().getChannel());
        // Device identifiers and build fields are read fresh on each call, not cached.
        param.addProperty("androidId", DeviceUtil.getAndroidId(BaseApplication.getInstance()));
        param.addProperty("imei", DeviceUtil.getImei(BaseApplication.getInstance()));
        param.addProperty("oaid", BaseApplication.getInstance().getOaid());
        param.addProperty("brand", Build.BRAND);
        param.addProperty("phone_model", Build.MODEL);
        param.addProperty("phone_version", Build.VERSION.RELEASE);
         doPost(url, param, callback);
    }

    public void getUserCar(ResponseCallback callback) {
        String url = baseUrl + "/user/getUserCarByUserId";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        doPost(url, param, callback);
    }

    public void showCar(int roomId, int index, ResponseCallback callback) {
        String url = baseUrl + "/room/showCar";
        JsonObject param = new JsonObject();
        param.addProperty("roomId", roomId);
        param.addProperty("carNumber", index);
        doPost(url, param, callback);
    }

    public void checkForbiddenWords(ResponseCallback callback) {
        String url = baseUrl + "/user/checkForbiddenWords";
        JsonObject param = new JsonObject();
        doPost(url, param, callback);
    }

    /**
     * Registers a push device token. A null or empty token returns at once without a request, and
     * userId is added only when it has at least one character.
     */
    public void saveDeviceToken(String token, String userId, ResponseCallback callback) {
        if (token == null || token.length() == 0) return;
        String url = baseUrl + "/login/saveDeviceToken";
        JsonObject param = new JsonObject();
        param.addProperty("deviceToken", token);
        if (userId != null && userId.length() >= 1) {
            param.addProperty("userId", userId);
        }
        // When no callback is given, a logging one is used. onSuccess passes the raw response to
        // handleResponse, which logs it, and parsed data is logged through onDataReceived.
        doPost(url, param, callback == null ? new ResponseCallback(){

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onDataReceived(JsonObject data) {
                ToastUtils.logInfo("data = " + data);
            }

            @Override
            public void handleResponse(String response) {
                ToastUtils.logInfo("result = " + response);
            }
        } : callback);
    }

    /**
     * Paged user list by tag. The user's coordinates are added only when tagId is 84 and a
     * location is available.
     */
    public Callback.Cancelable getUserList(int currentPage, int pageSize, int roomLabel, int type, ResponseCallback callback) {
        String url = baseUrl + "/user/getUserList";
        JsonObject param = new JsonObject();
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        param.addProperty("tagId", roomLabel);
        if (roomLabel == 84 && ToastUtils.getLocation() != null) {
            // getLocation() returns an array with latitude at index 0 and longitude at index 1, so
            // the indexes are swapped on purpose to fill the two fields.
            param.addProperty("longitude", ToastUtils.getLocation()[1]);
            param.addProperty("latitude", ToastUtils.getLocation()[0]);
        }
        return doPost(url, param, callback);
    }

    /**
     * Paged gift transactions for the current user, filtered by type.
     */
    public Callback.Cancelable getGiftTransForPage(int currentPage, int pageSize, int type, ResponseCallback callback) {
        String url = baseUrl + "/gift/getGiftTransForPage";
        JsonObject param = new JsonObject();
        param.addProperty("userId", User.get().getId());
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        param.addProperty("type", type);
        return doPost(url, param, callback);
    }

    /**
     * index is sent as "roomId" and userId as the search "content", even when null. Location is
     * added under the same tag 84 rule and index order as in getUserList.
     */
    public Callback.Cancelable getInvitationList(int index, int currentPage, int pageSize, int roomLabel, String userId, ResponseCallback callback) {
        String url = baseUrl + "/user/getInvitationList";
        JsonObject param = new JsonObject();
        param.addProperty("startPage", currentPage);
        param.addProperty("roomId", index);
        param.addProperty("pageSize", pageSize);
        param.addProperty("tagId", roomLabel);
        param.addProperty("content", userId);
        if (roomLabel == 84 && ToastUtils.getLocation() != null) {
            param.addProperty("longitude", ToastUtils.getLocation()[1]);
            param.addProperty("latitude", ToastUtils.getLocation()[0]);
        }
        return doPost(url, param, callback);
    }

    /**
     * Returns null, not noopCancelable, when no location is available and nothing is sent. Callers
     * must check for null before using the result.
     */
    public Callback.Cancelable updateUserLocation(ResponseCallback callback) {
        String url = baseUrl + "/user/updateUserLocation";
        JsonObject param = new JsonObject();
        if (ToastUtils.getLocation() != null) {
            param.addProperty("longitude", ToastUtils.getLocation()[1]);
            param.addProperty("latitude", ToastUtils.getLocation()[0]);
            return doPost(url, param, callback);
        }
        return null;
    }

    /**
     * true calls openScreen and false calls closeScreen for the room.
     */
    public Callback.Cancelable openOrCloseScreen(int roomId, boolean param2, ResponseCallback callback) {
        String url = param2?baseUrl + "/room/openScreen" : baseUrl + "/room/closeScreen";
        JsonObject json = new JsonObject();
        json.addProperty("roomId", roomId);
        return doPost(url, json, callback);
    }

    /**
     * true calls openRoomRank and false calls closeRoomRank, with the same room id payload.
     */
    public Callback.Cancelable openOrCloseRoomRank(int roomId, boolean param2, ResponseCallback callback) {
        String url = param2?baseUrl + "/room/openRoomRank" : baseUrl + "/room/closeRoomRank";
        JsonObject json = new JsonObject();
        json.addProperty("roomId", roomId);
        return doPost(url, json, callback);
    }

    /**
     * Sends an empty param object to the invitation room endpoint.
     */
    public Callback.Cancelable getInvitationRoom(ResponseCallback callback) {
        String url = baseUrl + "/login/getInvitationRoom";
        JsonObject json = new JsonObject();
        return doPost(url, json, callback);
    }

    /**
     * param1 is the target user id, and param2 is sent as "sendType".
     */
    public Callback.Cancelable checkSendImCounts(String param1, int param2, ResponseCallback callback) {
        String url = baseUrl + "/user/checkSendImCounts";
        JsonObject json = new JsonObject();
        json.addProperty("toUserId", param1);
        json.addProperty("sendType", param2);
        return doPost(url, json, callback);
    }

    /**
     * Paged order list. lastId (param3) is sent only for pages after the first: startPage 1 sends
     * none, and startPage 2 sends the given id. param4 is the tag. sex is left out only when it is
     * exactly "0". A null sex is added as a JSON null.
     */
    public Callback.Cancelable getOrderList(int param1,int param2,long param3,int param4,String sex, ResponseCallback callback) {
        String url = baseUrl + "/order/getOrderList";
        JsonObject params = new JsonObject();
        params.addProperty("startPage", param1);
        params.addProperty("pageSize", param2);
        if (param1 != 1){
            params.addProperty("lastId",param3);
        }
        params.addProperty("tagId", param4);
        if (!"0".equals(sex)){
            params.addProperty("sex", sex);
        }
        return doPost(url, params, callback);
    }

    /**
     * Sends only the tag id passed in.
     */
    public Callback.Cancelable getRecommendationOrderList(int param1, ResponseCallback callback) {
        String url = baseUrl + "/order/getRecommendationOrderList";
        JsonObject params = new JsonObject();
        params.addProperty("tagId",param1);
        return doPost(url, params, callback);
    }

    /**
     * The eight strings map in order to orderTime, startHour, endHour, serviceTag, tagText, game,
     * price and serviceText. price is sent as a string, and i becomes "orderState".
     */
    public Callback.Cancelable addOrder(String s, String s1,String s2,String s3,String s4,String s5,String s6,String s7,int i, ResponseCallback callback) {
        String url = baseUrl + "/order/addOrder";
        JsonObject params = new JsonObject();
        params.addProperty("orderTime", s);
        params.addProperty("startHour", s1);
        params.addProperty("endHour", s2);
        params.addProperty("serviceTag", s3);
        params.addProperty("tagText", s4);
        params.addProperty("game", s5);
        params.addProperty("price", s6);
        params.addProperty("serviceText", s7);
        params.addProperty("orderState", i);
        return doPost(url, params, callback);
    }

    /**
     * Unlike getOrderList, lastId is always sent, even on the first page.
     */
    public Callback.Cancelable getDynamicList(int cursorIndex, int type, long mLastId, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getDynamicList";
        JsonObject params = new JsonObject();
        params.addProperty("startPage", cursorIndex);
        params.addProperty("pageSize", type);
        params.addProperty("lastId",mLastId);
        return doPost(url, params, callback);
    }

    /**
     * coverUrl is added only when non-null. Resource URLs become resource1, resource2 and so on,
     * so three URLs give resource1 to resource3. A null list throws before sending.
     */
    public Callback.Cancelable addDynamic(String content,int mResourceType, List<String> mResourceUrls,String coverUrl, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/addDynamic";

        JsonObject params = new JsonObject();
        params.addProperty("dynamic", content);
        if (coverUrl != null) {
            params.addProperty("coverUrl", coverUrl);
        }

        params.addProperty("resourceType", mResourceType);
        for (int i = 0; i < mResourceUrls.size(); i++) {
            params.addProperty("resource" + (i + 1), mResourceUrls.get(i));
        }
        return doPost(url, params, callback);
    }

    /**
     * Fetches one dynamic by its id string.
     */
    public Callback.Cancelable getDynamicById(String dId, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getDynamicById";
        JsonObject params = new JsonObject();
        params.addProperty("dynamicId", dId);
        return doPost(url, params, callback);
    }

    /**
     * The reply target is optional: toUserId is added only when non-null and toCommentId only when
     * non-zero, so a comment on the dynamic itself passes null and 0.
     */
    public Callback.Cancelable addComment(String dynamicId, String content, String toUserId,int toCommentId, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/addComment";

        JsonObject params = new JsonObject();
        params.addProperty("dynamicId", dynamicId);
        params.addProperty("comment", content);
        if (toUserId != null) {
            params.addProperty("toUserId", toUserId);
        }
        if (toCommentId != 0) {
            params.addProperty("toCommentId", toCommentId);
        }
        return doPost(url, params, callback);
    }

    /**
     * true calls addLike and false calls delLike, with the same dynamic id.
     */
    public Callback.Cancelable likeOrUnlikeDynamic(boolean like, String dynamicId, ResponseCallback callback) {
        String url = like ? baseUrl + "/dynamic/addLike" : baseUrl + "/dynamic/delLike";
        JsonObject params = new JsonObject();
        params.addProperty("dynamicId", dynamicId);
        return doPost(url, params, callback);
    }

    /**
     * lastId is an int here and is added only when non-zero, while the other dynamic lists always
     * send a long lastId.
     */
    public Callback.Cancelable getLikeList(int cursorIndex, int type,int mLastId, String dynamicId, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getLikeList";
        JsonObject params = new JsonObject();
        params.addProperty("startPage", cursorIndex);
        params.addProperty("pageSize", type);
        if (mLastId != 0){
            params.addProperty("lastId",mLastId);
        }
        params.addProperty("dynamicId",dynamicId);
        return doPost(url, params, callback);
    }

    /**
     * Deletes the dynamic with the given id.
     */
    public Callback.Cancelable delDynamic(String dynamicId, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/delDynamic";
        JsonObject params = new JsonObject();
        params.addProperty("dynamicId", dynamicId);
        return doPost(url, params, callback);
    }

    /**
     * lastId is always included, along with the dynamic id and paging values.
     */
    public Callback.Cancelable getCommentList(int cursorIndex, int type,long mLastId, String dynamicId, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getCommentList";
        JsonObject params = new JsonObject();
        params.addProperty("dynamicId", dynamicId);
        params.addProperty("startPage", cursorIndex);
        params.addProperty("pageSize", type);
        params.addProperty("lastId",mLastId);
        return doPost(url, params, callback);
    }

    /**
     * id is sent as "commentId", with the dynamic it belongs to.
     */
    public Callback.Cancelable delComment(String dynamicId, int id, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/delComment";
        JsonObject params = new JsonObject();
        params.addProperty("dynamicId", dynamicId);
        params.addProperty("commentId",id);
        return doPost(url, params, callback);
    }

    /**
     * Paged notices about dynamics; lastId is always sent.
     */
    public Callback.Cancelable getDynamicNoticeList(int cursorIndex, int type,long mLastId, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getDynamicNoticeList";
        JsonObject params = new JsonObject();
        params.addProperty("startPage", cursorIndex);
        params.addProperty("pageSize", type);
        params.addProperty("lastId",mLastId);
        return doPost(url, params, callback);
    }

    /**
     * Adds the given user to the blacklist.
     */
    public Callback.Cancelable addBlacklist(String userId, ResponseCallback callback) {
        String url = baseUrl + "/user/addBlacklist";
        JsonObject params = new JsonObject();
        params.addProperty("toUserId", userId);
        return doPost(url, params, callback);
    }

    /**
     * Checks whether the given user is on the blacklist.
     */
    public Callback.Cancelable checkBlacklist(String userId, ResponseCallback callback) {
        String url = baseUrl + "/user/checkBlacklist";
        JsonObject params = new JsonObject();
        params.addProperty("toUserId", userId);
        return doPost(url, params, callback);
    }

    /**
     * Sends an empty param object to the notice count endpoint.
     */
    public Callback.Cancelable getDynamicNoticeCounts(ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getDynamicNoticeCounts";
        JsonObject params = new JsonObject();
        return doPost(url, params, callback);
    }

    /**
     * The nickname argument is sent as the real name in "fullname", and id as "identityCard".
     * There is no bank card or code.
     */
    public Callback.Cancelable validUserIdentityNoCard(String nickname, String id, ResponseCallback callback) {
        String url = baseUrl + "/user/userValid";
        JsonObject params = new JsonObject();
        params.addProperty("userId", User.get().getId());
        params.addProperty("fullname", nickname);
        params.addProperty("identityCard", id);
        return doPost(url, params, callback);
    }

    /**
     * roomId is a String here, so it is written as a JSON string, while most other room calls send
     * a number.
     */
    public void clearUserVal(String userId, String roomId, ResponseCallback callback) {
        String url = baseUrl + "/game123/clearUserVal";
        JsonObject param = new JsonObject();
        param.addProperty("toUserId", userId);
        param.addProperty("roomId", roomId);
        doPost(url, param, callback);
    }

    /**
     * Paged game records, filtered by game type and detail type.
     */
    public void getGameRecordList(int currentPage, int pageSize, int gameType, int detailType, ResponseCallback callback) {
        String url = baseUrl + "/game/getGameRecordList";
        JsonObject param = new JsonObject();
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        param.addProperty("gameType", gameType);
        param.addProperty("detailType", detailType);
        doPost(url, param, callback);
    }

    /**
     * Clears the knapsack of the given user in the given room.
     */
    public void clearKnapsack(String userId, int roomId, ResponseCallback callback) {
        String url = baseUrl + "/gift/clearKnapsack";
        JsonObject param = new JsonObject();
        param.addProperty("toUserId", userId);
        param.addProperty("roomId", roomId);
        doPost(url, param, callback);
    }

    /**
     * Records one chat message for the given recipient.
     */
    public void saveImRecord(String userId, String content, ResponseCallback callback) {
        String url = baseUrl + "/user/saveImRecord";
        JsonObject param = new JsonObject();
        param.addProperty("toUserId", userId);
        param.addProperty("content", content);
        doPost(url, param, callback);
    }

    /**
     * The userId argument is sent as given, not the current user.
     */
    public void getOrderById(String userId, ResponseCallback callback) {
        String url = baseUrl + "/order/getOrderById";
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        doPost(url, param, callback);
    }

    /**
     * The user goes in "userId" here, while getOtherDynamicList sends it as "toUserId".
     */
    public void getMyDynamicList(String userId, int currentPage, int pageSize, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getMyDynamicList";
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        doPost(url, param, callback);
    }

    /**
     * Paged dynamics of another user, sent as "toUserId".
     */
    public void getOtherDynamicList(String userId, int currentPage, int pageSize, ResponseCallback callback) {
        String url = baseUrl + "/dynamic/getOtherDynamicList";
        JsonObject param = new JsonObject();
        param.addProperty("toUserId", userId);
        param.addProperty("startPage", currentPage);
        param.addProperty("pageSize", pageSize);
        doPost(url, param, callback);
    }

    /**
     * Same endpoint as getUserCar, but for any user id passed in.
     */
    public void getUserCarByUserId(String userId, ResponseCallback callback) {
        String url = baseUrl + "/user/getUserCarByUserId";
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        doPost(url, param, callback);
    }

    /**
     * Same as getOtherUserBasicInfo, except that the viewer id is supplied by the caller instead
     * of being read from User.
     */
    public void getOtherUserBasicInfoById(String userId, String currentUserId, ResponseCallback callback) {
        String url = baseUrl + "/user/getUserBasicInfoById";
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        param.addProperty("byUserId", currentUserId);
        doPost(url, param, callback);
    }

    /**
     * Sends only the verification code. No user id is added to param, so the userId header
     * identifies the account.
     */
    public void cancellation(String code, ResponseCallback callback) {
        String url = baseUrl + "/user/cancellation";
        JsonObject param = new JsonObject();
        param.addProperty("code", code);
        doPost(url, param, callback);
    }
}
