/*
 * Holds a room's display, share, population and account details and moves them between Android
 * components as a Parcelable. Most fields are public and read directly, while the rest sit behind
 * getters and setters. The parcel constructor and writeToParcel must stay in step: each value is
 * written and read back at the same position and with the same type, and CREATOR calls that
 * constructor when the system rebuilds an instance. Fields left out of that sequence do not
 * survive the round trip.
 */
package com.selmerel.yousheng.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInfo implements Parcelable {

    /**
     * Starts at 1 for a new RoomInfo and is replaced by the parcel value when the object is
     * rebuilt.
     */
    public int screenFlag = 1;

    /**
     * Not written to or read from the parcel, so a copy rebuilt through CREATOR always has 1 here,
     * whatever the sender held.
     */
    public int rankFlag = 1;

    public int mePos;

    public String tagUrl;

    /**
     * Also outside the parcel sequence and has no setter in this class, so it is null after
     * unparcelling; hots is the field that is carried.
     */
    private String hotstr;

    public String hots;

    public String tagColor;

    public String shareUrl;

    public String shareText;

    public String shareTitle;

    public String bgUrl;

    public String levelUrl;

    public String showId;

    public String tagNames;

    public int sex;

    public int femaleCount;

    public int maleCount;

    public int onlineNum;

    public String portraitAddress;

    public String nickname;

    private int id;
    private String userId;
    private String password;
    private String name;
    private String examUrl;
    private String avatarUrl;

    private String tags;

    public String getHotstr() {
        return hotstr;
    }

    /**
     * Only the value 1 counts as locked; 0 and any other number return false.
     */
    public boolean isLock() {
        return isLock == 1;
    }

    public String getPortraitAddress() {
        return portraitAddress;
    }

    private String examDesc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExamUrl() {
        return examUrl;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getExamDesc() {
        return examDesc;
    }

    public void setExamDesc(String examDesc) {
        this.examDesc = examDesc;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    /**
     * isBlock, isLock, isHot and state are private ints that default to 0 and travel through the
     * parcel, but of these only isLock is exposed, through isLock().
     */
    private int isBlock;

    private int isLock;

    public int micCounts;

    public int privateState;

    private int isHot;
    private int state;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    private String createTime;
    private String chatMessageFile;
    private String tagName;

    public String getNickname() {
        return nickname;
    }


    /**
     * Leaves screenFlag and rankFlag at 1 and every other field at its Java default of 0 or null.
     */
    public RoomInfo() {
    }

    // Read order must match writeToParcel
    protected RoomInfo(Parcel in) {
        // Strings may be null: Parcel.readString returns null where writeString stored null, so no
        // field here needs a guard.
        mePos = in.readInt();
        screenFlag = in.readInt();
        tagUrl = in.readString();
        hots = in.readString();
        tagColor = in.readString();
        shareUrl = in.readString();
        shareText = in.readString();
        shareTitle = in.readString();
        bgUrl = in.readString();
        levelUrl = in.readString();
        showId = in.readString();
        tagNames = in.readString();
        sex = in.readInt();
        femaleCount = in.readInt();
        maleCount = in.readInt();
        onlineNum = in.readInt();
        portraitAddress = in.readString();
        nickname = in.readString();
        id = in.readInt();
        userId = in.readString();
        password = in.readString();
        name = in.readString();
        examUrl = in.readString();
        avatarUrl = in.readString();
        tags = in.readString();
        examDesc = in.readString();
        isBlock = in.readInt();
        isLock = in.readInt();
        micCounts = in.readInt();
        privateState = in.readInt();
        isHot = in.readInt();
        state = in.readInt();
        createTime = in.readString();
        chatMessageFile = in.readString();
        tagName = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            // Entries of the new array start as null; the system fills them.
            return new RoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a write here and a read at the same position in the parcel
        // constructor; one extra int written before tagUrl but not read would shift every later
        // read onto its neighbour's bytes.
        dest.writeInt(mePos);
        dest.writeInt(screenFlag);
        dest.writeString(tagUrl);
        dest.writeString(hots);
        dest.writeString(tagColor);
        dest.writeString(shareUrl);
        dest.writeString(shareText);
        dest.writeString(shareTitle);
        dest.writeString(bgUrl);
        dest.writeString(levelUrl);
        dest.writeString(showId);
        dest.writeString(tagNames);
        dest.writeInt(sex);
        dest.writeInt(femaleCount);
        dest.writeInt(maleCount);
        dest.writeInt(onlineNum);
        dest.writeString(portraitAddress);
        dest.writeString(nickname);
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(password);
        dest.writeString(name);
        dest.writeString(examUrl);
        dest.writeString(avatarUrl);
        dest.writeString(tags);
        dest.writeString(examDesc);
        dest.writeInt(isBlock);
        dest.writeInt(isLock);
        dest.writeInt(micCounts);
        dest.writeInt(privateState);
        dest.writeInt(isHot);
        dest.writeInt(state);
        dest.writeString(createTime);
        dest.writeString(chatMessageFile);
        dest.writeString(tagName);
    }
}
