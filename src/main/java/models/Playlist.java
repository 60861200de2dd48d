/*
 * An immutable pair of a playlist id and its name. It crosses between components as a Parcel, and
 * toString returns only the name, so anything that shows the object through toString displays just
 * the playlist's name.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist the user saved (a row of user_playlists).
 */
public class Playlist implements Parcelable {
    public final int id;
    public final String name;

    public Playlist(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads the id and then the name, so this order must stay the same.
        out.writeInt(id);
        out.writeString(name);
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in.readInt(), in.readString());
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
