/*
 * Parcelable factory for AuthBroadcastPayload: it rebuilds one instance from a Parcel through the
 * payload's Parcel constructor and allocates typed arrays.
 */
package cc.selvozo.linkaccount.auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccessCodeEntryCreator implements Parcelable.Creator<AuthBroadcastPayload> {

    @Override
    public AuthBroadcastPayload createFromParcel(Parcel source) {
        return new AuthBroadcastPayload(source);
    }

    @Override
    public AuthBroadcastPayload[] newArray(int size) {
        return new AuthBroadcastPayload[size];
    }
}
