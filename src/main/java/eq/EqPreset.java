package eq;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An equalizer preset: type 1 is a preset of the device's Equalizer (id = its preset index),
 * type 2 a user preset kept in the user_eq_presets table (id = its _id). Band levels are in
 * millibels, written as "l0;l1;...;".
 */
public class EqPreset implements Parcelable {
    public int type;
    public int id;
    public String name;
    public int bandCount;
    public String bandValues;
    public boolean useBassBoost;
    public boolean bassBoostEnabled;
    public int bassBoostValue;

    public EqPreset(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(id);
        out.writeString(name);
        out.writeInt(bandCount);
        out.writeString(bandValues);
        out.writeInt(useBassBoost ? 1 : 0);
        out.writeInt(bassBoostEnabled ? 1 : 0);
        out.writeInt(bassBoostValue);
    }

    public static final Parcelable.Creator<EqPreset> CREATOR = new Parcelable.Creator<EqPreset>() {
        @Override
        public EqPreset createFromParcel(Parcel in) {
            EqPreset preset = new EqPreset(in.readInt());
            preset.id = in.readInt();
            preset.name = in.readString();
            preset.bandCount = in.readInt();
            preset.bandValues = in.readString();
            preset.useBassBoost = in.readInt() != 0;
            preset.bassBoostEnabled = in.readInt() != 0;
            preset.bassBoostValue = in.readInt();
            return preset;
        }

        @Override
        public EqPreset[] newArray(int size) {
            return new EqPreset[size];
        }
    };
}
