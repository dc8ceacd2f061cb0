package app.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a MediaItem in the order MediaItem.writeToParcel writes it.
 */
public final class MediaItemCreator implements Parcelable.Creator<MediaItem> {
    @Override
    public MediaItem createFromParcel(Parcel parcel) {
        // Java evaluates the arguments left to right, which is the write order.
        MediaItem item = new MediaItem(parcel.readInt(), parcel.readString(), parcel.readString(),
                parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString());
        // These three fields follow the constructor's values and must stay in writeToParcel's
        // order.
        item.selectedCount = parcel.readInt();
        item.totalCount = parcel.readInt();
        // The flag travels as an int; any value but 0 reads as true.
        item.checked = parcel.readInt() != 0;
        return item;
    }

    @Override
    public MediaItem[] newArray(int size) {
        return new MediaItem[size];
    }
}
