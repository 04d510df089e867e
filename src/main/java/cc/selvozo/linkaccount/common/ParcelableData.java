/*
 * Parcelable carrying the block flag and the time it was built at, which LinkConfig fills with
 * currentTimeMillis.
 */
package cc.selvozo.linkaccount.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SDK's block state as carried by the 40211 broadcast.
 */
public class ParcelableData implements Parcelable {
    public boolean authBlocked;
    public long timeStamp;

    public ParcelableData(boolean authBlocked, long timeStamp) {
        this.authBlocked = authBlocked;
        this.timeStamp = timeStamp;
    }

    /**
     * Reads in the order writeToParcel writes, int then long; changing one order without the other
     * misreads the parcel.
     */
    public ParcelableData(Parcel in) {
        authBlocked = in.readInt() != 0;
        timeStamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as an int, 1 or 0, and any non-zero value reads back as true.
        dest.writeInt(authBlocked ? 1 : 0);
        dest.writeLong(timeStamp);
    }

    @Override
    public String toString() {
        return "ParcelableData{authBlocked=" + authBlocked + ", timeStamp=" + timeStamp + '}';
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<ParcelableData> CREATOR = new ParcelCreator();
}
