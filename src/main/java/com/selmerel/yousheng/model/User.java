/*
 * Models a user profile and also keeps one process-wide current user in a static field. get()
 * builds that user lazily from the JSON stored under "user_info" through Gson, falling back to an
 * empty User, and set() swaps the cached instance without writing it back to storage. Many numeric
 * fields are boxed Integers, which stay null when absent from the JSON, and several getters turn
 * null into fixed defaults such as 2 for sex or 0 for counts. Other fields feed detail views, such
 * as up to nine picture resources gathered by getPics().
 */
package com.selmerel.yousheng.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selmerel.yousheng.utils.PrefsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable, Cloneable {
    /**
     * Shared by every caller of get(); being static, it is not part of a User's Java
     * serialization.
     */
    private static User locaUser;

    public static User get() {
        if (locaUser == null) {
            // Preferences are read only while the cache is empty, so later changes to the stored
            // JSON are not seen until set(null) clears the cache.
            locaUser = new Gson().fromJson(PrefsManager.getInstance().getString("user_info", ""), User.class);
        }
        if (locaUser == null) {
            // Blank fallback so that get() never returns null; its fields are all null or zero, so
            // the getters return their defaults.
            locaUser = new User();
        }
        return locaUser;
    }

    public static void set(User user) {
        // Replaces the cache only; nothing is saved here, so once the process restarts get()
        // reloads whatever is stored under "user_info".
        locaUser = user;
    }

    private Integer micLocation;
    public String showId;
    public String showUrl;
    public String levelName;
    public String userId;
    private String nickname;
    public int level;
    public String levelUrl;
    public Integer isLock;

    public Integer getMicLocation() {
        return micLocation;
    }

    public void setMicLocation(Integer micLocation) {
        this.micLocation = micLocation;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getDarkUrl() {
        return darkUrl;
    }

    public void setDarkUrl(String darkUrl) {
        this.darkUrl = darkUrl;
    }

    public String darkUrl;

    public List<String> getPics() {
        // Keeps resource1 to resource9 in order and skips null or empty ones; with only resource1
        // and resource3 set the result is [resource1, resource3]. A new list is built on each call
        // and is never null.
        List<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(resource1)) {
            strings.add(resource1);
        }
        if (!TextUtils.isEmpty(resource2)) {
            strings.add(resource2);
        }
        if (!TextUtils.isEmpty(resource3)) {
            strings.add(resource3);
        }
        if (!TextUtils.isEmpty(resource4)) {
            strings.add(resource4);
        }
        if (!TextUtils.isEmpty(resource5)) {
            strings.add(resource5);
        }
        if (!TextUtils.isEmpty(resource6)) {
            strings.add(resource6);
        }
        if (!TextUtils.isEmpty(resource7)) {
            strings.add(resource7);
        }
        if (!TextUtils.isEmpty(resource8)) {
            strings.add(resource8);
        }
        if (!TextUtils.isEmpty(resource9)) {
            strings.add(resource9);
        }
        return strings;
    }

    public boolean lock() {
        // Null-safe: a missing value or anything other than 1 means unlocked.
        return isLock != null && isLock == 1;
    }

    private String id;
    private String sig;

    private Integer sex;
    private String token;
    public int onlineState;

    public int getSex() {
        // A missing sex reads as 2.
        return sex == null ? 2 : sex;
    }

    public boolean isMan() {
        // Any value other than 2 counts as a man: sex 1 or 0 gives true, while sex 2 or null,
        // which getSex turns into 2, gives false.
        return getSex() != 2;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    private String phoneNumber;
    private String portraitAddress;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDynamicNum() {
        return dynamicNum;
    }

    public void setDynamicNum(String dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPortraitAddress() {
        return portraitAddress;
    }

    public void setPortraitAddress(String portraitAddress) {
        this.portraitAddress = portraitAddress;
    }

    public Integer state;

    public Integer imSdkAppId;
    public String coverUrl;
    public boolean newUser;

    public int getRealnameAuthenticationFlag() {
        // A missing flag reads as 2, the same default as sex.
        return realnameAuthenticationFlag == null ? 2 : realnameAuthenticationFlag;
    }

    public void setRealnameAuthenticationFlag(int flag) {
        this.realnameAuthenticationFlag = flag;
    }

    public String blueAmount;
    private String constellation;
    private Integer isConcern;

    public boolean isConcern() {
        // True only for 1; null or any other value gives false.
        return isConcern != null && isConcern == 1;
    }

    public void setIsConcern(int isConcern) {
        this.isConcern = isConcern;
    }

    public int getIsConcern() {
        return isConcern;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public boolean isBlock() {
        // Blocked status comes from state equal to 2; null or any other state is not blocked.
        return state != null && state == 2;
    }

    public Integer userRole;
    private String height;
    private String birthday;
    private String signText;
    private String deviceName;
    private Integer roomId;
    private String province;
    private String city;
    private String district;
    private String locationDesc;
    private List<Integer> tags;
    public List<Tag> tagNames;
    private Integer realnameAuthenticationFlag;
    private Integer createRoom;
    private Integer concerns;
    private Integer fans;
    private String age;
    public boolean choose;
    public boolean concerned;
    private String dynamicNum;

    public int getFans() {
        // Missing counts read as 0, as in getConcerns and getRoomId.
        return fans == null ? 0 : fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getCreateRoom() {
        return createRoom;
    }

    public void setCreateRoom(int createRoom) {
        this.createRoom = createRoom;
    }

    public int getConcerns() {
        return concerns == null ? 0 : concerns;
    }

    public void setConcerns(int concerns) {
        this.concerns = concerns;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }


    // Formats an 8-digit yyyyMMdd value as yyyy-MM-dd
    public String getBirthday() {
        // The check is on length only, so any 8-character string gets the dashes; null and other
        // lengths are returned unchanged.
        if (birthday != null && birthday.length() == 8) {
            StringBuilder sb = new StringBuilder(birthday);
            // Inserting at 6 before 4 keeps the second index valid: "20001231" becomes "200012-31"
            // and then "2000-12-31"; the reverse order would put the second dash one place too
            // early.
            sb.insert(6, "-");
            sb.insert(4, "-");
            return sb.toString();
        }
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        // Never returns null, so callers can show or compare the height directly.
        if (height == null)
            return "";
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSignText() {
        return signText;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        // A room id of 0 stands in for a missing one.
        return roomId == null ? 0 : roomId;
    }

    public String userAgreementUrl, privacyAgreementUrl;

    public String receivedGiftNum;


    //-----详情用到的字段

    public String resource1, resource2, resource3, resource4, resource5, resource6, resource7, resource8, resource9;

    /**
     * From here down, fields hold a user's post details: media, price, like and comment counts,
     * and follow state.
     */
    public int resourceType;

    public String price;

    public int likeState;

    public int likeCounts;

    public String dynamic;
    public String serviceText;

    public int commentCounts;

    public String createTime;

    public int concernState;
}
