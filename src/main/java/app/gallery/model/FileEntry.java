package app.gallery.model;

public class FileEntry
  implements Comparable
{
  public boolean checked;
  public String name;
  public String path;
  public int type;
  
  public FileEntry(int paramInt, String paramString1, String paramString2)
  {
    this.type = paramInt;
    this.path = paramString1;
    this.name = paramString2;
  }
  
  // Orders by path, then by name; a missing path or name sorts first.
  @Override
  public int compareTo(Object paramObject)
  {
    // Nulls and the cast come first: a null argument sorts before this entry, and a non-FileEntry
    // argument throws ClassCastException.
    FileEntry localFileEntry = (FileEntry)paramObject;
    if (localFileEntry == null) {
      return 1;
    }
    if (this.path == null)
    {
      if (localFileEntry.path == null) {
        return 0;
      }
      return -1;
    }
    if (localFileEntry.path == null) {
      return 1;
    }
    int i = this.path.compareTo(localFileEntry.path);
    if (i != 0) {
      return i;
    }
    if (this.name != null)
    {
      if (localFileEntry.name == null) {
        return 1;
      }
      return this.name.compareTo(localFileEntry.name);
    }
    if (localFileEntry.name == null) {
      return 0;
    }
    return -1;
  }
}
