package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import collection.IndexedArrayMap;

import state.SavedStateBase;

/**
 * Saved state that carries, besides the super state, any number of bundles keyed by name.
 */
public final class ExtendableSavedState extends SavedStateBase {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public final ExtendableSavedState createFromParcel(Parcel parcel) {
            // Without a loader the bundles are read with a null class loader.
            return new ExtendableSavedState(parcel, (ClassLoader)null);
        }

        @Override
        public final ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
            return new ExtendableSavedState(parcel, loader);
        }

        @Override
        public final ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
    public final IndexedArrayMap<String, Bundle> states;

    public ExtendableSavedState() {
        super();
        throw null;
    }

    public ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // Layout must mirror writeToParcel: count, then all keys, then all bundles; key i pairs
        // with bundle i.
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        this.states = new IndexedArrayMap(count);

        for(int index = 0; index < count; ++index) {
            this.states.put(keys[index], bundles[index]);
        }

    }

    @Override
    public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ExtendableSavedState{");
      builder.append(
          Integer.toHexString(System.identityHashCode(this)));
      builder.append(" states="
);
      builder.append(this.states);
      builder.append("}");
      return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int first = 0;
        // The caller's flags apply only here; the variable is reused as a loop index below.
        parcel.writeParcelable(this.superState, flags);
        IndexedArrayMap map = this.states;
        int size = map.size;
        parcel.writeInt(size);
        String[] keys = new String[size];

        for(flags = 0; flags < size; ++flags) {
            keys[flags] = (String)map.keyAt(flags);
        }

        parcel.writeStringArray(keys);
        Bundle[] bundles = new Bundle[size];

        for(flags = first; flags < size; ++flags) {
            bundles[flags] = (Bundle)map.valueAt(flags);
        }

        parcel.writeTypedArray(bundles, 0);
    }
}
