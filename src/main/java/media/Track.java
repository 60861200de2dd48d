/*
 * A plain data holder that the rest of the app selects, lists and compares. It also moves between
 * components as a Parcel, writing every field in a fixed order that createFromParcel reads back in
 * the same order, with the three flags packed into one int.
 */
package media;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

import app.common.ListEntry;
import model.ListItem;
import model.SelectableItem;

/**
 * One song. sourceType 1 comes from the media library (id is its MediaStore id), 2 was built from a
 * file's own metadata. index is the track's position in the play queue.
 */
public class Track implements Parcelable, Cloneable, ListEntry, SelectableItem, ListItem {
    /**
     * Final and set only by the constructor, which is why the parcel stores it first.
     */
    public final int sourceType;
    public long id;
    public int serverId;
    public int localId;
    public String title;
    public String album;
    public String artist;
    public String filePath;
    /** Milliseconds. */
    public long duration;
    public int year;
    public int trackNumber;
    public int index;
    public int offset;
    public boolean selected;
    public boolean playTwice;
    public boolean failed;

    public Track(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int getType() {
        return 3;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getIndexTitle() {
        return title;
    }

    /**
     * The library's content Uri for library tracks, a file Uri otherwise (null without a path).
     */
    public Uri getUri() {
        if (sourceType == 1) {
            // A library track's Uri comes from its id alone, even when filePath is set.
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }
        return filePath == null ? null : Uri.fromFile(new File(filePath));
    }

    /**
     * The same queue entry: same song at the same queue position. Null is never the same.
     */
    public boolean isSameAs(Track other) {
        // Only id and index count, so the same song queued at positions 2 and 5 gives two entries
        // that are not the same.
        return other != null && other.id == id && other.index == index;
    }

    @Override
    public Track clone() {
        // super.clone makes a shallow copy; the String fields are shared, which is harmless since
        // strings are immutable. Track is Cloneable, so the catch cannot be reached.
        try {
            return (Track) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return artist + " - " + title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the reads in createFromParcel exactly; adding a field means
        // adding it at the same place in both.
        out.writeInt(sourceType);
        out.writeLong(id);
        out.writeInt(serverId);
        out.writeInt(localId);
        out.writeString(title);
        out.writeString(album);
        out.writeString(artist);
        out.writeString(filePath);
        out.writeLong(duration);
        out.writeInt(year);
        out.writeInt(trackNumber);
        out.writeInt(index);
        out.writeInt(offset);
        // selected, playTwice and failed become bits 1, 2 and 4; selected with failed writes 5.
        out.writeInt((selected ? 1 : 0) | (playTwice ? 2 : 0) | (failed ? 4 : 0));
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            // sourceType is read first because the constructor needs it before any other field can
            // be set.
            Track track = new Track(in.readInt());
            track.id = in.readLong();
            track.serverId = in.readInt();
            track.localId = in.readInt();
            track.title = in.readString();
            track.album = in.readString();
            track.artist = in.readString();
            track.filePath = in.readString();
            track.duration = in.readLong();
            track.year = in.readInt();
            track.trackNumber = in.readInt();
            track.index = in.readInt();
            track.offset = in.readInt();
            // Each flag is tested against its own bit, undoing the packing in writeToParcel.
            int flags = in.readInt();
            track.selected = (flags & 1) != 0;
            track.playTwice = (flags & 2) != 0;
            track.failed = (flags & 4) != 0;
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
