/*
 * Holds a file's type code, path, name and a checked flag in public mutable fields, and gives
 * entries a natural order via compareTo. Subclasses inherit both the fields and this ordering.
 */
package app.gallery.model;

public class FileEntry
  implements Comparable
{
  public boolean checked;
  public String name;
  public String path;
  public int type;
  
  public FileEntry(int type, String path, String name)
  {
    this.type = type;
    this.path = path;
    this.name = name;
  }
  
  // Orders by path, then by name; a missing path or name sorts first.
  @Override
  public int compareTo(Object object)
  {
    FileEntry other = (FileEntry)object;
    // A null argument ranks this entry after it; the cast above throws ClassCastException for any
    // argument that is not a FileEntry.
    if (other == null) {
      return 1;
    }
    if (this.path == null)
    {
      if (other.path == null) {
        return 0;
      }
      return -1;
    }
    if (other.path == null) {
      return 1;
    }
    int result = this.path.compareTo(other.path);
    if (result != 0) {
      return result;
    }
    if (this.name != null)
    {
      if (other.name == null) {
        return 1;
      }
      return this.name.compareTo(other.name);
    }
    if (other.name == null) {
      return 0;
    }
    return -1;
  }
}
