/*
 * Rebuilds ParcelableData from a Parcel through its Parcel constructor and allocates typed arrays,
 * as Android's Parcelable.Creator contract requires.
 */
package cc.selvozo.linkaccount.common;

import android.os.Parcel;
import android.os.Parcelable;

final public class ParcelCreator implements Parcelable.Creator<ParcelableData> {
    @Override
    public ParcelableData createFromParcel(Parcel in) {
        return new ParcelableData(in);
    }

    @Override
    public ParcelableData[] newArray(int size) {
        return new ParcelableData[size];
    }
}
