/*
 * View saved state that carries a map of named Bundles beside the parent state. writeToParcel
 * writes the parent state, the entry count, the keys as a string array and the Bundles as a typed
 * array. The parcel constructor, reached through ExtendableSavedStateCreator, reads them back in
 * that same order and pairs keys with values by index.
 */
package app.state;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ExtendableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ExtendableSavedStateCreator();

    public final SimpleArrayMap<String, Bundle> bundles;

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);

        bundles = new SimpleArrayMap<>();
    }

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader, ExtendableSavedStateCreator unused) {
        super(parcel, classLoader);

        // The count must be read first, because readStringArray and readTypedArray fill arrays of
        // a given size that must equal the length that was written.
        int length = parcel.readInt();
        String[] keys = new String[length];
        parcel.readStringArray(keys);
        Bundle[] values = new Bundle[length];
        parcel.readTypedArray(values, Bundle.CREATOR);

        bundles = new SimpleArrayMap<>(length);
        for (int i = 0; i < length; i++) {
            bundles.put(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(getSuperState(), flags);

        int length = bundles.size();
        parcel.writeInt(length);
        String[] keys = new String[length];
        Bundle[] values = new Bundle[length];
        for (int i = 0; i < length; i++) {
            // Key and value are stored at the same index so the reading constructor can pair them
            // again.
            keys[i] = bundles.keyAt(i);
            values[i] = bundles.valueAt(i);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(values, 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append("ExtendableSavedState{").append(Integer.toHexString(System.identityHashCode(this))).append(" states=").append(bundles);

        return builder.append("}").toString();
    }
}
