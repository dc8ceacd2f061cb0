/*
 * Extends a file entry with modified time, byte size, pixel dimensions, EXIF text fields and two
 * counters, and makes it Parcelable so it can be passed between Android components. The
 * constructor sets everything except selectedCount, totalCount and checked, which start at 0 or
 * false until callers assign them. writeToParcel flattens every field, and CREATOR rebuilds an
 * item from that stream.
 */
package app.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaItem
  extends FileEntry
  implements Parcelable
{
  /**
   * Android finds this static field by the name CREATOR when unparcelling; its reader has to
   * consume values in writeToParcel's exact order and types.
   */
  public static final Parcelable.Creator<MediaItem> CREATOR = new MediaItemCreator();
  public String exifExposure;
  public String exifFnumber;
  public String exifIso;
  public String exifLatitude;
  public String exifLongitude;
  public String exifModel;
  public String exifTime;
  public int height;
  public long modified;
  public int selectedCount;
  public long size;
  public int totalCount;
  public int width;
  
  public MediaItem(int type, String path, String name, long modified, long size, int width, int height, String exifModel, String exifTime, String exifFnumber, String exifExposure, String exifIso, String exifLatitude, String exifLongitude)
  {
    super(type, path, name);
    this.modified = modified;
    this.size = size;
    this.width = width;
    this.height = height;
    this.exifModel = exifModel;
    this.exifTime = exifTime;
    this.exifFnumber = exifFnumber;
    this.exifExposure = exifExposure;
    this.exifIso = exifIso;
    this.exifLatitude = exifLatitude;
    this.exifLongitude = exifLongitude;
  }
  
  @Override
  public final int describeContents()
  {
    // Zero means the parcel carries no file descriptors or other special objects.
    return 0;
  }
  
  @Override
  public final String toString()
  {
    // Debug text covering every field except width and height; the output begins with a space.
    return new StringBuilder().append(" type=").append(this.type).append(" path=").append(this.path).append(" name=").append(this.name).append(" modified=").append(this.modified).append(" size=").append(this.size).append(" exifModel=").append(this.exifModel).append(" exifTime=").append(this.exifTime).append(" exifFnumber=").append(this.exifFnumber).append(" exifExposure=").append(this.exifExposure).append(" exifIso=").append(this.exifIso).append(" exifLatitude=").append(this.exifLatitude).append(" exifLongitude=").append(this.exifLongitude).append(" selectedCount=").append(this.selectedCount).append(" totalCount=").append(this.totalCount).append(" isChecked=").append(this.checked).toString();
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // This order is the wire format: type, path, name, two longs, width, height, seven EXIF
    // strings, two counters, then checked. A reader that skips or reorders one value misreads all
    // the values after it.
    parcel.writeInt(this.type);
    parcel.writeString(this.path);
    parcel.writeString(this.name);
    parcel.writeLong(this.modified);
    parcel.writeLong(this.size);
    parcel.writeInt(this.width);
    parcel.writeInt(this.height);
    parcel.writeString(this.exifModel);
    parcel.writeString(this.exifTime);
    parcel.writeString(this.exifFnumber);
    parcel.writeString(this.exifExposure);
    parcel.writeString(this.exifIso);
    parcel.writeString(this.exifLatitude);
    parcel.writeString(this.exifLongitude);
    parcel.writeInt(this.selectedCount);
    parcel.writeInt(this.totalCount);
    // The flag travels as int 1 for true and 0 for false.
    parcel.writeInt(this.checked ? 1 : 0);
  }
}
