package app.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaItem
  extends FileEntry
  implements Parcelable
{
  /**
   * Unparcelling goes through MediaItemCreator, and it has to read the fields in the same order
   * writeToParcel writes them.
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
  /**
   * selectedCount, totalCount and checked are not set by the constructor and start at 0 or false.
   */
  public int selectedCount;
  public long size;
  public int totalCount;
  public int width;
  
  /**
   * The arguments are, in order: type, path, name, modified, size, width, height, then the EXIF
   * model, time, f-number, exposure, ISO, latitude and longitude.
   */
  public MediaItem(int paramInt1, String paramString1, String paramString2, long paramLong1, long paramLong2, int paramInt2, int paramInt3, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9)
  {
    super(paramInt1, paramString1, paramString2);
    this.modified = paramLong1;
    this.size = paramLong2;
    this.width = paramInt2;
    this.height = paramInt3;
    this.exifModel = paramString3;
    this.exifTime = paramString4;
    this.exifFnumber = paramString5;
    this.exifExposure = paramString6;
    this.exifIso = paramString7;
    this.exifLatitude = paramString8;
    this.exifLongitude = paramString9;
  }
  
  @Override
  public final int describeContents()
  {
    return 0;
  }
  
  @Override
  public final String toString()
  {
    // The output starts with a space and leaves out width and height.
    return new StringBuilder().append(" type=").append(this.type).append(" path=").append(this.path).append(" name=").append(this.name).append(" modified=").append(this.modified).append(" size=").append(this.size).append(" exifModel=").append(this.exifModel).append(" exifTime=").append(this.exifTime).append(" exifFnumber=").append(this.exifFnumber).append(" exifExposure=").append(this.exifExposure).append(" exifIso=").append(this.exifIso).append(" exifLatitude=").append(this.exifLatitude).append(" exifLongitude=").append(this.exifLongitude).append(" selectedCount=").append(this.selectedCount).append(" totalCount=").append(this.totalCount).append(" isChecked=").append(this.checked).toString();
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The field order here is the wire format. Adding, removing or reordering a write means
    // changing the creator's reads to match, or every later field is misread.
    paramParcel.writeInt(this.type);
    paramParcel.writeString(this.path);
    paramParcel.writeString(this.name);
    paramParcel.writeLong(this.modified);
    paramParcel.writeLong(this.size);
    paramParcel.writeInt(this.width);
    paramParcel.writeInt(this.height);
    paramParcel.writeString(this.exifModel);
    paramParcel.writeString(this.exifTime);
    paramParcel.writeString(this.exifFnumber);
    paramParcel.writeString(this.exifExposure);
    paramParcel.writeString(this.exifIso);
    paramParcel.writeString(this.exifLatitude);
    paramParcel.writeString(this.exifLongitude);
    paramParcel.writeInt(this.selectedCount);
    paramParcel.writeInt(this.totalCount);
    // The boolean is written as an int, 1 or 0, because it goes out through writeInt.
    paramParcel.writeInt(this.checked ? 1 : 0);
  }
}
