/*
 * Wraps a single immutable int index that is set once at construction.
 */
package app.gallery.model;

public final class SortKey
{
  public final int index;
  
  public SortKey(String unused, int index, int unused2, String unused3, int unused4)
  {
    this.index = index;
  }
}
