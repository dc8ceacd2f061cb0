package app.gallery.model;

public final class SortKey
{
  public final int index;
  
  /**
   * Only the second argument is kept; the other arguments are ignored.
   */
  public SortKey(String paramString1, int paramInt1, int paramInt2, String paramString2, int paramInt3)
  {
    this.index = paramInt1;
  }
}
