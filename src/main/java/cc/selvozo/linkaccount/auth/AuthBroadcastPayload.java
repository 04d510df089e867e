/*
 * Holds an access code with its operator type, mobile and creation time, and can be passed through
 * a Parcel. isExpired measures age from timeStamp. Fields are read back in exactly the order that
 * writeToParcel writes them: int, long, string, string.
 */
package cc.selvozo.linkaccount.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AccessCodeEntry
 */
public class AuthBroadcastPayload implements Parcelable {

    public int operatorType;

    /**
     * Defaults to construction time. The Parcel constructor overwrites it with the sender's value,
     * so the entry's age survives the round trip.
     */
    public long timeStamp = System.currentTimeMillis();

    public String accessCode;

    public String mobile;

    public AuthBroadcastPayload() {

    }


    /**
     * Must read the same types in the same order as writeToParcel; swapping two reads would mix up
     * the fields.
     */
    public AuthBroadcastPayload(Parcel in) {
        operatorType = in.readInt();
        timeStamp = in.readLong();
        accessCode = in.readString();
        mobile = in.readString();
    }


    public String getAccessCode() {
        return accessCode;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 是否过期，当前定义为9分钟后过期
     *
     * @return true为过期，false为未过期
     */
    public boolean isExpired() {
        // 9 * 60 * 1000 = 540000 ms. An entry created at time t counts as expired once the current
        // time exceeds t + 540000; an entry exactly 540000 ms old is still valid.
        return System.currentTimeMillis() - timeStamp > 9 * 60 * 1000;
    }

    @Override
    public String toString() {
        return "AccessCodeEntry{" +
            "operatorType=" + operatorType +
            ", timeStamp=" + timeStamp +
            ", accessCode='" + accessCode + '\'' +
            ", mobile='" + mobile + '\'' +
            '}';
    }

    /**
     * The Parcelable contract requires this field under the name CREATOR; unmarshalling goes
     * through AccessCodeEntryCreator.
     */
    public static final Creator<AuthBroadcastPayload> CREATOR = new AccessCodeEntryCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operatorType);
        dest.writeLong(timeStamp);
        dest.writeString(accessCode);
        dest.writeString(mobile);

    }
}
