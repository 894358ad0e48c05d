// Stand-in for Play Games' invitation to a real-time room: its id and who sent it.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only an id and inviter name, parcelled in that order; Play Games gives the inviter as a
 * Participant instead.
 */
public class Invitation implements Parcelable {

    private final String invitationId;
    private final String inviterName;

    public Invitation(String invitationId, String inviterName) {
        this.invitationId = invitationId;
        this.inviterName = inviterName;
    }

    /** Invitation id. */
    public String e() {
        return invitationId;
    }

    /** The inviter's display name. */
    public String getInviterName() {
        return inviterName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
        out.writeString(inviterName);
    }

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(), in.readString());
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
